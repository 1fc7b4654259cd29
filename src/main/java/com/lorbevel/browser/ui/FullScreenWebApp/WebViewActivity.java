/*
 * Hosts one browser WebView in an activity whose behaviour is set by launch intent extras such as
 * the URL, title, orientation, full-screen game mode, private mode and video full-screen mode.
 * onCreate builds the toolbar and WebView, attaches the web client, chrome client and download
 * listener, and loads the URL. The clients then call back into this activity through
 * WebViewCallbacks for page completion, progress, custom video views, new windows, file choosing
 * and permissions. showCustomView sets the custom-view fields and hideCustomView clears them, and
 * onBackPressed reads them to choose between closing the video, going back in history or leaving
 * the activity.
 */
package com.lorbevel.browser.ui.FullScreenWebApp;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.browser.ui.BrowserWebChromeClient;
import app.browser.ui.BrowserWebView;
import app.browser.ui.BrowserWebViewClient;
import app.browser.ui.WebDownloadListener;
import app.helpers.AppUtils;
import app.helpers.FileOpener;
import app.browser.AppPreferences;

import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.beans.BookMarkBean;
import com.lorbevel.browser.ui.Progressbar.AnimatedProgressBar;
import com.lorbevel.browser.ui.ThemableBrowserActivity;
import com.bumptech.glide.Glide;
import com.superfast.video.downloader.R;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import app.browser.listeners.WebViewCallbacks;
import permissions.PermissionListener;
import permissions.PermissionRequest;
import permissions.PermissionResultCallback;
import data.BookmarkManager;
import data.HistoryManager;
import database.DatabaseHelper;
import helpers.LongPressMenu;

public class WebViewActivity extends ThemableBrowserActivity implements WebViewCallbacks,  PermissionListener {
    String tag = "WebViewActivity";

    /**
     * Hidden in onCreate; its click is routed to a ToolbarClickListener built with the value 1.
     */
    ImageView adBlockIcon;
    BrowserWebView webView;
    FrameLayout webContainer;
    FrameLayout fullScreenContainer;
    /**
     * Shown while page progress is below 100 and made invisible at 100.
     */
    private AnimatedProgressBar progressBar;
    FrameLayout backgroundContainer;
    private ImageView iconImageView;
    /**
     * Read from the "launch_Intent" extra with default 1 and passed to the BrowserWebViewClient.
     */
    Integer launchMode;
    String gameIconUrl;
    boolean fullScreenGame;
    /**
     * Set by onUrlUpdated; while it is null the copy, bookmark and share menu actions do nothing.
     */
    String currentUrl;
    String pageTitle;

    /**
     * Non-null only while a custom view is on screen; showCustomView declines a second view until
     * hideCustomView clears this.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Orientation requested before a custom view was shown; hideCustomView restores it, and it is
     * always assigned before customView becomes non-null.
     */
    Integer originalOrientation;
    private VideoView videoView;
    public static final int DEFAULT_FLAG = 0;
    /**
     * One shared match-parent layout used both for adding the full-screen container to the decor
     * view and for adding the custom view to that container.
     */
    private static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * From the "webview_video_fullscreens" extra, default 0; the value 1 forces landscape while a
     * custom view is shown.
     */
    Integer videoFullscreenMode;
    /**
     * From the "webview_multiwindow" extra and handed to BrowserWebView.applySettings.
     */
    Integer multiWindowMode;
    /**
     * When true, onCreate leaves the orientation unlocked and turns game full-screen mode off.
     */
    boolean forceWebView = false;

    /**
     * Holds "file:" plus the absolute path of the image file prepared for the camera;
     * onActivityResult returns it when the capture comes back without data.
     */
    private String cameraPhotoPath;


    /**
     * Written by package listeners through setHitTestResult and read by handleLongClick to pick
     * image or link options.
     */
    private WebView.HitTestResult hitTestResult;


    private HistoryManager dataManager;
    AppPreferences themeManager;

    TextView titleView;
    LongPressMenu longPressMenu;
    /**
     * From "webview_title_update"; lets onPageFinished replace the toolbar title with the finished
     * URL.
     */
    boolean updateTitle;
    /**
     * From "webview_private_mode"; skips history recording and selects the dark status bar colour
     * in day mode.
     */
    boolean privateMode;
    private BookmarkManager bookmarkManager;
    /**
     * At most one pending file-chooser callback; openFileChooser answers an older one with null
     * before replacing it.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Latest permission request; a new request replaces it, and onRequestPermissionsResult
     * forwards system results to it.
     */
    private PermissionRequest permissionRequest;

    // Accessors used by the listener classes of this package.
    static ImageView getIconImageView(WebViewActivity activity) {
        return activity.iconImageView;
    }

    static HistoryManager getDataManager(WebViewActivity activity) {
        return activity.dataManager;
    }

    static WebView.HitTestResult getHitTestResult(WebViewActivity activity) {
        return activity.hitTestResult;
    }

    static void setHitTestResult(WebViewActivity activity, WebView.HitTestResult result) {
        activity.hitTestResult = result;
    }

    /**
     * Nothing happens once the WebView is gone. With a URL and a hit result, image hits show image
     * options using the URL and the hit extra, and other hits show link options. With no URL, the
     * hit extra is used as both target and image source. With a URL but no hit result, link
     * options are shown for the URL.
     */
    static void handleLongClick(WebViewActivity activity, String url) {
        if (activity.webView != null) {
            if (url != null && activity.hitTestResult != null) {
                switch (activity.hitTestResult.getType()) {
                    case WebView.HitTestResult.IMAGE_TYPE:
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        activity.longPressMenu.showImageOptions(activity, url, activity.hitTestResult.getExtra(), activity.webView != null ? activity.webView.getSettings().getUserAgentString() : "");
                        break;
                    default:
                        activity.longPressMenu.showLinkOptions(activity, url);
                        break;
                }
            } else if (url == null) {
                if (activity.hitTestResult != null && activity.hitTestResult.getExtra() != null) {
                    String hitExtra = activity.hitTestResult.getExtra();
                    switch (activity.hitTestResult.getType()) {
                        case WebView.HitTestResult.IMAGE_TYPE:
                        case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                            activity.longPressMenu.showImageOptions(activity, hitExtra, hitExtra, activity.webView != null ? activity.webView.getSettings().getUserAgentString() : "");
                            break;
                        default:
                            activity.longPressMenu.showLinkOptions(activity, hitExtra);
                            break;
                    }
                }
            } else {
                activity.longPressMenu.showLinkOptions(activity, url);
            }
        }
    }



    public WebViewActivity() {
        new DatabaseHelper(this);
    }

    /**
     * When enabling, FLAG_FULLSCREEN is set, and fullscreenDisplay chooses between the immersive
     * flags and plain visible bars. When disabling, the flag is cleared and the status bar is
     * restyled by night mode. showCustomView calls this with (true, true), and hideCustomView
     * calls it with the user's full-screen preference and false.
     */
    private void setFullScreen(boolean enable, boolean fullscreenDisplay) {

            final Window window = getWindow();
            View view = window.getDecorView();
            if (enable) {
                if (fullscreenDisplay) {
                    // Immersive sticky mode with hidden status and navigation bars
                    view.setSystemUiVisibility(5894);
                } else {
                    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            else {
                // Masking keeps only the night bits of uiMode. If they are neither NIGHT_NO nor
                // NIGHT_YES, for example undefined, no case matches and the window is left as it
                // was.
                int nightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                switch (nightMode) {
                    case Configuration.UI_MODE_NIGHT_NO:
                        if (privateMode) {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                            getWindow().setStatusBarColor(Color.parseColor("#353639"));
                        }
                        else {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            // Replaces all visibility flags with the light-status-bar flag, so the
                            // status bar draws dark icons over the white colour set next.
                            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            getWindow().setStatusBarColor(Color.WHITE);
                        }
                        break;
                    case Configuration.UI_MODE_NIGHT_YES:
                        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        break;
                }

            }
        }




    /**
     * Applies the same day, private and night styling as the disabling path of setFullScreen
     * without touching FLAG_FULLSCREEN. In normal day mode it ORs the light-status-bar flag into
     * the current visibility, so other bits stay set. It runs from onCreate and again on each
     * configuration change.
     */
    public void setStatusBarMode(){
        int nightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (nightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                if (privateMode) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    getWindow().setStatusBarColor(Color.parseColor("#353639"));
                } else {
                    getWindow().getDecorView().
                            setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    getWindow().setStatusBarColor(Color.WHITE);

                }
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                break;
        }

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if(updateTitle) {
            if(url !=null && !url.isEmpty() && !url.contains(".com")) {
                titleView.setText(url);
            }
        }
        if (view != null && view.getUrl() != null) {
            if (url != null) {
                if (!privateMode) {
                    // The back/forward list gives the previous entry. At index 2, lastPageUrl is
                    // the URL of item 1, and at index 0 there is no predecessor, so it stays null.
                    WebBackForwardList history = webView.copyBackForwardList();
                    int index = history.getCurrentIndex();
                    String lastPageUrl = index > 0 ? history.getItemAtIndex(index - 1).getUrl() : null;
                    String currentUrl = view.getUrl();
                    if (!FileOpener.isLocalOrSpecialUrl(currentUrl)) {
                        // History is written off the main thread on the application's shared
                        // executor, and only for non-private pages whose URL is not local or
                        // special.
                        BrowserApplication.getExecutor().execute(new HistoryUpdateTask(0, this, lastPageUrl, currentUrl, url));
                    }
                }
            }
        }
    }

    @Override
    public void loadUrl(String url) {
        if (webView != null) {
            titleView.setText(url);
            webView.loadUrl(url);
        }
    }

    @Override
    public void onIconReceived(Bitmap icon) {

    }

    @Override
    public void onShowCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback callback) {
        originalOrientation = getRequestedOrientation();
        showCustomView(view, originalOrientation, callback);
    }

    @Override
    public void showCustomView(View view, int requestedOrientation, android.webkit.WebChromeClient.CustomViewCallback callback) {
        // The view is accepted only if it is non-null and no other custom view is showing;
        // otherwise the callback is told at once that the view is hidden.
        if (view != null && customView == null) {
            // A SecurityException from keeping the screen on is ignored so the video can still be
            // shown.
            try {
                view.setKeepScreenOn(true);
            }
            catch (SecurityException e) {
            }

            // Captured here too because callers can reach this method directly, without going
            // through onShowCustomView.
            originalOrientation = getRequestedOrientation();
            customViewCallback = callback;
            customView = view;
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            fullScreenContainer = new FrameLayout(this);
            fullScreenContainer.setBackgroundColor(ContextCompat.getColor(this, android.R.color.black));
            // A VideoView is detected either as the view itself or as the focused child of a
            // FrameLayout, and error and completion listeners are attached to it.
            if (view instanceof FrameLayout) {
                FrameLayout frameLayout = (FrameLayout) view;
                if (frameLayout.getFocusedChild() instanceof VideoView) {
                    videoView = (VideoView) frameLayout.getFocusedChild();
                    videoView.setOnErrorListener(new VideoPlaybackListener(this));
                    videoView.setOnCompletionListener(new VideoPlaybackListener(this));
                }
            }
            else if (view instanceof VideoView) {
                videoView = (VideoView) view;
                videoView.setOnErrorListener(new VideoPlaybackListener(this));
                videoView.setOnCompletionListener(new VideoPlaybackListener(this));
            }
            // The black container is placed on the decor view above all activity content, and the
            // custom view fills it.
            decor.addView(fullScreenContainer, FULL_SCREEN_PARAMS);
            fullScreenContainer.addView(customView, FULL_SCREEN_PARAMS);
            decor.requestLayout();
            setFullScreen(true, true);
            if (webView != null) {
                // INVISIBLE keeps the WebView's layout in place while the video covers it, so
                // restoring it needs no relayout.
                webView.setVisibility(View.INVISIBLE);
            }
            // The Integer is unboxed for the comparison; onCreate always assigns it from the
            // intent before any video can be shown.
            if(videoFullscreenMode != 1) {
                setRequestedOrientation(requestedOrientation);
            }
            else {
                setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            return;
        }
        if (callback != null) {
            try {
                callback.onCustomViewHidden();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        // A call with 100 hides the bar, and any smaller value shows it with that value.
        progressBar.setProgressValue(progress);
        if(progress<100) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
        // Each call posts a new ProgressRunnable carrying this progress value, to run 3000 ms
        // later on the calling thread's looper; earlier posts are not cancelled.
        new Handler().postDelayed(new ProgressRunnable(this, progress), 3000);
    }

    @Override
    public void hideCustomView() {
        // Full teardown happens only when both the view and its callback are set. It reverses
        // showCustomView: show the WebView, drop keep-screen-on, restore the preferred screen
        // mode, detach the container, stop the video, notify the callback and restore the
        // orientation.
        if(customView != null && customViewCallback != null) {
            webView.setVisibility(View.VISIBLE);
            try {
                customView.setKeepScreenOn(false);
            } catch (SecurityException e) {
            }
            // Returns to whatever full-screen mode the preferences ask for, not simply to
            // non-full-screen.
            setFullScreen(themeManager.isFullScreenMode(), false);
            if (fullScreenContainer != null) {
                ViewGroup parent = (ViewGroup) fullScreenContainer.getParent();
                if (parent != null) {
                    parent.removeView(fullScreenContainer);
                }
                fullScreenContainer.removeAllViews();
            }
            // Clearing these lets showCustomView accept the next custom view.
            fullScreenContainer = null;
            customView = null;

            if (videoView != null) {
                // Listeners are removed after playback stops so a stale VideoView no longer
                // reports to this activity.
                videoView.stopPlayback();
                videoView.setOnErrorListener(null);
                videoView.setOnCompletionListener(null);
                videoView = null;
            }
            if (customViewCallback != null) {
                try {
                    customViewCallback.onCustomViewHidden();
                } catch (Exception e) {
                }
            }
            customViewCallback = null;
            // Safe to unbox because a non-null customView means showCustomView already stored the
            // previous orientation.
            setRequestedOrientation(originalOrientation);
        }else {
            // A callback without a view is still answered, so the WebView is not left waiting, and
            // then dropped.
            if (customViewCallback != null) {
                try {
                    customViewCallback.onCustomViewHidden();
                } catch (Exception e) {
                }
                customViewCallback = null;
            }
        }
    }

    @Override
    public void onCloseWindowRequested() {

    }

    @Override
    public void onUrlUpdated(String url) {
        currentUrl = url;
        // Invalidating the menu makes the framework prepare the options menu again for the new
        // page.
        invalidateOptionsMenu();
        // With no URL, the per-page ad-block state is reset and the ad-block site becomes empty.
        if(url == null) {
            AppPreferences preferences = themeManager;
            if(preferences != null) {
                preferences.resetAdBlockInCurrentPage();
                themeManager.setAdBlockSite("");
            }

        }
        else {
            url = url.replaceFirst("http://", "").replaceFirst("https://", "");
            String domain = AppUtils.getDomain(url);
            themeManager.setAdBlockSite(domain);

        }
    }

    @Override
    public void onCreateWindow(Message resultMsg) {
        // A null message carries no transport, so the request is ignored.
        if (resultMsg == null)
            return;

        BrowserWebView newWebView = new BrowserWebView(this, 0);

        // The WebViewTransport in the message's obj receives the new WebView, and sendToTarget
        // hands it back to the WebView that asked for the window.
        WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
    }

    @Override
    public void OnPermissionResult(int requestCode, boolean granted, PermissionResultCallback permissionResultCallback, Map<String, Boolean> permissionList) {
        // Only request codes 997, 998 and 1005 reach the callback; results for any other code are
        // dropped here.
        switch (requestCode) {
            case 997:
            case 998:
            case 1005:
                permissionResultCallback.onResult(requestCode, granted, permissionList);
                break;
        }
    }

    @Override
    public void requestPermissions(int requestCode, PermissionResultCallback permissionResultCallback, Map<String, Boolean> permissions) {
        // Each request replaces the stored one, so only the latest request receives forwarded
        // system results.
        permissionRequest = new PermissionRequest(this, requestCode, permissionResultCallback, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(permissionRequest != null) {
            // The stored request sees the result before the superclass handles it.
            permissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override public void openFileChooser(ValueCallback<Uri[]> filePathCallback)
    {
        // Answer the previous request with a null value before setting
        // the new one so that it is not forgotten completely.
        if (this.filePathCallback != null)
            this.filePathCallback.onReceiveValue(null);
        this.filePathCallback = filePathCallback;
        // The camera intent is kept even when no app resolves it. It is set to null only when the
        // photo file cannot be created, and then the initial-intents array is empty, so sound and
        // video capture are not offered either.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = AppUtils.createImageFile();
                takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
            } catch (IOException ex) {
                // Error occurred while creating the File

            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The "file:" prefix makes Uri.parse in onActivityResult return a file URI, while
                // the camera writes through the FileProvider content URI for the authority package
                // name plus ".fileprovider".
                cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                           FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile));
            } else {
                takePictureIntent = null;
            }
        }

        // Create File Chooser Intent
        Intent soundRecIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");

        // Create Intent Array
        Intent[] intentArray;
        if(takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent, soundRecIntent, videoIntent};
        }
        else {
            intentArray = new Intent[0];
        }

        // Create Chooser Intent
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        // Request code 1 is the one onActivityResult matches to answer filePathCallback.
        startActivityForResult(chooserIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a chooser result with a pending callback is handled here. A cancel leaves results
        // null; an OK with no data string returns the camera path; otherwise the returned data
        // string becomes the single URI.
        if (requestCode == 1 && filePathCallback != null) {
            // Set the default result. If the request failed, then resultCode
            // will be RESULT_CANCELED and thus results will remain null.
            Uri[] results = null;

            if (resultCode == Activity.RESULT_OK) {
                if (intent == null || intent.getDataString() == null) {
                    // A camera capture returns no data; use the prepared photo path.
                    if (cameraPhotoPath != null)
                        results = new Uri[]{Uri.parse(cameraPhotoPath)};
                } else {
                    String resultStr = intent.getDataString();
                    if (resultStr != null)
                        results = new Uri[]{Uri.parse(resultStr)};
                }
            }

            // Finished! Return the result.
            filePathCallback.onReceiveValue(results);
            // Cleared so a later chooser does not answer this callback a second time.
            filePathCallback = null;
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
        }

    @Override
    public void onBackPressed() {
        // In game full-screen mode finish() is requested, and the checks below still run.
        if(fullScreenGame) {
            finish();
        }
        // A custom view or a lone pending callback takes priority over history: it is closed
        // first, then the WebView goes back, and only with nothing left does the default back
        // action run.
        if (webView != null && (webView.canGoBack() || customView != null || customViewCallback != null)) {
            if (customView == null && customViewCallback == null) {
                webView.goBack();
            } else {
                hideCustomView();
            }
        } else {
            getApplicationContext();
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Night mode can change with the configuration, so the status bar style is recomputed.
        setStatusBarMode();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        webContainer = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progress_view);
        backgroundContainer = findViewById(R.id.backgroundContainer);
        iconImageView = findViewById(R.id.icon_imageview);
        // Preferences are loaded before any theming or full-screen decision that reads them.
        themeManager = AppPreferences.getInstance(this);
        adBlockIcon = findViewById(R.id.ad_block_icon);
        adBlockIcon.setVisibility(View.GONE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        Intent intent = getIntent();
        fullScreenGame = intent.getBooleanExtra("webview_game_full_screen", false);
        launchMode = intent.getIntExtra("launch_Intent", 1);
        intent.getIntExtra("webview_multi_media", 0);
        videoFullscreenMode = intent.getIntExtra("webview_video_fullscreens", 0);
        multiWindowMode = intent.getIntExtra("webview_multiwindow", 0);
        // Game play mode 1, the default, locks portrait; any other value locks landscape, unless
        // forceWebView is set.
        int gamePlayMode = intent.getIntExtra("webview_game_portrait_mode", 1);
        pageTitle = intent.getStringExtra("webview_title");
        gameIconUrl = intent.getStringExtra("webview_game_icon_url");
        forceWebView = intent.getBooleanExtra("webview_force_open_webview", false);
        // Title-casing trace: for "hello  wORLD" each whitespace run sets capitalize again, giving
        // "Hello  World".
        if (pageTitle != null) {
            // Builds a title-cased copy of the page title
            StringBuilder sb = new StringBuilder(pageTitle);
            final int len = sb.length();
            boolean capitalize = true;
            for (int i = 0; i < len; ++i) {
                final char c = sb.charAt(i);
                if (capitalize) {
                    if (!Character.isWhitespace(c)) {
                        sb.setCharAt(i, Character.toTitleCase(c));
                        capitalize = false;
                    }
                } else if (Character.isWhitespace(c)) {
                    capitalize = true;
                } else {
                    sb.setCharAt(i, Character.toLowerCase(c));
                }
            }

        }

        if(!forceWebView) {
            if (gamePlayMode == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }else {
            fullScreenGame = false;
        }

        LinearLayout backButton = toolbar.findViewById(R.id.webview_back_button);
        backButton.setOnClickListener(new ToolbarClickListener(this, 0));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        titleView = (TextView) toolbar.findViewById(R.id.webview_title);
        ImageView menuImage = findViewById(R.id.more_back_button);
        titleView.setText(pageTitle);


        // Toolbar, overflow icon, title colour and back icon are themed from the night-mode
        // preference, separately from the system uiMode used for the status bar.
        if(themeManager.isNightMode()) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.night_mode_color));
            toolbar.getOverflowIcon().setColorFilter(ContextCompat.getColor(this, R.color.vmax_dark_gray), PorterDuff.Mode.SRC_ATOP);
            titleView.setTextColor(getResources().getColor(R.color.white));
            menuImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_white));
        }
        else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.white));
            titleView.setTextColor(getResources().getColor(R.color.black));
            toolbar.getOverflowIcon().setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_ATOP);
            menuImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_back));

        }
        dataManager = HistoryManager.getInstance(getApplicationContext());
        webView = new BrowserWebView(this, 0);
        longPressMenu = new LongPressMenu();
        webView.requestFocus();
        bookmarkManager = BookmarkManager.getInstance(getApplicationContext());
        // The launch mode is passed to the web client, and both clients report back through this
        // activity's WebViewCallbacks.
        webView.setWebViewClient(new BrowserWebViewClient(this, webView, launchMode));
        webView.setWebChromeClient(new BrowserWebChromeClient(this, webView, null));
        webContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.initializeSettings();
        // applySettings runs first, so the explicit settings that follow, with multiple windows
        // off and JavaScript on, always win.
        webView.applySettings(this, multiWindowMode);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setDownloadListener(new WebDownloadListener(this));
        String url = getIntent().getStringExtra("webview_url");
        String title = getIntent().getStringExtra("webview_title");
        if(url != null && !url.isEmpty() && !url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://"+ url;
        }
        // A missing or empty URL falls back to a fixed default address.
        if(url == null || url.isEmpty()) {
            url = "http://www.google.com/";
        }
        webView.loadUrl(url);
        webView.setLongClickable(true);
        // The long-click listener receives the intent title alongside this activity.
        webView.setOnLongClickListener(new PageLongClickListener(this, title));
        updateTitle = getIntent().getBooleanExtra("webview_title_update", false);
        privateMode = getIntent().getBooleanExtra("webview_private_mode", false);
        getIntent().getIntExtra("webview_swipe_refresh", 0);
        adBlockIcon.setOnClickListener(new ToolbarClickListener(this, 1));
        setStatusBarMode();
        // Game mode hides the toolbar, shows a black background with the game icon loaded by Glide
        // using disk caching, and disables zoom. Otherwise the background and icon are hidden and
        // zoom is enabled.
        if(fullScreenGame) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            toolbar.setVisibility(View.GONE);
            backgroundContainer.setBackgroundColor(getResources().getColor(R.color.black));
            Glide.with(this).load(gameIconUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(iconImageView);
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setBuiltInZoomControls(false);
        }else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            toolbar.setVisibility(View.VISIBLE);
            backgroundContainer.setVisibility(View.GONE);
            iconImageView.setVisibility(View.GONE);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_menu, menu);
        // The home item's icon follows the night-mode preference, like the toolbar.
        if(themeManager.isNightMode()) {
                menu.findItem(R.id.action_home).setIcon(R.drawable.ic_home_menu_option_night);
        }
        else {
            menu.findItem(R.id.action_home).setIcon(R.drawable.ic_home_menu_option);
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before it is stopped and destroyed. Nulling it
        // afterwards turns later null-guarded calls, such as loadUrl, handleLongClick and the
        // pause and resume hooks, into no-ops.
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }

            webView.stopLoading();
            webView.onPause();
            webView.clearHistory();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The URL is refreshed from the WebView only when one is already known, so a null
        // currentUrl keeps the URL actions disabled until onUrlUpdated sets it.
        if(currentUrl !=null) {
            currentUrl = webView.getUrl();
        }
        switch (item.getItemId()) {
            case R.id.action_home:
                getApplicationContext();
                finish();
                break;
            case R.id.action_refresh:
                webView.reload();
                break;
            case R.id.action_copyurl:
                if(currentUrl !=null && !FileOpener.isLocalOrSpecialUrl(currentUrl)) {
                    AppUtils.copyToClipboard(this, currentUrl);
                    Toast.makeText(this, "Link copied to clipboard",
                                   Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_bookmark:
                String url = currentUrl;
                // An existing bookmark only shows a notice and returns true without calling the
                // superclass.
                if (url != null && bookmarkManager.isBookmarked(url)) {
                    Toast.makeText(this, "Page already bookmarked", Toast.LENGTH_LONG).show();
                    return true;
                }
                else {if(currentUrl !=null && !FileOpener.isLocalOrSpecialUrl(currentUrl)) {
                    String oldTitle = webView.getTitle();
                    url = currentUrl;
                    BookMarkBean newItem = null;
                    if (!bookmarkManager.isBookmarked(url)) {
                        newItem = new BookMarkBean(url, oldTitle);
                    }
                    if (newItem != null) {
                        bookmarkManager.addBookmark(newItem);
                    }
                    Toast.makeText(this, "Bookmark added", Toast.LENGTH_SHORT).show();
                }
                }
                break;
            case R.id.action_shareurl:
                if(currentUrl !=null && !FileOpener.isLocalOrSpecialUrl(currentUrl)) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // The share subject is the title from the launch intent, not the current page
                    // title.
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getIntent().getStringExtra("webview_title"));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, currentUrl);
                    String shareTitle = getResources().getString(R.string.dialog_title_share);
                    startActivity(Intent.createChooser(shareIntent, shareTitle));
                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // Pauses this WebView only; JavaScript timers are not paused here.
            webView.onPause();
            webView.getId();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_adBlock);
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.getId();
            synchronized (this) {
                if (webView != null) {
                    // resumeTimers resumes timers for all WebViews in the process; webView is
                    // checked again inside the lock before the call.
                    webView.resumeTimers();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_in);
        // The scale-in animation on the game icon container runs on every start, including a
        // return from the background.
        findViewById(R.id.game_icon_container).startAnimation(startAnimation);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
