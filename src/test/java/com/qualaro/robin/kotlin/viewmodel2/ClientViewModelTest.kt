/*
 * Checks that loadClientValidated treats an empty apps list as a failure, passing the given
 * message, Invalid credentials, to the error block.
 */
package com.qualaro.robin.kotlin.viewmodel2

import com.qualaro.robin.kotlin.repository.PreviewRepository
import com.qualaro.robin.kotlin.viewmodel.PreviewViewModelFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The client list's search, history, preview and the developer taps are tested from home (DeveloperModeTest)
@RunWith(RobolectricTestRunner::class)
class ClientViewModelTest {
    private val backend = TestBackend(PreviewRepository.FACTORY)
    private val viewModel = PreviewViewModelFactory(backend.context).create(ClientViewModel::class.java)

    @After
    fun tearDown() {
        backend.close()
        // Forgets the stored database so data written here does not carry into other tests.
        forgetRobinDatabase()
    }

    @Test
    fun validatedLoadRejectsAnAppIdWithoutClient() {
        backend.reply("""{"apps":[]}""")
        var error: Throwable? = null
        viewModel.loadClientValidated("nope", { throw AssertionError() }, { error = it }, "Invalid credentials")
        assertEquals("Invalid credentials", awaitMain { error }.message)
    }
}
