/*
 * Builds a debug settings screen of on/off toggles and two choice dialogs, all backed by
 * AppPreferences. onCreateView copies each stored value into a boolean or int field and draws the
 * matching toggle image. Each tap in onClick negates the field, swaps the image and writes the
 * value back, so field, image and preference stay in step. User agent and server picks go through
 * UserAgentDialogListener: a pick only changes the fragment field, and OK calls applyUserAgent or
 * applyServer to save it and refresh the label. The profiler row opens UserProfilerFragment in the
 * host's settings container.
 */
package app.settings.debug;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.helpers.AppUtils;

import com.lorbevel.browser.ui.QuickAccess.HomeSettings.HomeSettingContainerActivity;
import com.lorbevel.browser.ui.Settings.SettingsActivity;
import com.superfast.video.downloader.R;

import dialogs.DialogStyler;
import app.browser.AppPreferences;
import preferences.ProcessRestarter;

/**
 * The host must be SettingsActivity or HomeSettingContainerActivity: any other non-null activity
 * reaches the HomeSettingContainerActivity cast in onCreateView and onResume and throws
 * ClassCastException.
 */
public class DebugSettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView; the static apply helpers and the dialog listener reach it through the
     * fragment instance, so they must not run before the view is created.
     */
    AppPreferences appPreferences;

    View rootView;
    LinearLayout userAgentContainer, quickAccessLocationContainer, selectServerContainer;
    ImageView
            blockImageToggle,
            javaScriptToggle,
            leakCanaryToggle,
            nativeAdsToggle,
            intAdsToggle,
            duplicateNotificationToggle,debugNewsOptionToggle,
            newsOptionToggle,
            createNotificationToggle,
            customerImageToggle,
            adBlockToggle;
    TextView userAgentText,appIdText,serverText, customerNameText;
    /**
     * Each flag mirrors one stored preference and decides which toggle image is shown; onClick
     * negates it before saving it.
     */
    boolean blockImageEnabled;
    boolean nativeAdsEnabled;
    boolean intAdsEnabled;
    boolean duplicateNotificationEnabled;
    boolean newsOptionEnabled;
    boolean debugNewsOptionEnabled;
    boolean createNotificationEnabled;
    boolean customerImageEnabled;
    boolean javaScriptEnabled;
    boolean leakCanaryEnabled;
    /**
     * userAgentType runs 1 to 4 while the dialog list is 0-based, so it is shifted by one both
     * ways; serverIndex is the list position itself.
     */
    int userAgentType, serverIndex;
    int appId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_debug, container, false);
        // Sets the host toolbar title; the instanceof check picks the cast, and a null activity
        // skips it.
        if (getActivity() != null && getActivity() instanceof SettingsActivity) {
            ((SettingsActivity) getActivity()).setToolbarTitle(getActivity().getResources().getString(R.string.debug_settings));
        } else if (getActivity() != null) {
            ((HomeSettingContainerActivity) getActivity()).setToolbarTitle(getActivity().getResources().getString(R.string.debug_settings));
        }

        userAgentContainer = rootView.findViewById(R.id.userAgentContainer);
        quickAccessLocationContainer = rootView.findViewById(R.id.quickAccessLocationContainer);
        selectServerContainer = rootView.findViewById(R.id.selectserverlayout);
        blockImageToggle = rootView.findViewById(R.id.enableBlockImage);
        nativeAdsToggle = rootView.findViewById(R.id.enableNativeAdsImage);
        intAdsToggle = rootView.findViewById(R.id.enableIntAdsImage);
        newsOptionToggle= rootView.findViewById(R.id.enableNewsOptionImage);
        createNotificationToggle =rootView.findViewById(R.id.enableCreateNotificationImage);
        debugNewsOptionToggle =rootView.findViewById(R.id.enabledebugNewsOption);
        customerImageToggle =rootView.findViewById(R.id.enableCustomerImage);
        adBlockToggle = rootView.findViewById(R.id.toggleAdBlockImage);
        javaScriptToggle = rootView.findViewById(R.id.enableJavaScript);
        userAgentText = rootView.findViewById(R.id.textViewDefault);
        serverText=rootView.findViewById(R.id.selectedserver);
        TextView quickAccessLocationText = rootView.findViewById(R.id.quickAccessUrl);
        appIdText=rootView.findViewById(R.id.debug_app_id);
        customerNameText=rootView.findViewById(R.id.debug_customer_name);
        leakCanaryToggle=rootView.findViewById(R.id.leakCanary_switch_image);
        duplicateNotificationToggle=rootView.findViewById(R.id.duplicate_notification);
        LinearLayout testDeeplink = rootView.findViewById(R.id.userProfiler);
        testDeeplink.setOnClickListener(this);
        int useLeakCanary=AppUtils.CODE_NONE;
        leakCanaryToggle.setEnabled(false);

        userAgentContainer.setOnClickListener(this);
        blockImageToggle.setOnClickListener(this);
        nativeAdsToggle.setOnClickListener(this);
        intAdsToggle.setOnClickListener(this);
        javaScriptToggle.setOnClickListener(this);
        // The quick access row is hidden, so it takes no taps while gone.
        quickAccessLocationContainer.setVisibility(View.GONE);
        quickAccessLocationContainer.setOnClickListener(this);
        leakCanaryToggle.setOnClickListener(this);
        selectServerContainer.setOnClickListener(this);
        duplicateNotificationToggle.setOnClickListener(this);
        newsOptionToggle.setOnClickListener(this);
        createNotificationToggle.setOnClickListener(this);
        debugNewsOptionToggle.setOnClickListener(this);
        customerImageToggle.setOnClickListener(this);

        adBlockToggle.setOnClickListener(this);
        appPreferences = AppPreferences.getInstance(getActivity());

        // Example: a stored agent choice of 3 gives userAgentType 3, and updateUserAgentLabel
        // later shows the agent_mobile string.
        userAgentType = appPreferences.getAgentChoose();
        serverIndex=appPreferences.getServerChoose();
        blockImageEnabled = appPreferences.isBlockImages();
        nativeAdsEnabled = appPreferences.isVmaxNativeAdViewEnable();
        intAdsEnabled = appPreferences.isVmaxIntAdViewEnable();
        javaScriptEnabled = appPreferences.isJava();
        appId=appPreferences.getAppId();
        leakCanaryEnabled=appPreferences.isLeakCanary();
        duplicateNotificationEnabled=appPreferences.isDuplicateNotificationFlag();
        newsOptionEnabled=appPreferences.isNewsOptionStatus();
        createNotificationEnabled=appPreferences.isMenuNotification();
        debugNewsOptionEnabled=appPreferences.isDebugStatus();
        customerImageEnabled=appPreferences.isCustomerStatus();
        // The customer name label gets fixed text, not a stored value.
        customerNameText.setText("open");
        // An id of 0 leaves the label with whatever text the layout gives it.
        if (appId!=0) {
            appIdText.setText(String.format("%s", appId));
        }
        // Each of these blocks picks the on or off image from its flag, so the screen opens
        // showing the saved state.
        if (blockImageEnabled) {
            blockImageToggle.setImageResource(R.drawable.ic_new_toggle_on);
        } else {
            blockImageToggle.setImageResource(R.drawable.ic_new_toggle_off);
        }
        if (nativeAdsEnabled) {
            nativeAdsToggle.setImageResource(R.drawable.ic_new_toggle_on);
        } else {
            nativeAdsToggle.setImageResource(R.drawable.ic_new_toggle_off);
        }
        if (intAdsEnabled) {
            intAdsToggle.setImageResource(R.drawable.ic_new_toggle_on);
        } else {
            intAdsToggle.setImageResource(R.drawable.ic_new_toggle_off);
        }

        if (javaScriptEnabled) {
            javaScriptToggle.setImageResource(R.drawable.ic_new_toggle_on);
        } else {
            javaScriptToggle.setImageResource(R.drawable.ic_new_toggle_off);
        }
        if (leakCanaryEnabled) {
            leakCanaryToggle.setImageResource(R.drawable.ic_new_toggle_on);
        } else {
            leakCanaryToggle.setImageResource(R.drawable.ic_new_toggle_off);
        }
        if (duplicateNotificationEnabled) {
            duplicateNotificationToggle.setImageResource(R.drawable.ic_new_toggle_on);
        } else {
            duplicateNotificationToggle.setImageResource(R.drawable.ic_new_toggle_off);
        }
        if (debugNewsOptionEnabled) {
            debugNewsOptionToggle.setImageResource(R.drawable.ic_new_toggle_on);
        } else {
            debugNewsOptionToggle.setImageResource(R.drawable.ic_new_toggle_off);
        }
        if (newsOptionEnabled) {
            newsOptionToggle.setImageResource(R.drawable.ic_new_toggle_on);
        } else {
            newsOptionToggle.setImageResource(R.drawable.ic_new_toggle_off);
        }
        if (createNotificationEnabled) {
            createNotificationToggle.setImageResource(R.drawable.ic_new_toggle_on);
        } else {
            createNotificationToggle.setImageResource(R.drawable.ic_new_toggle_off);
        }
        if (customerImageEnabled) {
            customerImageToggle.setImageResource(R.drawable.ic_new_toggle_on);
        } else {
            customerImageToggle.setImageResource(R.drawable.ic_new_toggle_off);
        }

        // The ad block toggle always starts with the off image; it is not read from preferences.
        adBlockToggle.setImageResource(R.drawable.ic_new_toggle_off);
        // These run last because they read the loaded fields; with a stored type of 4 the label
        // call also opens the custom agent dialog each time the view is created.
        updateUserAgentLabel(userAgentType);
        updateServerLabel(serverIndex);
        return rootView;
    }

    /**
     * Maps type 1 to 4 onto a label string; any other value leaves the text unchanged. Type 4 also
     * opens a text entry dialog whose OK saves the typed string with setUserAgentDebugString.
     * Called from onCreateView and from applyUserAgent.
     */
    private void updateUserAgentLabel(int type) {
        switch (type) {
            case 1:
                userAgentText.setText(getResources().getString(R.string.agent_default));
                break;
            case 2:
                userAgentText.setText(getResources().getString(R.string.agent_desktop));
                break;
            case 3:
                userAgentText.setText(getResources().getString(R.string.agent_mobile));
                break;
            case 4:
                userAgentText.setText(getResources().getString(R.string.agent_custom));
                // The dialog needs an activity context; when detached the custom label is still
                // set but no dialog opens.
                if (getActivity() != null) {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.title_user_agent));
                    final EditText userAgent = new EditText(getActivity());
                    builder.setView(userAgent);
                    // The text is saved as typed, even when empty; the dialog has no cancel
                    // button, so closing it another way keeps the previously saved string.
                    builder.setPositiveButton(getResources().getString(R.string.action_ok), (dialog, which) -> {
                        String userAgentString = userAgent.getText().toString();
                        appPreferences.setUserAgentDebugString(userAgentString);
                        userAgentText.setText(getResources().getString(R.string.agent_custom));
                    });
                    final AlertDialog dialog = builder.create();
                    // getButton only returns the button after show(), so the recolor must come
                    // after this call.
                    dialog.show();
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.app_color));
                    // Background and styling need the window, so both are skipped when it is null.
                    if (dialog.getWindow()!=null) {
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
                        DialogStyler.style(getActivity(), dialog);
                    }

                }
                break;
        }
    }
    /**
     * Index 0 shows the dev label and 1 the production label; other values leave the text
     * unchanged.
     */
    private void updateServerLabel(int type) {
        switch (type) {
            case 0:
                serverText.setText(getResources().getString(R.string.server_dev));
                break;
            case 1:
                serverText.setText(getResources().getString(R.string.server_production));
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userAgentContainer:
                if (getActivity() != null) {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(getActivity());

                    builder.setTitle(getResources().getString(R.string.title_user_agent));

                    // Rereading the preference drops any pick left in the field from an earlier
                    // dialog closed without OK. Subtracting 1 turns the stored type into a list
                    // position: a stored 2 checks the second row (index 1), and a stored 0 gives
                    // -1, so no row is checked.
                    builder.setSingleChoiceItems(R.array.user_agent, (userAgentType = appPreferences.getAgentChoose())-1, new UserAgentDialogListener(this,0));
                    // Only OK saves; a dialog closed without it leaves the new pick in the field
                    // alone.
                    builder.setPositiveButton(getResources().getString(R.string.action_ok), new UserAgentDialogListener(this,1));

                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.app_color));
                    if (dialog.getWindow()!=null) {
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
                        DialogStyler.style(getActivity(), dialog);
                    }
                }
                break;
            case R.id.selectserverlayout:
                if (getActivity() != null) {
                    AlertDialog.Builder builder1;
                    builder1 = new AlertDialog.Builder(getActivity());

                    builder1.setTitle(getResources().getString(R.string.title_select_server));

                    // The stored server index is the checked row as is; the assignment also drops
                    // any unsaved earlier pick.
                    builder1.setSingleChoiceItems(R.array.select_server, serverIndex = appPreferences.getServerChoose(), new UserAgentDialogListener(this,2));
                    // OK runs applyServer, which saves, relabels and calls the process restarter.
                    builder1.setPositiveButton(getResources().getString(R.string.action_ok), new UserAgentDialogListener(this,3));

                    final AlertDialog dialog = builder1.create();
                    dialog.show();
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.app_color));
                    if (dialog.getWindow()!=null) {
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
                        DialogStyler.style(getActivity(), dialog);
                    }
                }
                break;

            // The toggle cases below all follow this pattern: flip the image and flag together,
            // then save the flag.
            case R.id.enableBlockImage:
                if (blockImageEnabled) {
                    blockImageToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    blockImageEnabled = false;
                } else {
                    blockImageToggle.setImageResource(R.drawable.ic_new_toggle_on);
                    blockImageEnabled = true;
                }
                appPreferences.setBlockImages(blockImageEnabled);
                break;

            case R.id.enableNativeAdsImage:
                if (nativeAdsEnabled){
                    nativeAdsToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    nativeAdsEnabled = false;
                }else{
                    nativeAdsToggle.setImageResource(R.drawable.ic_new_toggle_on);
                    nativeAdsEnabled = true;
                }
                appPreferences.setVmaxNativeAdViewEnable(nativeAdsEnabled);
                // The flag is saved at once, and the toast asks the user to restart the browser.
                Toast.makeText(getContext(), R.string.please_restart_the_browser,Toast.LENGTH_LONG).show();
                break;
            case R.id.enableIntAdsImage:
                if (intAdsEnabled) {
                    intAdsToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    intAdsEnabled = false;
                } else {
                    intAdsToggle.setImageResource(R.drawable.ic_new_toggle_on);
                    intAdsEnabled = true;
                }
                appPreferences.setVmaxIntAdViewEnable(intAdsEnabled);
                Toast.makeText(getContext(), R.string.please_restart_the_browser,Toast.LENGTH_LONG).show();
                break;
            case R.id.enableCreateNotificationImage:
                if (createNotificationEnabled) {
                    createNotificationToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    createNotificationEnabled = false;
                } else {
                    createNotificationToggle.setImageResource(R.drawable.ic_new_toggle_on);
                    createNotificationEnabled = true;
                }
                appPreferences.setMenuNotification(createNotificationEnabled);
                break;
            case R.id.enableCustomerImage:
                if (customerImageEnabled) {
                    customerImageToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    customerImageEnabled = false;
                } else {
                    customerImageToggle.setImageResource(R.drawable.ic_new_toggle_on);
                    customerImageEnabled = true;
                }
                appPreferences.setCustomerStatus(customerImageEnabled);
                break;

            case R.id.enableJavaScript:
                if (javaScriptEnabled) {
                    javaScriptToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    javaScriptEnabled = false;
                } else {
                    javaScriptToggle.setImageResource(R.drawable.ic_new_toggle_on);
                    javaScriptEnabled = true;
                }
                appPreferences.setJava(javaScriptEnabled);
                break;
            case R.id.leakCanary_switch_image:
                if (leakCanaryEnabled) {
                    leakCanaryToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    leakCanaryEnabled = false;
                } else {
                    leakCanaryToggle.setImageResource(R.drawable.ic_new_toggle_on);
                    leakCanaryEnabled = true;
                }
                appPreferences.setLeakCanary(leakCanaryEnabled);
                break;
            case R.id.duplicate_notification:
                if (duplicateNotificationEnabled) {
                    duplicateNotificationToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    duplicateNotificationEnabled = false;
                } else {
                    duplicateNotificationToggle.setImageResource(R.drawable.ic_new_toggle_on);
                    duplicateNotificationEnabled = true;
                }
                appPreferences.setDuplicateNotificationFlag(duplicateNotificationEnabled);
                break;
            case R.id.enableNewsOptionImage:
                if (newsOptionEnabled) {
                    newsOptionToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    // Besides the status flag, this case writes a string code: "pv" when turning
                    // off and "np" when turning on.
                    appPreferences.setNewsOption("pv");
                    newsOptionEnabled = false;
                } else {
                    newsOptionToggle.setImageResource(R.drawable.ic_new_toggle_on);
                    appPreferences.setNewsOption("np");
                    newsOptionEnabled = true;
                }
                // The status is written after the code, so both are stored for the same state.
                appPreferences.setNewsOptionStatus(newsOptionEnabled);
                break;
            case R.id.enabledebugNewsOption:
                if (debugNewsOptionEnabled) {
                    debugNewsOptionToggle.setImageResource(R.drawable.ic_new_toggle_off);
                    debugNewsOptionEnabled = false;
                } else {
                    debugNewsOptionToggle.setImageResource(R.drawable.ic_new_toggle_on);
                    debugNewsOptionEnabled = true;
                }
                appPreferences.setDebugStatus(debugNewsOptionEnabled);
                break;

            case R.id.userProfiler:
                // Both branches open the profiler in the container of the host activity and add it
                // to the back stack, so Back returns here. The SettingsActivity branch commits
                // allowing state loss and the HomeSettingContainerActivity branch with commit().
                if (getActivity() != null && (getActivity() instanceof SettingsActivity)) {
                    FragmentActivity activity = (SettingsActivity) getActivity();
                    UserProfilerFragment userProfilerFragment = new UserProfilerFragment();
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.settings_container, userProfilerFragment, null);
                    transaction.addToBackStack("User Fragment");
                    transaction.commitAllowingStateLoss();
                }
                // A plain if, not else-if, but the activity is only one of the two types, so only
                // one branch runs; a null activity fails both checks.
                if (getActivity() instanceof HomeSettingContainerActivity) {
                    FragmentActivity activity = (HomeSettingContainerActivity) getActivity();
                    UserProfilerFragment userProfilerFragment = new UserProfilerFragment();
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.home_settings_container, userProfilerFragment, null);
                    transaction.addToBackStack("User Fragment");
                    transaction.commit();
                }
                break;
        }
    }

    // mID 0: pick user agent, 1: apply user agent, 2: pick server, 3: apply server
    private static class UserAgentDialogListener implements DialogInterface.OnClickListener {

        /**
         * Held so the listener can write the fragment's pending fields and pass it to the static
         * apply helpers.
         */
        private final DebugSettingsFragment debugSettingsFragment;
        private final int mID;

        UserAgentDialogListener(DebugSettingsFragment debugSettingsFragment, int mID) {
            this.debugSettingsFragment = debugSettingsFragment;
            this.mID = mID;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (mID) {
                case 0: {
                    // Turns the 0-based row back into a type: tapping the fourth row (which 3)
                    // sets type 4, the custom agent.
                    debugSettingsFragment.userAgentType = which + 1;
                }

                break;
                case 1: {
                    applyUserAgent(debugSettingsFragment);
                }
                break;
                case 2: {
                    // Rows map straight to indexes: the second row (which 1) sets index 1,
                    // production.
                    debugSettingsFragment.serverIndex = which ;
                }
                break;
                case 3: {
                    applyServer(debugSettingsFragment);
                }
                break;

            }

        }

    }

    /**
     * Saves the type first, then relabels; when the type is 4, relabeling opens the custom string
     * dialog, so choosing custom leads straight to entering the string.
     */
    public static void applyUserAgent(DebugSettingsFragment dialogListener) {
        dialogListener.appPreferences.setAgentChoose(dialogListener.userAgentType);
        dialogListener.updateUserAgentLabel(dialogListener.userAgentType);
    }

    /**
     * Order: save the index, relabel, call restart, then show the restart toast; the index is
     * stored before restart is called.
     */
    public static void applyServer(DebugSettingsFragment dialogListener) {

        dialogListener.appPreferences.setServerChoose(dialogListener.serverIndex);
        dialogListener.updateServerLabel(dialogListener.serverIndex);
        ProcessRestarter.getInstance(dialogListener.getActivity()).restart();
        Toast.makeText(dialogListener.getActivity(), dialogListener.getActivity().getResources().getString(R.string.please_restart_the_browser),Toast.LENGTH_LONG).show();

    }

    /**
     * Does the same work as the OK button of the custom agent dialog for a given text field: reads
     * its text, saves it and sets the custom label.
     */
    public static void applyCustomUserAgent(DebugSettingsFragment dialogListener, EditText userAgent) {
        String userAgentString = userAgent.getText().toString();
        dialogListener.appPreferences.setUserAgentDebugString(userAgentString);
        dialogListener.userAgentText.setText(dialogListener.getResources().getString(R.string.agent_custom));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null && (getActivity() instanceof SettingsActivity)) {
            ((SettingsActivity) getActivity()).setToolbarTitle(getActivity().getResources().getString(R.string.debug_settings));
        } else if (getActivity() != null) {
            ((HomeSettingContainerActivity) getActivity()).setToolbarTitle(getActivity().getResources().getString(R.string.debug_settings));
        }
    }
}
