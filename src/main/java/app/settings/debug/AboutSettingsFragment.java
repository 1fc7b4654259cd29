/*
 * Builds the about screen: it inflates the layout, sets the host's title, fills in the name,
 * description, logo and version texts, and attaches AboutClickListener to the policy text and the
 * logo. It owns the logo tap counter that those listeners and resetTapCount change; the counter
 * starts at 0 for each new fragment instance.
 */
package app.settings.debug;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.helpers.AppUtils;
import com.lorbevel.browser.ui.QuickAccess.HomeSettings.HomeSettingContainerActivity;
import com.lorbevel.browser.ui.Settings.SettingsActivity;
import com.superfast.video.downloader.R;

public class AboutSettingsFragment
extends Fragment {
    public static final int DEFAULT_FLAG = 0;
    TextView browserNameView;
    TextView descriptionView;
    ImageView logoView;
    TextView policyTextView;
    TextView versionView;
    private FragmentActivity hostActivity;
    /**
     * Package-private so AboutClickListener in this package can read and change it directly.
     */
    int tapCount = 0;

    public static void resetTapCount(AboutSettingsFragment aboutSettingsFragment) {
        aboutSettingsFragment.tapCount = 0;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_about, viewGroup, false);
        this.versionView = view.findViewById(R.id.versionNo);
        this.policyTextView = view.findViewById(R.id.policyText);
        this.browserNameView = view.findViewById(R.id.browserName);
        this.descriptionView = view.findViewById(R.id.browser_desc);
        FragmentActivity activity = this.getActivity();
        // Kept for the resource and package lookups later in this method.
        this.hostActivity = activity;
        // Any non-null host that is not SettingsActivity must be HomeSettingContainerActivity, or
        // the cast below throws ClassCastException.
        if (activity instanceof SettingsActivity) {
            ((SettingsActivity) activity).setToolbarTitle(activity.getResources().getString(R.string.about_settings));
        } else if (activity != null) {
            ((HomeSettingContainerActivity) activity).setHeaderTitle(activity.getResources().getString(R.string.about_settings));
        }
        this.browserNameView.setText(com.ironsource.sdk.mediation.R.string.app_name);
        // Joins the two strings with no separator between them.
        this.descriptionView.setText(this.hostActivity.getResources().getString(R.string.text_about_venus)
                + this.hostActivity.getResources().getString(com.ironsource.sdk.mediation.R.string.app_name));
        // Mode 0 opens the policy page; mode 1 on the logo counts taps.
        this.policyTextView.setOnClickListener(new AboutClickListener(this, 0));
        this.logoView = view.findViewById(R.id.blueSkyLogo);
        int launchFlag = AppUtils.LAUNCH_FLAG;
        this.logoView.setImageResource(R.mipmap.ic_launcher);
        this.logoView.setOnClickListener(new AboutClickListener(this, 1));
        Object[] args = new Object[2];
        args[0] = this.requireContext().getString(R.string.version_num);
        String versionName;
        try {
            versionName = this.hostActivity.getPackageManager().getPackageInfo(this.hostActivity.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException nameNotFoundException) {
            nameNotFoundException.printStackTrace();
            // A missing package entry falls back to the version name 1.0.
            versionName = "1.0";
        }
        args[1] = versionName;
        // %1s and %2s set minimum widths, not argument positions, so short values get left
        // padding: label L and version 7 give "L:  7".
        this.versionView.setText(String.format("%1s: %2s", args));
        return view;
    }
}
