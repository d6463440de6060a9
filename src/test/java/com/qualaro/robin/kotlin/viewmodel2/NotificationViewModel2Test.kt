package com.qualaro.robin.kotlin.viewmodel2

import com.qualaro.robin.kotlin.model.NotificationResponse
import com.qualaro.robin.kotlin.repository.NotificationRepository
import com.qualaro.robin.kotlin.viewmodel.NotificationViewModelFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class NotificationViewModel2Test {
    private val backend = TestBackend(NotificationRepository.FACTORY)
    private val viewModel = NotificationViewModelFactory(backend.context).create(NotificationViewModel2::class.java)

    @After
    fun tearDown() = backend.close()

    @Test
    fun inboxListsTheStoresNotifications() {
        backend.reply("""{"data":[{"title":"Summer sale","message":"50% off dresses","type":"collection","value":"dresses",
            "name":"Dresses","imageurl":"https://img.example/sale.png","sent_on":1717200000,"id":"n1"}]}""")
        var inbox: NotificationResponse? = null
        viewModel.getNotifications("shop1", { inbox = it }) { throw it }
        val item = awaitMain { inbox }.data[0]
        assertEquals("Summer sale", item.title)
        assertEquals("dresses", item.value)
        assertEquals("/getNotifications?appid=shop1", backend.path())

        backend.reply("oops", 500)
        var error: Throwable? = null
        viewModel.getNotifications("shop1", { throw AssertionError() }) { error = it }
        assertTrue(awaitMain { error } is HttpException)
    }
}
