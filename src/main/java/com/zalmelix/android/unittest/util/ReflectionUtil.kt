/*
 * Finds a method declared on the given class itself, private ones included, and disables access
 * checks so it can be invoked.
 */
package com.zalmelix.android.unittest.util

import java.lang.reflect.Method

object ReflectionUtil {
    @Throws(NoSuchMethodException::class)
    fun getPrivateMethod(
        classOfPrivateMethod: Class<*>,
        methodName: String,
        vararg parameterType: Class<*>
    ): Method {
        return classOfPrivateMethod.getDeclaredMethod(
            methodName,
            *parameterType
        ).apply {
            isAccessible = true
        }
    }
}
