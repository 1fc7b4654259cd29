/*
 * Connects one browser tab's WebView to the activity hosting it. The constructor works out what
 * kind of activity that is, keeps it under the matching listener and loads the ad-host list. When
 * a page starts, the current host and start time are written to shared companion fields and the ad
 * blocker's site list is checked. Resource loads are scanned for HLS, MP4 and Vimeo media, which
 * are handed to background tasks. Navigation goes through handleUrlOverride, and dialogs handle
 * form resubmission, HTTP auth and certificate errors.
 */
package app.browser.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.MailTo
import android.net.Uri
import android.net.http.SslError
import android.os.Message
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.webkit.HttpAuthHandler
import android.webkit.MimeTypeMap
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import app.browser.AppPreferences
import app.browser.adblock.AdBlockManager
import app.browser.listeners.BrowserMainListener
import app.browser.listeners.WebViewCallbacks
import dialogs.DialogStyler
import app.helpers.AppUtils
import app.helpers.ExternalIntentLauncher
import app.helpers.FileOpener
import app.videotask.HlsParseTask
import app.videotask.Mp4DownloadTask
import app.videotask.TaskExecutors
import app.videotask.VimeoDownloadTask
import com.lorbevel.browser.app.BrowserApplication
import com.lorbevel.browser.ui.BrowserMainActivity
import com.lorbevel.browser.ui.FullScreenWebApp.FullScreenWebViewActivity
import com.lorbevel.browser.ui.FullScreenWebApp.WebViewActivity
import com.lorbevel.browser.ui.FullScreenWebApp.WebViewPagerActivity
import com.lorbevel.browser.videodownloader.VideoDownloaderItem
import com.superfast.video.downloader.R
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStreamReader
import java.net.URISyntaxException
import java.util.Date
import java.util.Objects
import kotlin.math.abs

/**
 * One instance serves one tab; tabId may be null and is only passed on to
 * ExternalIntentLauncher.shouldHandleUrl.
 */
class BrowserWebViewClient(
    private val activity: Activity,
    private val tabController: BrowserWebView,
    private val tabId: Int?
) : WebViewClient() {

    /**
     * init sets at most one of these three listeners, chosen by pageType; when the activity is of
     * no known kind (TYPE_OTHER), all three stay null.
     */
    private var mainListener: BrowserMainListener? = null
    private var webListener: WebViewCallbacks? = null
    private var fullScreenListener: WebViewCallbacks? = null
    private lateinit var adBlocker: AdBlockManager
    /**
     * Set in onPageStarted and not cleared in this class, so onPageFinished reaches the main
     * activity only once some page has started through this client.
     */
    private var pageLoading = false
    /**
     * True when the current page's host is on the ad blocker's site list. setCurrentPage
     * recomputes it, and it reverses the effect of the ad block setting in shouldInterceptRequest.
     */
    private var isBlockedPage = false
    /**
     * True while a ViewportRunnable posted by onScaleChanged is outstanding; clearZoomAdjusting
     * resets it. Volatile, so a reset made from elsewhere is seen by the next onScaleChanged.
     */
    @Volatile internal var zoomAdjusting = false
    /**
     * Scale the page started at, set through setInitialScale; onScaleChanged measures zoom against
     * it. While it is 0 the ratio is infinite, so any scale change counts as past the threshold.
     */
    internal var initialScale = 0f

    /**
     * Filled once in init, each entry in the form adBlockMode picked; every intercepted request
     * searches it linearly.
     */
    var adHosts: ArrayList<String> = ArrayList()
    /**
     * Read while init fills adHosts. A later change does not rebuild the list, but it does change
     * the key shouldInterceptRequest looks up.
     */
    var adBlockMode = "0"
    /**
     * One of the TYPE_ constants, fixed in init from the activity's class.
     */
    var pageType = TYPE_OTHER
    private lateinit var settings: AppPreferences
    private lateinit var urlFilter: ExternalIntentLauncher

    init {
        BrowserApplication.getInstance()
        // The checks run in order, so an activity matching more than one class takes the first
        // type.
        if (activity is BrowserMainActivity) {
            pageType = TYPE_MAIN
        } else if (activity is WebViewActivity || activity is WebViewPagerActivity) {
            pageType = TYPE_WEB
        } else if (activity is FullScreenWebViewActivity) {
            pageType = TYPE_FULLSCREEN
        }

        // Each cast assumes the activity implements the interface for its type and throws
        // ClassCastException if it does not.
        if (pageType == TYPE_WEB) webListener = activity as WebViewCallbacks
        else if (pageType == TYPE_MAIN) mainListener = activity as BrowserMainListener
        else if (pageType == TYPE_FULLSCREEN) fullScreenListener = activity as WebViewCallbacks

        settings = AppPreferences.getInstance(activity)
        // adBlocker is lateinit, so it has to be set here before onPageStarted calls
        // setCurrentPage.
        adBlocker = AdBlockManager.getInstance(activity)

        try {
            // adBlockMode chooses the stored form: MODE_HOSTS keeps each line as is, MODE_FILE
            // prefixes ":::::"; shouldInterceptRequest looks hosts up in the same form. A read
            // failure leaves adHosts empty or partial and construction still succeeds.
            activity.resources.openRawResource(
                com.superfast.video.downloader.R.raw.adblockserverlist
            ).use { stream ->
                BufferedReader(InputStreamReader(stream)).forEachLine { line ->
                    if (adBlockMode == MODE_HOSTS) adHosts.add(line)
                    if (adBlockMode == MODE_FILE) adHosts.add(":::::$line")
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        urlFilter = ExternalIntentLauncher(activity)
    }

    /**
     * Only a full-screen host reacts. Any load error, including subresource errors routed in from
     * the newer overload, asks that activity to close its window.
     */
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        if (pageType == TYPE_FULLSCREEN) {
            fullScreenListener?.onCloseWindowRequested()
        }
    }

    /**
     * Both overloads share handleUrlOverride. True stops WebView from loading the URL; false falls
     * through to the default, which also returns false.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        request.url.toString()
        return handleUrlOverride(view, request.url.toString()) || super.shouldOverrideUrlLoading(view, request)
    }

    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return handleUrlOverride(view, url) || super.shouldOverrideUrlLoading(view, url)
    }

    /**
     * Flattens the newer error callback into the older one so the full-screen handling stays in
     * one place.
     */
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        onReceivedError(view, error.errorCode, error.description.toString(), request.url.toString())
    }

    /**
     * The resend message goes to the Yes listener, and dontResend goes to No and to cancelling.
     * WebView waits on one of these messages before it continues.
     */
    override fun onFormResubmission(view: WebView, dontResend: Message, resend: Message) {
        val ctx = activity
        val builder = AlertDialog.Builder(ctx)
        builder.setTitle(ctx.getString(R.string.title_form_resubmission))
        builder.setMessage(ctx.getString(R.string.message_form_resubmission))
        builder.setCancelable(true)
        builder.setPositiveButton(ctx.getString(R.string.action_yes), MessageDialogListener(resend, 0))
        builder.setNegativeButton(ctx.getString(R.string.action_no), MessageDialogListener(dontResend, 1))
        builder.setOnCancelListener { dontResend.sendToTarget() }
        val dialog = builder.create()
        dialog.show()
        dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_rounded)
        DialogStyler.style(ctx, dialog)
    }

    /**
     * Runs for every subresource. It first refreshes the shared currentPageHost from the tab's
     * URL, then sorts the resource URL by substring tests. The order of the returns and of the
     * when branches decides which download task, if any, starts.
     */
    override fun onLoadResource(view: WebView, url: String) {
        try {
            currentPageHost = AppUtils.getDomain(
                tabController.url.replaceFirst("http://", "").replaceFirst("https://", "").replaceFirst("www.", "")
            )
        } catch (ex: Exception) {
            ex.toString()
        }

        try {
            // Only a URL with both parts starts VimeoDownloadTask. Every other Vimeo URL returns
            // at the next check, so none reaches the HLS or MP4 branches.
            if (url.contains("vimeo.com/video") && url.contains("/config?")) {
                VimeoDownloadTask(url, activity, tabController.getType(), currentPageHost, pageStartTime)
                    .executeOnExecutor(TaskExecutors.getExecutor(), *arrayOfNulls<Void>(0))
                return
            }
            if (url.contains("vimeo.com")) return

            val pageUrl = view.url
            // pageUrl is the top-level page, not the resource. On these three hosts nothing the
            // page loads is scanned.
            if (pageUrl != null && (pageUrl.contains("instagram.com") || pageUrl.contains("facebook.com") || pageUrl.contains("tiktok.com"))) return

            // Branch order matters: a URL containing both .m3u8 and .mp4 goes only to the HLS
            // branch. isImageUrl excludes URLs ending in an image extension, so thumb.mp4.jpg
            // starts nothing.
            when {
                url.contains(".m3u8") && !isImageUrl(url) -> {
                    val segment = Uri.parse(url).lastPathSegment
                    // The last path segment itself must contain .m3u8, so /play?src=a.m3u8 (last
                    // segment "play") starts no task.
                    if (segment != null && segment.contains(".m3u8")) {
                        HlsParseTask(url, activity, tabController.getType(), currentPageHost, pageStartTime)
                            .executeOnExecutor(TaskExecutors.getExecutor(), *arrayOfNulls<Void>(0))
                        // updateDownloadFloat gets true if the shared video list already has
                        // entries and false otherwise. The task just queued runs on an executor,
                        // so its own result may not be counted yet.
                        if (mainListener != null && VideoDownloaderItem.getVideoList().size > 0) (mainListener as BrowserMainActivity).updateDownloadFloat(true, false)
                        else if (mainListener != null) (mainListener as BrowserMainActivity).updateDownloadFloat(false, false)
                    }
                }
                (url.contains(".mp4") && !isImageUrl(url)) || url.contains("video_mp4") -> {
                    // A URL that VideoDownloaderItem already lists for this tab type starts no
                    // task.
                    if (!VideoDownloaderItem.isInVideoList(url, tabController.getType())) {
                        val segment = Uri.parse(url).lastPathSegment
                        // URLs containing video_mp4 pass even without an .mp4 segment. Unlike the
                        // HLS and Vimeo tasks, Mp4DownloadTask gets no page start time.
                        if ((segment != null && segment.endsWith(".mp4")) || url.contains("video_mp4")) {
                            Mp4DownloadTask(url, activity, tabController.getType(), currentPageHost)
                                .executeOnExecutor(TaskExecutors.getExecutor(), *arrayOfNulls<Void>(0))
                            if (mainListener != null && VideoDownloaderItem.getVideoList().size > 0) (mainListener as BrowserMainActivity).updateDownloadFloat(true, false)
                            else if (mainListener != null) (mainListener as BrowserMainActivity).updateDownloadFloat(false, false)
                        }
                        if (segment != null && segment.endsWith(".m3u8")) {
                            HlsParseTask(url, activity, tabController.getType(), currentPageHost, pageStartTime)
                                .executeOnExecutor(TaskExecutors.getExecutor(), *arrayOfNulls<Void>(0))
                            if (mainListener != null && VideoDownloaderItem.getVideoList().size > 0) (mainListener as BrowserMainActivity).updateDownloadFloat(true, false)
                            else if (mainListener != null) (mainListener as BrowserMainActivity).updateDownloadFloat(false, false)
                        }
                    }
                }
                // A .ts or .m4s URL that reaches these branches starts no task.
                url.contains(".ts") && !isImageUrl(url) -> {}
                url.contains(".m4s") -> {
                    isImageUrl(url)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onPageCommitVisible(view: WebView, url: String) {
    }

    /**
     * Only the main activity's callback is gated, by pageLoading and by a URL containing "http"
     * (about:blank is skipped). The web activity hears every finish.
     */
    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        if (pageType == TYPE_WEB) webListener?.onPageFinished(view, url)
        val wasLoading = pageLoading
        if (wasLoading && url.contains("http") && mainListener != null) (mainListener as BrowserMainActivity).onPageFinished(view, url)
    }

    /**
     * Resets per-page state as a new page starts. The download button is updated with false, the
     * shared video list is cleared, and setCurrentPage recomputes the host, start time and block
     * status that onLoadResource and shouldInterceptRequest read.
     */
    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        if (pageType == TYPE_WEB) webListener?.onUrlUpdated(url)
        if (mainListener != null) (mainListener as BrowserMainActivity).updateDownloadFloat(false, false)
        VideoDownloaderItem.resetVideoDownloaderItem()
        setCurrentPage(AppUtils.getDomain(url.replaceFirst("http://", "").replaceFirst("https://", "").replaceFirst("www.", "")))
        pageLoading = true
    }

    /**
     * Builds the username and password fields in code. Sign-in passes both fields and the handler
     * to HttpAuthDialogListener, Cancel passes the handler to MessageDialogListener, and back or
     * an outside tap calls handler.cancel().
     */
    override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
        val ctx = activity
        val builder = AlertDialog.Builder(ctx)
        val usernameView = EditText(ctx)
        val passwordView = EditText(ctx)
        val layout = LinearLayout(ctx)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(usernameView)
        layout.addView(passwordView)
        usernameView.hint = ctx.getString(R.string.hint_username)
        usernameView.setSingleLine()
        passwordView.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
        passwordView.setSingleLine()
        // PasswordTransformationMethod masks the typed characters.
        passwordView.transformationMethod = PasswordTransformationMethod()
        passwordView.hint = ctx.getString(R.string.hint_password)
        builder.setTitle(ctx.getString(R.string.title_sign_in))
        builder.setView(layout)
        builder.setCancelable(true)
        builder.setPositiveButton(ctx.getString(R.string.title_sign_in), HttpAuthDialogListener(usernameView, passwordView, handler, 0))
        builder.setNegativeButton(ctx.getString(R.string.action_cancel), MessageDialogListener(handler, 2))
        builder.setOnCancelListener { handler.cancel() }
        val dialog = builder.create()
        dialog.show()
        if (dialog.window != null) {
            dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_rounded)
            DialogStyler.style(ctx, dialog)
        }
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        // One entry per flag set on the error, in the order tested; a certificate that is expired
        // and issued for another domain gives the expired and mismatch messages.
        val messageIds = ArrayList<Int>(1)
        if (error.hasError(SslError.SSL_DATE_INVALID)) messageIds.add(R.string.message_certificate_date_invalid)
        if (error.hasError(SslError.SSL_EXPIRED)) messageIds.add(R.string.message_certificate_expired)
        if (error.hasError(SslError.SSL_IDMISMATCH)) messageIds.add(R.string.message_certificate_domain_mismatch)
        if (error.hasError(SslError.SSL_NOTYETVALID)) messageIds.add(R.string.message_certificate_not_yet_valid)
        if (error.hasError(SslError.SSL_UNTRUSTED)) messageIds.add(R.string.message_certificate_untrusted)
        if (error.hasError(SslError.SSL_INVALID)) messageIds.add(R.string.message_certificate_invalid)

        // The restore-closed preference is set false on every certificate error, before the user
        // answers the dialog.
        settings.setRestoreClosed(false)
        for (resId in messageIds) {
            activity.getString(resId)
        }

        try {
            // The page URL is the format argument; a null view.url is formatted as "null".
            val msg = activity.getString(R.string.message_insecure_connection, view.url)
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(activity.getString(R.string.title_warning))
            builder.setMessage(msg)
            builder.setCancelable(true)
            // 0 and 1 tell SslErrorDialogListener which button was pressed.
            builder.setPositiveButton(activity.getString(R.string.action_yes), SslErrorDialogListener(handler, 0))
            builder.setNegativeButton(activity.getString(R.string.action_no), SslErrorDialogListener(handler, 1))
            // Leaving the dialog with back cancels the load, as No does.
            builder.setOnCancelListener { handler.cancel() }
            // show() runs only while the activity is not finishing; showing on a finishing
            // activity can throw, so the load is cancelled instead.
            if (!activity.isFinishing) DialogStyler.style(activity, builder.show()) else handler.cancel()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @Suppress("DEPRECATION")
    override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
        if (view.isShown && tabController.prefs.isTextReflow()) {
            if (zoomAdjusting) return
            val diff = abs(100f - (100f / initialScale) * newScale)
            if (diff > 2.5f && !zoomAdjusting) {
                // postDelayed returns true only when the runnable was queued, so the flag is set
                // only then. It stays set until clearZoomAdjusting, which blocks further posts.
                zoomAdjusting = view.postDelayed(ViewportRunnable(this, newScale, view), 100L)
            }
        }
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        // blocking applies when ad blocking is on and the page is not listed, or off and the page is listed
        if ((settings.isAdBlockStatus() && !isBlockedPage) || (!settings.isAdBlockStatus() && isBlockedPage)) {
            // A fresh stream is built for each request because the response body is consumed by
            // WebView.
            val emptyStream = ByteArrayInputStream("".toByteArray())
            // WebView calls this off the UI thread. A listed host gets an empty text/plain body
            // instead of a network load; the host is looked up in the form adBlockMode stored.
            val host = if (adBlockMode == MODE_FILE) ":::::" + request.url.host else request.url.host
            // Matching is by exact host, so an entry for example.com does not block
            // ads.example.com. A URL without a host looks up null, which is not found.
            if (adHosts.contains(host)) {
                Objects.toString(request.url)
                return WebResourceResponse("text/plain", "utf-8", emptyStream)
            }
        }
        // Everything not blocked falls through to super, which returns null, and WebView loads it
        // from the network.
        return super.shouldInterceptRequest(view, request)
    }

    /**
     * Returns whether the URL was loaded here. Google account URLs are loaded without the extra
     * headers. Other URLs are loaded only when headers is non-empty; with no headers it returns
     * false and WebView loads the URL itself.
     */
    private fun loadWithHeaders(view: WebView, url: String?, headers: Map<String, String>): Boolean {
        if (url != null && url.contains("accounts.google.")) {
            view.loadUrl(url)
            return true
        }
        return if (headers.isEmpty()) false else {
            AppUtils.CODE_NONE
            view.loadUrl(url, headers)
            true
        }
    }

    /**
     * Handles schemes that leave the WebView; true means the URL was consumed.
     */
    private fun handleSpecialScheme(view: WebView, url: String): Boolean {
        if (url.startsWith("mailto:")) {
            val mailTo = MailTo.parse(url)
            val body = mailTo.body
            val cc = mailTo.cc
            val subject = mailTo.subject
            val to = mailTo.to
            AppUtils.CODE_NONE
            // ACTION_SEND with type message/rfc822 offers only apps that accept that type. If none
            // does, startActivity throws ActivityNotFoundException, which handleUrlOverride
            // catches.
            val emailIntent = Intent(android.content.Intent.ACTION_SEND)
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
            emailIntent.putExtra(Intent.EXTRA_TEXT, body)
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            emailIntent.putExtra(android.content.Intent.EXTRA_CC, cc)
            emailIntent.type = "message/rfc822"
            activity.startActivity(emailIntent)
            view.reload()
            return true
        }
        if (url.startsWith("tel:")) {
            val intent = Intent(android.content.Intent.ACTION_DIAL, Uri.parse(url))
            // There is no catch here, so a missing dialer throws to handleUrlOverride, which
            // returns false.
            activity.startActivity(intent)
            return true
        }
        if (url.startsWith("sms:")) {
            val intent = Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url))
            return try {
                activity.startActivity(intent)
                true
            } catch (ex: ActivityNotFoundException) { false }
        }
        if (url.startsWith("intent://")) {
            var intent: Intent? = null
            // A malformed intent URL leaves intent null, skips the file branch and ends in return
            // false.
            try { intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME) } catch (ex: URISyntaxException) {}
            if (intent != null) {
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // CATEGORY_BROWSABLE limits the launch to activities that accept browsable
                // intents. With the component and selector cleared, the target is resolved from
                // the action and data, not from a class named in the URL.
                intent.component = null
                intent.selector = null
                return try { activity.startActivity(intent); true } catch (ex: ActivityNotFoundException) { false }
            }
        } else if (URLUtil.isFileUrl(url) && !FileOpener.isLocalOrSpecialUrl(url)) {
            val file = File(url.replace("file://", ""))
            if (file.exists()) {
                // The MIME type comes from the file extension; an unknown extension gives null,
                // and the intent then carries no type.
                val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(AppUtils.getFileExtension(file.toString()))
                val intent = Intent(android.content.Intent.ACTION_VIEW)
                intent.flags = 1
                intent.setDataAndType(FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file), mime)
                try { activity.startActivity(intent) } catch (ex: Exception) {}
            } else {
                AppUtils.showSnackbar(activity, R.string.message_open_download_fail)
            }
            return true
        }
        return false
    }

    /**
     * Decides every navigation for this tab, in the order of the when; black CSS is injected
     * first. A URL no case matches reaches else and is consumed as well. Activity and null-pointer
     * failures are logged and return false, which hands the URL back to WebView.
     */
    private fun handleUrlOverride(view: WebView, url: String): Boolean {
        return try {
            tabController.injectBlackCss(view)
            val headers = tabController.getRequestHeaders()

            when {
                url.startsWith("whatsapp://") -> {
                    // externalAppOpened lives in the companion and is shared by every client. Once
                    // any client sets it, this branch and the mailto branch still return true but
                    // start no activity.
                    if (AppUtils.isPackageInstalled(activity, "com.whatsapp") && !externalAppOpened) {
                        view.context.startActivity(Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)))
                        externalAppOpened = true
                    }
                    true
                }
                url.startsWith("mailto:") -> {
                    if (!externalAppOpened) {
                        view.context.startActivity(Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)))
                        externalAppOpened = true
                    }
                    true
                }
                // In private mode and for about: URLs, the tab's headers are used, or WebView
                // loads the URL when there are none; this happens before any scheme handling.
                tabController.isPrivateModeEnabled() -> loadWithHeaders(view, url, headers)
                URLUtil.isAboutUrl(url) -> loadWithHeaders(view, url, headers)
                handleSpecialScheme(view, url) -> true
                url.startsWith("pinterest://") -> true
                // When the launcher takes the URL, the current tab is closed, but only in the main
                // activity. The cast relies on mainListener having been set, which holds for
                // TYPE_MAIN.
                urlFilter.shouldHandleUrl(view, url, tabId) -> {
                    if (pageType == TYPE_MAIN) (mainListener as BrowserMainActivity).closeCurrentTab()
                    true
                }
                ExternalIntentLauncher.matchesUrl(url) -> loadWithHeaders(view, url, headers)
                else -> true
            }
        } catch (ex: ActivityNotFoundException) {
            android.support.v4.media.Utils.logError(ex, null, "w", android.util.Log.WARN)
            false
        } catch (ex: NullPointerException) {
            android.support.v4.media.Utils.logError(ex, null, "w", android.util.Log.WARN)
            false
        }
    }

    /**
     * Called from onPageStarted with the stripped host. It sets the shared start time that the
     * download tasks receive, as epoch milliseconds in text form, and rechecks isBlockedPage.
     */
    fun setCurrentPage(pageHost: String) {
        currentPageHost = pageHost
        pageStartTime = Date().time.toString()
        isBlockedPage = adBlocker.isSiteListed(pageHost)
    }

    /**
     * externalAppOpened, currentPageHost and pageStartTime are shared across the process. With
     * several tabs, the last page start or resource load in any tab determines their values.
     */
    companion object {
        private const val TYPE_OTHER = 1
        private const val TYPE_FULLSCREEN = 4
        private const val MODE_FILE = "1"
        private const val MODE_HOSTS = "0"
        private const val TYPE_WEB = 3
        private const val TYPE_MAIN = 2

        @JvmField
        var externalAppOpened = false
        @JvmField
        var currentPageHost = ""
        @JvmField
        var pageStartTime = ""

        /**
         * Lets other code set the internal initialScale that onScaleChanged divides by.
         */
        @JvmStatic
        fun setInitialScale(client: BrowserWebViewClient, scale: Float) {
            client.initialScale = scale
        }

        /**
         * Resetting the flag lets the next onScaleChanged post another ViewportRunnable.
         */
        @JvmStatic
        fun clearZoomAdjusting(client: BrowserWebViewClient) {
            client.zoomAdjusting = false
        }

        /**
         * Looks at the text after the last dot in the whole URL, query included. a.png?x=1 gives
         * "png?x=1" and is not treated as an image, while /v.mp4?f=.gif is. A dot at index 0 or at
         * the very end gives false.
         */
        private fun isImageUrl(url: String): Boolean {
            val dot = url.lastIndexOf('.')
            val ext = if (dot > 0 && dot < url.length - 1) url.substring(dot + 1).lowercase() else null
            val validImages = ext ?: return false
            return validImages == "jpg" || validImages == "jpeg" || validImages == "png" || validImages == "gif" || validImages == "webp"
        }
    }
}
