/*
 * Base for use cases that run a suspending execute() on an injected dispatcher and return the
 * outcome as a Result, so callers get Success or Error instead of an exception.
 */
package com.zalmelix.android.authorization.usecase

import com.zalmelix.android.restapi.config.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

abstract class BaseUseCase<in P, R>(
    private val coroutineDispatcher: CoroutineDispatcher,
) {
    @Suppress("TooGenericExceptionCaught")
    open suspend operator fun invoke(
        parameters: P,
        delayTime: Long,
        retryThreshold: Int
    ): Result<R> {
        return try {
            return withContext(coroutineDispatcher) {
                Result.Success(execute(parameters))
            }
        } catch (exception: Exception) {
            // An Exception thrown by execute(), such as one from the blocking network call, ends
            // up here as Result.Error.
            Result.Error(exception)
        }
    }

    /**
     * Override this to set the code to be executed.
     */
    @Throws(RuntimeException::class)
    protected abstract suspend fun execute(parameters: P): R
}
