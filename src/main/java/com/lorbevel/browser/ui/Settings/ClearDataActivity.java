/*
 * Lets the user choose which kinds of browsing data to wipe (cache, history, cookies, web storage)
 * and asks for confirmation first. Checkboxes and buttons are wired to listener classes told apart
 * by an integer kind. The choices live in private flags that outside classes reach only through
 * public static methods taking the activity as an argument. confirmClear uses those flags to pick
 * the clear-all dialog, a partial-clear dialog or a toast. The clear methods then wipe data, show
 * a toast, reset the boxes and dismiss the dialog.
 */
package com.lorbevel.browser.ui.Settings;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.ui.ThemableBrowserActivity;
import com.superfast.video.downloader.R;

import app.download.notify.DownloadBroadcaster;
import app.helpers.AppUtils;
import data.HistoryManager;
import app.settings.debug.ClearDataButtonListener;
import app.settings.debug.ClearDataCheckListener;
import app.settings.debug.ClearDataTask;
import app.download.ui.DialogDismissClickListener;
import app.settings.debug.ConfirmClearListener;

public class ClearDataActivity extends ThemableBrowserActivity {

    public static final int DEFAULT_STATE = 0;
    boolean incognito;
    /**
     * Handed to AppUtils.clearWebViewData in clearAllData and notifyDataCleared.
     */
    HistoryManager clearDataManager;
    /**
     * Built in onCreate; a notify call made before onCreate would fail on null.
     */
    private Handler resultHandler;
    ImageView backButton;
    private CheckBox cacheCheckBox, historyCheckBox, cookiesCheckBox, webStorageCheckBox;
    private Button clearButton, clearAllButton;
    private TextView confirmButton, cancelButton;

    /**
     * Read by confirmClear and clearSelectedData. They change only through the static setters and
     * resetSelections, never by reading the boxes.
     */
    private boolean cacheSelected, historySelected, cookiesSelected, webStorageSelected;

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Reapplied on every configuration change, so switching between light and night mode
        // restyles the status bar.
        setStatusBarMode();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_browser);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            incognito = extras.getBoolean("IsIncognito");
        }
        setStatusBarMode();
        clearDataManager = HistoryManager.getInstance(this);
        backButton = findViewById(R.id.ic_back);
        cacheCheckBox = findViewById(R.id.clear_cache_checkbox);
        historyCheckBox = findViewById(R.id.clear_history_checkbox);
        cookiesCheckBox = findViewById(R.id.browser_cookies_checkbox);
        webStorageCheckBox = findViewById(R.id.web_storage_checkbox);
        clearButton = findViewById(R.id.clear_button);
        clearAllButton = findViewById(R.id.clear_all_button);

        // Created before any listener is attached, so work started from the buttons finds it set.
        resultHandler = new ClearDataHandler(this, 0);

        backButton.setOnClickListener(new ClearDataButtonListener(this, 0));

        //checkboxes

        cacheCheckBox.setOnCheckedChangeListener(new ClearDataCheckListener(this, 0));
        // Kinds 0 to 3 follow the order cache, history, cookies, web storage, matching the order
        // of the flags.
        historyCheckBox.setOnCheckedChangeListener(new ClearDataCheckListener(this, 1));
        cookiesCheckBox.setOnCheckedChangeListener(new ClearDataCheckListener(this, 2));
        webStorageCheckBox.setOnCheckedChangeListener(new ClearDataCheckListener(this, 3));

        //clear buttons

        clearButton.setOnClickListener(new ClearDataButtonListener(this, 1));
        // Kind 1 is the plain clear button and kind 2 is clear-all; kind 0 went to the back arrow.
        clearAllButton.setOnClickListener(new ClearDataButtonListener(this, 2));
    }


    public final void setStatusBarMode() {
        // Light mode without incognito drops fullscreen and asks for dark status bar icons on a
        // white bar. Setting the visibility flags outright, rather than OR-ing them in, also drops
        // any earlier flags.
        switch ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)) {
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                if (incognito) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.app_main_incognito_color));
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, com.ironsource.sdk.mediation.R.color.white));
                }
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                break;
        }
    }

    public static void confirmClear(ClearDataActivity activity) {
        // Example: with all four boxes checked, this goes straight to the clear-all dialog. Cache
        // and cookies alone get the partial dialog, and nothing checked only shows a toast.
        if (activity.cacheSelected && activity.historySelected && activity.cookiesSelected && activity.webStorageSelected) {
            activity.showClearAllDialog();
        } else if (activity.cacheSelected || activity.historySelected || activity.cookiesSelected || activity.webStorageSelected) {

            Dialog dialog = new Dialog(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflating with a null parent ignores the layout's root params, which is why the
            // window size is set explicitly below.
            View view = inflater.inflate(R.layout.custom_popup_item, null);
            dialog.setContentView(view);
            activity.confirmButton = view.findViewById(R.id.confirm_button);
            activity.cancelButton = view.findViewById(R.id.cancel_popup);
            TextView message = view.findViewById(com.ironsource.sdk.mediation.R.id.message);

            message.setText(activity.getResources().getString(R.string.browsing_data_for_option_confirmation));

            // Apart from the message text, the two dialogs differ only in the kinds passed to
            // their button listeners: 1 and 2 here, 0 and 1 in showClearAllDialog.
            activity.confirmButton.setOnClickListener(new ConfirmClearListener(activity, dialog, 1));
            activity.cancelButton.setOnClickListener(new DialogDismissClickListener(dialog, 2));

            // show() sits inside the null check, so a dialog with no window is never shown.
            // Otherwise it appears full-width at the bottom over a transparent background.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.show();
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.select_items_to_clear), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Repoints the shared confirm and cancel fields at this dialog's buttons, as confirmClear
     * does, so they always refer to the most recently built dialog.
     */
    private void showClearAllDialog() {
        Dialog dialog = new Dialog(ClearDataActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.custom_popup_item, null);
        dialog.setContentView(view);

        confirmButton = view.findViewById(R.id.confirm_button);
        cancelButton = view.findViewById(R.id.cancel_popup);
        TextView message = view.findViewById(com.ironsource.sdk.mediation.R.id.message);
        message.setText(getResources().getString(R.string.dialog_all_data));

        confirmButton.setOnClickListener(new ConfirmClearListener(ClearDataActivity.this, dialog, 0));
        cancelButton.setOnClickListener(new DialogDismissClickListener(dialog, 1));

        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }
    }

    /**
     * Flags are cleared before the boxes are unchecked. Unchecking a box that is checked still
     * fires its OnCheckedChangeListener.
     */
    private void resetSelections() {
        cacheSelected = false;
        historySelected = false;
        cookiesSelected = false;
        webStorageSelected = false;

        cacheCheckBox.setChecked(false);
        historyCheckBox.setChecked(false);
        cookiesCheckBox.setChecked(false);
        webStorageCheckBox.setChecked(false);
    }

    /**
     * These static setters let listener classes in other packages write the private flags.
     */
    public static void setCookiesSelected(ClearDataActivity activity, boolean cookiesSelected) {
        activity.cookiesSelected = cookiesSelected;
    }

    public static void setCacheSelected(ClearDataActivity activity, boolean cacheSelected) {
        activity.cacheSelected = cacheSelected;
    }

    public static void setHistorySelected(ClearDataActivity activity, boolean historySelected) {
        activity.historySelected = historySelected;
    }

    public static void setWebStorageSelected(ClearDataActivity activity, boolean webStorageSelected) {
        activity.webStorageSelected = webStorageSelected;
    }

    public static void openClearAllDialog(ClearDataActivity activity) {
        activity.showClearAllDialog();
    }

    /**
     * Only checked kinds are cleared. History and cookies are queued on the shared executor, so
     * the toast and reset below can run before that work finishes. Cache and web storage are
     * cleared on the calling thread.
     */
    public static void clearSelectedData(ClearDataActivity activity, Dialog dialog) {

        if (activity.cacheSelected) {
            try {
                // A throwaway WebView reaches the app-wide WebView cache, and true also deletes
                // its disk files. Any failure is printed, and the remaining kinds still run.
                WebView view = new WebView(activity);
                view.clearCache(true);
                view.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (activity.historySelected) {
            BrowserApplication.getExecutor().execute(new ClearDataTask(activity, 0));
        }
        if (activity.cookiesSelected) {
            BrowserApplication.getExecutor().execute(new ClearDataTask(activity, 1));
        }
        if (activity.webStorageSelected) {
            AppUtils.clearWebStorage();
            DownloadBroadcaster.Companion.clearCache(activity);
        }

        String clearedMessage = activity.getResources().getString(R.string.all_data_cleared_selected_option);
        Toast.makeText(activity, clearedMessage, Toast.LENGTH_SHORT).show();
        activity.resetSelections();
        dialog.dismiss();

    }

    /**
     * Clears everything on the calling thread, unlike clearSelectedData, which hands history and
     * cookies to the executor. A failing cache wipe is printed and the remaining steps still run.
     */
    public static void clearAllData(ClearDataActivity activity, Dialog dialog) {

        try {
            WebView view = new WebView(activity);
            view.clearCache(true);
            view.destroy();
        } catch (Exception e) { e.printStackTrace();}

        AppUtils.clearWebViewData(activity, activity.clearDataManager);
        AppUtils.clearCookies();
        AppUtils.clearWebStorage();
        DownloadBroadcaster.Companion.clearCache(activity);

        String clearedMessage = activity.getResources().getString(R.string.all_data_cleared);
        Toast.makeText(activity, clearedMessage, Toast.LENGTH_SHORT).show();
        activity.resetSelections();
        dialog.dismiss();
    }

    /**
     * Clears cookies, then posts message 2 to resultHandler; sendEmptyMessage may be called from
     * any thread.
     */
    public static void notifyCacheCleared(ClearDataActivity activity) {
        AppUtils.clearCookies();
        activity.resultHandler.sendEmptyMessage(2);
    }

    /**
     * Same pattern as notifyCacheCleared, but it clears the WebView data and posts message 1.
     */
    public static void notifyDataCleared(ClearDataActivity activity) {
        AppUtils.clearWebViewData(activity, activity.clearDataManager);
        activity.resultHandler.sendEmptyMessage(1);
    }

}
