/*
 * Hosts one pager page. It builds a themed toolbar and a BrowserWebView, then loads the page URL
 * either in onCreateView, when urlLoaded is already true, or later when PageChangeListener selects
 * the page. The WebView is paused, resumed and finally destroyed together with the fragment.
 * Toolbar menu actions (reload, bookmark, copy, share, home) use the WebView's current URL.
 * showCustomView and exitCustomView move fullscreen video into a black container on the window's
 * decor view and back, saving and restoring the orientation. openFileChooser starts a picker whose
 * pending callback is answered in onActivityResult for request code 1, and updateProgress drives
 * the progress bar and a one-time swipe hint.
 */
package com.lorbevel.browser.ui.FullScreenWebApp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.lorbevel.browser.beans.BookMarkBean;
import com.lorbevel.browser.ui.BrowserMainActivity;
import com.lorbevel.browser.ui.Progressbar.AnimatedProgressBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.superfast.video.downloader.R;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import app.helpers.AppUtils;
import app.helpers.FileOpener;

import permissions.PermissionRequest;
import permissions.PermissionResultCallback;

import app.browser.ui.WebDownloadListener;
import app.browser.ui.BrowserWebView;
import app.browser.ui.BrowserWebViewClient;
import app.browser.ui.BrowserWebChromeClient;

import data.BookmarkManager;
import data.HistoryManager;

import app.browser.AppPreferences;

import helpers.LongPressMenu;

/**
 * This class is based on a ViewPager adapter fragment which shows the main WebView fragment
 */
public class WebViewFragment extends Fragment {
    /**
     * One set of match-parent params serves both the fullscreen container on the decor view and
     * the custom view placed inside it.
     */
    private static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Non-null while fullscreen video is showing; showCustomView refuses any new view while this
     * is set.
     */
    private View customView;
    /**
     * Pending upload callback from openFileChooser. It is answered with a Uri array or null, then
     * cleared, so at most one request is outstanding.
     */
    private ValueCallback filePathCallback;
    /**
     * A file: URI for the image file created for camera capture. It is used as the result when the
     * camera returns no data.
     */
    private String cameraPhotoPath;
    BrowserWebView webView;
    FrameLayout webViewContainer, fullScreenContainer;
    CardView cardView;
    AppPreferences appSettings;
    /**
     * Set by WebPagerAdapter from the urls list, and replaced with the WebView's current URL
     * whenever a menu item is picked.
     */
    String url;
    /**
     * True once this page's URL has been, or is about to be, loaded. WebPagerAdapter sets it for
     * the start page and PageChangeListener sets it on selection.
     */
    boolean urlLoaded;

    /**
     * loadMode goes to the web view client and pageMode to applySettings. orientationMode 1 forces
     * landscape during fullscreen video. savedOrientation holds the activity orientation from
     * before fullscreen.
     */
    Integer loadMode = 1, pageMode = 0, orientationMode = 1, savedOrientation;

    /**
     * Used to tell the WebView that fullscreen has ended. onCustomViewHidden is called on it and
     * then the field is cleared.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Written through setHitTestResult and read by handleLongClick to choose between image and
     * link options.
     */
    private WebView.HitTestResult hitTestResult;
    /**
     * Set only when the custom view is, or has focused, a VideoView. exitCustomView stops it and
     * detaches its listeners.
     */
    private VideoView videoView;

    private PermissionRequest permissionHelper;
    private HistoryManager historyDb;
    private BookmarkManager bookmarkDb;
    Toolbar toolbar;
    private TextView titleView;
    private AnimatedProgressBar progressBar;
    LongPressMenu longPressMenu;
    String TAG = WebViewFragment.class.getSimpleName();
    LinearLayout backButton;
    ImageView swipeAnim;
    /**
     * showSwipeHint turns false after the hint is shown, so updateProgress shows it at most once
     * per fragment.
     */
    boolean autoLoad = true, showSwipeHint = true;

    public WebViewFragment() {
        urlLoaded = false;
    }

    /**
     * Package-level static access to private fields, for helper classes in this package.
     */
    static HistoryManager getHistoryDb(WebViewFragment fragment) {
        return fragment.historyDb;
    }

    static WebView.HitTestResult getHitTestResult(WebViewFragment fragment) {
        return fragment.hitTestResult;
    }

    static void setHitTestResult(WebViewFragment fragment, WebView.HitTestResult result) {
        fragment.hitTestResult = result;
    }

    /**
     * Builds the view, themes the toolbar for night mode, gets the history and bookmark managers,
     * and creates a BrowserWebView with its clients and settings inside the container.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
        webViewContainer = rootView.findViewById(R.id.webview);
        cardView = rootView.findViewById(R.id.cardView);
        progressBar = rootView.findViewById(R.id.progress_view);
        swipeAnim = rootView.findViewById(R.id.anim_swipe);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected would not be invoked
        // for this fragment.
        setHasOptionsMenu(true);

        // hide cardView by default
        cardView.setVisibility(View.GONE);

        toolbar = rootView.findViewById(com.ironsource.sdk.mediation.R.id.toolbar);
        backButton = toolbar.findViewById(R.id.webview_back_button);
        toolbar.inflateMenu(R.menu.webview_menu);
        backButton.setOnClickListener(new ViewClickListener(this, 2));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        titleView = toolbar.findViewById(R.id.webview_title);
        ImageView backImage = toolbar.findViewById(R.id.back_button_imageView);
        titleView.setText(null);

        appSettings = AppPreferences.getInstance(getActivity());
        if (appSettings.isNightMode()) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.night_mode_color));
            Drawable homeIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_home_menu_option_night);
            // getItem(4) requires webview_menu to have at least five items; the fifth item gets
            // the home icon for the current theme.
            toolbar.getMenu().getItem(4).setIcon(homeIcon);
            toolbar.getOverflowIcon().setColorFilter(ContextCompat.getColor(getActivity(), R.color.vmax_dark_gray), PorterDuff.Mode.SRC_ATOP);
            titleView.setTextColor(getResources().getColor(com.ironsource.sdk.mediation.R.color.white));
            backImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_gray));
        } else {
            toolbar.setBackgroundColor(getResources().getColor(com.ironsource.sdk.mediation.R.color.white));
            titleView.setTextColor(getResources().getColor(com.ironsource.sdk.mediation.R.color.black));
            Drawable homeIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_home_menu_option);
            toolbar.getMenu().getItem(4).setIcon(homeIcon);
            toolbar.getOverflowIcon().setColorFilter(ContextCompat.getColor(getActivity(), com.ironsource.sdk.mediation.R.color.black), PorterDuff.Mode.SRC_ATOP);
            backImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_back));
        }

        historyDb = HistoryManager.getInstance(getActivity());
        bookmarkDb = BookmarkManager.getInstance(getActivity());

        webView = new BrowserWebView(getActivity(), 0);

        longPressMenu = new LongPressMenu();

        webView.requestFocus();
        BrowserWebViewClient webViewClient = new BrowserWebViewClient(getActivity(), webView, loadMode);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new BrowserWebChromeClient(getActivity(), webView, null));

        webViewContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        webView.initializeSettings();
        webView.applySettings(getActivity(), pageMode);

        // With multiple windows off, links that target a new window open in this same WebView.
        webView.getSettings().setSupportMultipleWindows(false);

        // Load the url right away if this page has already been selected
        if (urlLoaded) {
            // Uses the same normalization and default fallback as PageChangeListener, so both load
            // paths resolve the same address.
            String pageUrl = FileOpener.normalizeUrl(getActivity(), url, null, false);
            if (pageUrl == null || pageUrl.isEmpty()) {
                pageUrl = "http://www.google.com/";
            }
            webView.loadUrl(pageUrl);
        }

        /* Add a listener for downloads */
        webView.setDownloadListener(new WebDownloadListener(getActivity()));
        webView.setDownloadListener(new WebDownloadListener(getActivity()));

        webView.setLongClickable(true);
        // Long presses are routed to LongClickListener; handleLongClick turns the stored hit
        // result into a menu.
        webView.setOnLongClickListener(new LongClickListener(this));

        return rootView;
    }

    //Check for WebView HitTestResult objects and handle functionality per object type
    static void handleLongClick(WebViewFragment fragment, String originalUrl) {
        // With both a URL and a hit result, an image hit shows image options and any other hit
        // shows link options for originalUrl. With only a URL, link options are shown. With no
        // URL, the hit result's extra is used: for an image it is passed as both the page and
        // image address, otherwise as the link. For example, originalUrl null and an IMAGE_TYPE
        // hit with an image address shows image options for that address.
        if (fragment.webView != null) {
            if (originalUrl != null && fragment.hitTestResult != null) {
                if (fragment.hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || fragment.hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    String extraImageUrl = fragment.hitTestResult.getExtra();

                    String userAgent = fragment.webView != null ?
                            fragment.webView.getSettings().getUserAgentString() : "";
                    fragment.longPressMenu.showImageOptions(fragment.getActivity(),
                            originalUrl, extraImageUrl, userAgent);

                } else {
                    fragment.longPressMenu.showLinkOptions(fragment.getActivity(), originalUrl);
                }

            } else if (originalUrl != null) {
                fragment.longPressMenu.showLinkOptions(fragment.getActivity(), originalUrl);
            } else {
                if (fragment.hitTestResult != null && fragment.hitTestResult.getExtra() != null) {
                    String extraImageUrl = fragment.hitTestResult.getExtra();
                    if (fragment.hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || fragment.hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        String userAgent = fragment.webView != null ?
                                fragment.webView.getSettings().getUserAgentString() : "";
                        fragment.longPressMenu.showImageOptions(
                                fragment.getActivity(), extraImageUrl, extraImageUrl,
                                userAgent);
                    } else {
                        fragment.longPressMenu.showLinkOptions(fragment.getActivity(), extraImageUrl);
                    }

                }
            }
        }
    }

    /**
     * Enabled with immersive hides the status and navigation bars in sticky immersive mode and
     * lets the layout extend under them. Enabled without immersive sets the window fullscreen flag
     * but keeps the bars visible. Disabled clears the flag and shows the system UI again.
     */
    private void setFullScreen(boolean enabled, boolean immersive) {
        Window window = getActivity().getWindow();
        View decor = window.getDecorView();
        if (enabled) {
            if (immersive) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * Back is consumed while a video is showing, which it leaves, or while the WebView has history;
     * otherwise false is returned and the host handles back itself.
     */
    public final boolean handleBackPress() {
        // If either customView or customViewCallback is set, fullscreen is active, and leaving it
        // takes priority over going back in history.
        if (webView != null && (webView.canGoBack() || customView != null || customViewCallback != null)) {
            if (customView != null || customViewCallback != null) {
                exitCustomView();
            } else {
                webView.goBack();
            }
            return true;
        }
        return false;
    }

    /**
     * Undoes showCustomView: shows the WebView, returns to the window mode chosen in settings,
     * removes and empties the container, stops any video and notifies the callback. It then
     * restores the orientation saved earlier. When only the callback is set, it is just notified
     * and cleared.
     */
    public final void exitCustomView() {
        if (customView != null && customViewCallback != null) {
            webView.setVisibility(View.VISIBLE);
            try {
                customView.setKeepScreenOn(false);
            } catch (SecurityException ignored) {
            }
            setFullScreen(appSettings.isFullScreenMode(), false);

            if (fullScreenContainer != null) {
                ViewParent parent = fullScreenContainer.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(fullScreenContainer);
                }
                fullScreenContainer.removeAllViews();
            }

            fullScreenContainer = null;
            customView = null;

            if (videoView != null) {
                videoView.stopPlayback();
                videoView.setOnErrorListener(null);
                videoView.setOnCompletionListener(null);
                videoView = null;
            }

            if (customViewCallback != null) {
                try {
                    // Exceptions from the callback are swallowed so the remaining fields are still
                    // cleared.
                    customViewCallback.onCustomViewHidden();
                } catch (Exception ignored) {
                }
            }
            customViewCallback = null;
            // This branch needs customView, which showCustomView sets only after storing
            // savedOrientation, so the value is present here.
            getActivity().setRequestedOrientation(savedOrientation);
        } else if (customViewCallback != null) {
            try {
                customViewCallback.onCustomViewHidden();
            } catch (Exception ignored) {
            }
            customViewCallback = null;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 1 is the chooser started by openFileChooser. Any other code, or a result
        // with no pending callback, goes to the superclass.
        if (requestCode == 1 && filePathCallback != null) {
            // result stays null on cancel or when nothing usable came back. The callback still
            // receives that null, which ends the page's pending file request.
            Uri[] result = null;
            if (resultCode == Activity.RESULT_OK) {
                // Camera capture writes to EXTRA_OUTPUT and may return no intent, or one without
                // data, so the path saved before launch is used instead.
                if (intent == null || intent.getDataString() == null) {
                    if (cameraPhotoPath != null) {
                        result = new Uri[]{Uri.parse(cameraPhotoPath)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        result = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            filePathCallback.onReceiveValue(result);
            // Clearing the field ends this request. openFileChooser answers any leftover callback
            // with null before it stores a new one.
            filePathCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.webview_menu, menu);
        // toolbar setup
        if (appSettings.isNightMode()) {
            menu.findItem(R.id.action_home).setIcon(R.drawable.ic_home_menu_option_night);
        } else {
            menu.findItem(R.id.action_home).setIcon(R.drawable.ic_home_menu_option);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // url is refreshed from the WebView first, so the actions below use the page now shown. If
        // getUrl returns null, the bookmark, copy and share actions do nothing.
        if (webView != null && getActivity() != null)
            url = webView.getUrl();

        switch (item.getItemId()) {
            case R.id.action_refresh:
                webView.reload();
                break;

            case R.id.action_bookmark:
                // An already bookmarked page only gets a notice and the event is consumed. Local
                // or special URLs are never bookmarked, copied or shared.
                if (url != null && bookmarkDb.isBookmarked(url)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.page_already_bookmarked), Toast.LENGTH_LONG).show();
                    return true;
                }
                if (url != null && !FileOpener.isLocalOrSpecialUrl(url)) {
                    BookMarkBean tmpBook = null;
                    String bookmarkTitle = webView.getTitle();
                    String mUrl = url;
                    if (!bookmarkDb.isBookmarked(mUrl)) {
                        tmpBook = new BookMarkBean(mUrl, bookmarkTitle);
                    }
                    if (tmpBook != null) {
                        bookmarkDb.addBookmark(tmpBook);
                    }
                    Toast.makeText(getActivity(), "Bookmark added", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.action_copyurl:
                if (url != null && !FileOpener.isLocalOrSpecialUrl(url)) {
                    AppUtils.copyToClipboard(requireContext(), url);
                    Toast.makeText(getActivity(), getResources().getString(R.string.link_copied_to_clipboard), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.action_shareurl:
                if (url != null && !FileOpener.isLocalOrSpecialUrl(url)) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    Intent activityIntent = getActivity().getIntent();
                    // The share subject comes from the webview_title extra of the activity's
                    // launching intent, which may be absent.
                    intent.putExtra(Intent.EXTRA_SUBJECT, activityIntent.getStringExtra("webview_title"));
                    intent.putExtra(Intent.EXTRA_TEXT, url);
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.dialog_title_share)));
                }
                break;

            case R.id.action_home:
                Intent intent = new Intent(getActivity(), BrowserMainActivity.class);
                getActivity().startActivity(intent);
                break;

        }
        // Every branch except the already-bookmarked case ends here and returns the superclass
        // result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onDestroy() {
        // The WebView is removed from its parent before it is stopped and destroyed. Setting the
        // field to null makes the null checks in onPause, onResume, handleBackPress and
        // PageChangeListener skip it afterwards.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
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
    public final void onPause() {
        super.onPause();
        // PageChangeListener makes the same pause and resume calls on page changes, so each
        // WebView follows both the fragment lifecycle and page selection.
        if (webView != null) {
            webView.onPause();
            webView.getId();
        }
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
        // permissionHelper stays null until setupPermissionHelper has run, so that call must come
        // first.
        permissionHelper.onRequestPermissionsResult(requestCode, permission, grantResult);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.getId();
            // resumeTimers affects every WebView in the process, not only this one. The fragment
            // is the same lock PageChangeListener takes.
            synchronized (this) {
                if (webView != null) {
                    webView.resumeTimers();
                }
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    //Utility method setup required data for showing and exiting full screen mode
    public final void showCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        // A null view, or a second view while one is already showing, is refused by reporting it
        // hidden through the given callback at once.
        if (view == null || customView != null) {
            if (callback != null) {
                try {
                    callback.onCustomViewHidden();
                } catch (Exception ignored) {
                }
            }
            return;
        }
        try {
            view.setKeepScreenOn(true);
        } catch (SecurityException ignored) {
        }
        // The orientation is saved before anything changes so that exitCustomView can restore it.
        savedOrientation = getActivity().getRequestedOrientation();
        customViewCallback = callback;
        customView = view;
        // The container goes on the window's decor view, cast to FrameLayout, so it covers the
        // whole window, toolbar included.
        FrameLayout decorView = (FrameLayout) getActivity().getWindow().getDecorView();
        fullScreenContainer = new FrameLayout(getActivity());
        fullScreenContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.black));

        // A VideoView is picked up either as the view itself or as the focused child of a
        // FrameLayout. Error and completion listeners are attached only in those two cases.
        if (view instanceof FrameLayout) {
            FrameLayout frame = (FrameLayout) view;

            if (frame.getFocusedChild() instanceof VideoView) {
                videoView = (VideoView) frame.getFocusedChild();
                videoView.setOnErrorListener(new VideoListener(this));
                videoView.setOnCompletionListener(new VideoListener(this));
            }
        } else if (view instanceof VideoView) {
            videoView = (VideoView) view;
            videoView.setOnErrorListener(new VideoListener(this));
            videoView.setOnCompletionListener(new VideoListener(this));
        }

        decorView.addView(fullScreenContainer, FULL_SCREEN_PARAMS);
        fullScreenContainer.addView(customView, FULL_SCREEN_PARAMS);
        decorView.requestLayout();
        setFullScreen(true, true);
        if (webView != null) {
            // INVISIBLE, unlike GONE, keeps the WebView's size and layout while it is hidden.
            webView.setVisibility(View.INVISIBLE);
        }
        // orientationMode defaults to 1, so landscape is forced. Any other value uses the
        // orientation passed in by the caller.
        int fullScreen = orientationMode;
        if (fullScreen == 1)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            getActivity().setRequestedOrientation(requestedOrientation);
    }

    //Method to setup permission helper
    public final void setupPermissionHelper(int root, PermissionResultCallback callback, Map map) {
        // root, callback and map are passed through unchanged to PermissionRequest;
        // onRequestPermissionsResult delegates to the result.
        this.permissionHelper = new PermissionRequest(getActivity(), root, callback, map);
    }

    public final void openFileChooser(ValueCallback uriValueCallback) {
        // A still-pending callback is answered with null first, so the earlier request does not
        // stay open.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = uriValueCallback;

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When some app handles image capture, a new image file is created. Its file: path is kept
        // for onActivityResult, and the file itself is passed as EXTRA_OUTPUT through the app's
        // FileProvider. If creating the file fails, the capture intent is dropped.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = AppUtils.createImageFile();
                takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
            } catch (IOException ignored) {
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                // The FileProvider authority is the package name plus .fileprovider; it has to
                // match the provider the app declares.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", photoFile));
            } else {
                takePictureIntent = null;
            }
        }

        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");

        Intent[] intentArray;
        // With a capture intent, photo, sound recording and video capture are offered next to the
        // content picker. Without one, only the picker is offered.
        if (takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent, new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), new Intent(MediaStore.ACTION_VIDEO_CAPTURE)};
        } else {
            intentArray = new Intent[]{};
        }

        Intent chooserIntent = new Intent("android.intent.action.CHOOSER");
        chooserIntent.putExtra("android.intent.extra.INTENT", contentSelectionIntent);
        chooserIntent.putExtra("android.intent.extra.TITLE", "Image Chooser");
        chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", intentArray);

        // Request code 1 is the code onActivityResult checks for.
        startActivityForResult(chooserIntent, 1);
    }

    public final void updateProgress(int progress) {
        // Values below 100 show the bar; 100 and above hide it.
        progressBar.setProgressValue(progress);
        if (progress < 100) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
        // When progress reaches 100, the hint slides up by its own height over 500 ms and Glide
        // plays the animated drawable in it. A SwipeHintRunnable is posted to run 20 seconds
        // later. Clearing showSwipeHint stops this from happening again on later page loads.
        if (appSettings.isSwipeHintEnabled() && showSwipeHint) {
            if (progress == 100) {
                Animation translate = new TranslateAnimation(0, 0, swipeAnim.getHeight(), 0);
                translate.setDuration(500);
                translate.setFillAfter(true);
                swipeAnim.startAnimation(translate);
                swipeAnim.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(R.drawable.swipe_slow).centerInside().into(swipeAnim);

                new Handler().postDelayed(new SwipeHintRunnable(this), 20000);
                showSwipeHint = false;
            }
        }
    }

}
