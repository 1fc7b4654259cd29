package onesignal

import com.lorbevel.browser.beans.NotificationBean
import com.onesignal.notifications.INotificationReceivedEvent
import com.onesignal.notifications.INotificationServiceExtension
import data.NotificationRepository

/**
 * The SDK's notification listener, named in the manifest (com.onesignal.NotificationServiceExtension):
 * each push that arrives is stored as a NotificationBean for the notifications list.
 */
class NotificationStoreExtension : INotificationServiceExtension {

    /**
     * preventDefault is not called on the event, so the SDK still shows the push as well as it
     * being stored here.
     */
    override fun onNotificationReceived(event: INotificationReceivedEvent) {
        val notification = event.notification
        // The list opens and groups rows by their launch URL, so a push without one stores "".
        val bean = NotificationBean(notification.title, notification.body, notification.bigPicture,
            notification.smallIcon, null, notification.launchURL ?: "", notification.androidNotificationId,
            false, null, null, null, null, null, true, null)
        // Stamped with the time the push arrived on this device, not when it was sent.
        bean.time = System.currentTimeMillis()
        NotificationRepository.getInstance(event.context).add(bean)
    }
}
