/*
 * Checks push handling with no network. The app's start has already initialised OneSignal through
 * OneSignalFacade, which has no push subscription. The listener class named in the manifest's
 * metadata is built by reflection, as the SDK builds it, and is handed dynamic proxies that
 * implement the SDK's event and notification interfaces. The test then reads the repository to see
 * what the listener stored.
 */
package onesignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageManager;

import com.lorbevel.browser.beans.NotificationBean;
import com.onesignal.notifications.IDisplayableMutableNotification;
import com.onesignal.notifications.INotificationReceivedEvent;
import com.onesignal.notifications.INotificationServiceExtension;

import data.NotificationRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;

/**
 * Push: the app starts OneSignal, which stays unsubscribed with no server; the listener the
 * manifest names for the SDK stores each arriving push for the notifications list.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The application Robolectric creates, whose start has already run the push setup.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartInitialisesPushWhichStaysUnsubscribed() {
        // Initialised by the app's start, not by the test.
        assertTrue(OneSignalFacade.INSTANCE.isInitialized());
        assertFalse(OneSignalFacade.INSTANCE.user().getPushSubscription().getOptedIn());
        // No server has handed out a subscription, so the id is the empty string.
        assertEquals("", OneSignalFacade.INSTANCE.user().getPushSubscription().getId());
    }

    @Test
    public void arrivingPushIsStoredAsNotificationBean() throws Exception {
        // Found and made the way the SDK finds its notification listener.
        String name = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("com.onesignal.NotificationServiceExtension");
        // newInstance needs a public constructor without arguments.
        INotificationServiceExtension listener = (INotificationServiceExtension) Class.forName(name).newInstance();
        Object notification = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IDisplayableMutableNotification.class}, (proxy, method, args) -> {
                    // Only these four getters return values; every other method answers null.
                    switch (method.getName()) {
                        case "getTitle": return "Sale";
                        case "getBody": return "Half price today";
                        case "getLaunchURL": return "https://shop.example/sale";
                        // Boxed to an Integer, which the bean later reports as its push id.
                        case "getAndroidNotificationId": return 7;
                        default: return null;
                    }
                });
        // The event proxy answers getContext with the application and getNotification with the
        // proxy above, and null to anything else.
        listener.onNotificationReceived((INotificationReceivedEvent) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{INotificationReceivedEvent.class},
                (proxy, method, args) -> method.getName().equals("getContext") ? app
                        : method.getName().equals("getNotification") ? notification : null));

        List<NotificationBean> stored = NotificationRepository.getInstance(app).getNotifications();
        // The last entry is the one just stored, since the repository may still hold entries from
        // other tests.
        NotificationBean bean = stored.get(stored.size() - 1);
        assertEquals("Sale", bean.getTitle());
        assertEquals("Half price today", bean.getMessage());
        assertEquals("https://shop.example/sale", bean.getLaunchURL());
        assertEquals(Integer.valueOf(7), bean.getPushId());
        // A new push is stored unread.
        assertFalse(bean.isRead());
        // The time is stamped on arrival, so it is positive.
        assertTrue(bean.getTime() > 0);
    }
}
