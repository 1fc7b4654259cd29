/*
 * Handles taps on the about screen: one mode opens a privacy-policy page in WebViewActivity, the
 * other counts logo taps toward turning on debug settings. The tap count lives on the
 * AboutSettingsFragment passed in, so it persists across taps and is reachable by the delayed task
 * each tap posts with that fragment. Which URL opens depends on whether the fragment's host is
 * SettingsActivity or HomeSettingContainerActivity.
 */
package app.settings.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import app.browser.AppPreferences;
import com.lorbevel.browser.ui.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.ui.QuickAccess.HomeSettings.HomeSettingContainerActivity;
import com.lorbevel.browser.ui.Settings.SettingsActivity;
import com.superfast.video.downloader.R;
import dispatch.DispatchRunnable;

public final class AboutClickListener implements View.OnClickListener {
    /**
     * 0 for the policy text and any other value for the logo, as AboutSettingsFragment wires them.
     */
    public final int mode;
    public final AboutSettingsFragment owner;

    public AboutClickListener(AboutSettingsFragment aboutSettingsFragment, int mode) {
        this.mode = mode;
        this.owner = aboutSettingsFragment;
    }

    @Override
    public final void onClick(View view) {
        AboutSettingsFragment aboutSettingsFragment = this.owner;
        switch (this.mode) {
            case 0: {
                // The two host checks are separate ifs; a host of neither type, or a detached
                // fragment whose getActivity returns null, opens nothing.
                if (aboutSettingsFragment.getActivity() instanceof SettingsActivity) {
                    SettingsActivity settingsActivity = (SettingsActivity) aboutSettingsFragment.getActivity();
                    if (settingsActivity != null) {
                        String title = settingsActivity.getResources().getString(R.string.fragment_about_policyText_message);
                        Intent intent = new Intent(settingsActivity, WebViewActivity.class);
                        // Each host type gets its own policy URL but the same title string.
                        intent.putExtra("webview_url", "https://www.company-one.example/browser.html");
                        intent.putExtra("webview_title", title);
                        intent.putExtra("webview_title_update", false);
                        settingsActivity.startActivity(intent);
                    }
                }
                if (aboutSettingsFragment.getActivity() instanceof HomeSettingContainerActivity) {
                    Context context = aboutSettingsFragment.getActivity();
                    if (context != null) {
                        String title = context.getString(R.string.fragment_about_policyText_message);
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("webview_url", "https://www.company-two.example/privacy/policy.html");
                        intent.putExtra("webview_title", title);
                        intent.putExtra("webview_title_update", false);
                        context.startActivity(intent);
                    }
                }
                return;
            }
            default: {
                // Tapping the logo five times within five seconds enables the debug settings.
                if (aboutSettingsFragment.tapCount == 4) {
                    aboutSettingsFragment.tapCount = 0;
                    if (aboutSettingsFragment.getActivity() instanceof SettingsActivity) {
                        SettingsActivity settingsActivity = (SettingsActivity) aboutSettingsFragment.getActivity();
                        // Both branches enable debug settings through the AppPreferences instance
                        // for the host and show the toast from the application context.
                        AppPreferences.getInstance(settingsActivity).enableDebugSettings();
                        String message = aboutSettingsFragment.getActivity().getResources().getString(R.string.debug_settings_enabled);
                        Toast.makeText(aboutSettingsFragment.getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                    if (aboutSettingsFragment.getActivity() instanceof HomeSettingContainerActivity) {
                        HomeSettingContainerActivity homeActivity = (HomeSettingContainerActivity) aboutSettingsFragment.getActivity();
                        AppPreferences.getInstance(homeActivity).enableDebugSettings();
                        String message = aboutSettingsFragment.getActivity().getResources().getString(R.string.debug_settings_enabled);
                        Toast.makeText(aboutSettingsFragment.getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                    // Closes the about screen after enabling, through the host's back handling.
                    if (aboutSettingsFragment.getActivity() != null) {
                        aboutSettingsFragment.getActivity().onBackPressed();
                    }
                }
                // Runs on every tap, including the one that just reset the count, which therefore
                // ends at 1.
                aboutSettingsFragment.tapCount += 1;
                // The no-argument Handler binds to the calling thread's looper, here the UI thread
                // that delivers clicks; each tap posts its own task 5000 ms later, handed the
                // fragment and the value 10.
                new Handler().postDelayed(new DispatchRunnable(aboutSettingsFragment, 10), 5000L);
                return;
            }
        }
    }
}
