@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package onesignal

import android.content.Context
import com.onesignal.IOneSignal
import com.onesignal.internal.OneSignalImp
import com.onesignal.notifications.INotificationsManager
import com.onesignal.inAppMessages.IInAppMessagesManager

object OneSignalFacade {

    /**
     * The SDK object is created on first access. Kotlin's default lazy is synchronized, so only
     * one instance is ever made.
     */
    private val providerLazy: Lazy<IOneSignal> = lazy { OneSignalImp() }

    private fun provider(): IOneSignal = providerLazy.value

    fun requireProvider(): IOneSignal = provider()

    // Provider-based accessors
    fun notifications(): INotificationsManager = provider().notifications
    fun user() = provider().user
    fun inAppMessages(): IInAppMessagesManager = provider().inAppMessages

    // Initialization helpers

    /**
     * Initializes the SDK with the app's OneSignal app id.
     */
    fun initialize(context: Context) {
        // The id string is passed to the SDK unchanged.
        provider().initWithContext(context, "YOUR_ONESIGNAL_APP_ID")

    }

    /**
     * Initializes the SDK without passing an app id and returns the SDK's result.
     */
    fun tryInitialize(context: Context): Boolean {
        // A null app id leaves the choice of id to the SDK. Its boolean result is returned as is.
        return provider().initWithContext(context, appId = null)
    }

    fun isInitialized(): Boolean = provider().isInitialized
}
