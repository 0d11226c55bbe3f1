/*
 * Fetches the experiment configuration on the given dispatcher and returns it as a Result, mapping
 * success and exceptions the same way BaseUseCase does, but with no retries.
 */
package com.zalmelix.android.authorization.usecase

import com.zalmelix.android.authorization.repository.AuthorizationRepo
import com.zalmelix.android.restapi.config.Result
import com.zalmelix.android.restapi.service.data.bootstrap.ExperimentConfig
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class ExperimentDataSource(
    private val dispatcher: CoroutineDispatcher,
) {
   /**
    * Each instance creates its own AuthorizationRepo, so the repository is not injected from
    * outside.
    */
   val authorizationRepo = AuthorizationRepo()
    suspend operator fun invoke(): Result<ExperimentConfig> {
        @Suppress("TooGenericExceptionCaught")
        return try {
            return withContext(dispatcher) {
                Result.Success(authorizationRepo.getExperiments())
            }
        } catch (exception: Exception) {
            Result.Error(exception)
        }
    }
}
