/*
 * Base test class that resets MockK state before and after each test class, and before every test
 * unless it is constructed with clearMockks set to false.
 */
package com.zalmelix.android.unittest

import io.mockk.clearAllMocks
import io.mockk.unmockkAll
import java.io.File
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass

open class KtBaseTestCase(val clearMockks: Boolean = true) : BaseTestCase() {
    companion object {
        @JvmStatic
        @AfterClass
        @BeforeClass
        fun cleanUp() {
            cleanUpMockk()
        }

        private fun cleanUpMockk() {
            clearAllMocks()
            unmockkAll()
        }
    }

    @Before
    open fun clearMockk() {
        if (clearMockks) {
            cleanUpMockk()
        }
    }

    fun readFromTestResource(resName: String): String {
        val classLoader = this::class.java.classLoader ?: error("classLoader is null")
        // The resource is found on the classpath and then read through its file path, so it must
        // exist as a plain file.
        return File(classLoader.getResource(resName).path).readText()
    }
}
