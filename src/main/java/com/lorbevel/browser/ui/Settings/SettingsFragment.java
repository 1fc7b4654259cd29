/*
 * Builds the browser's settings screen and routes taps on its rows and toggle icons through one
 * onClick that branches on the view id. onCreateView finds those views, registers the fragment as
 * their listener, and copies each stored preference into a boolean field that its toggle icon
 * reflects. Each toggle tap then flips that field, swaps the icon and writes the new value back to
 * AppPreferences. The search-engine, default-browser and text-size rows open dialogs whose buttons
 * get listener objects holding this fragment. The public static helpers here take the fragment
 * plus a view or dialog and update its fields and the stored preferences. Navigation rows either
 * replace this fragment in the host's settings_container or start other activities.
 */
package com.lorbevel.browser.ui.Settings;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lorbevel.browser.ui.QuickAccess.HomeSettings.HomeSettingContainerActivity;
import com.superfast.video.downloader.R;

import app.browser.adblock.AdBlockManager;

import dialogs.DialogStyler;
import dialogs.RateUsHelper;
import dialogs.SeekDialogClickListener;

import listeners.TextSizeClickListener;

import app.browser.AppPreferences;

import app.download.ui.DialogDismissClickListener;
import app.settings.debug.AboutSettingsFragment;
import app.settings.debug.DebugSettingsFragment;
import app.settings.debug.DefaultBrowserCheckListener;
import app.settings.debug.DialogClickListener;
import app.settings.debug.SearchEngineCheckListener;

import app.helpers.AppUtils;
import app.ui.binding.SelectSearchEngineDialogBinding;

public class SettingsFragment extends Fragment implements View.OnClickListener {
    public static final int DEFAULT_INDEX = 0;
    View rootView;
    View separatorShare;
    View separatorRateUs;
    RelativeLayout searchEngineContainer;
    RelativeLayout defaultBrowserContainer;
    RelativeLayout textSizeContainer;
    RelativeLayout aboutContainer;
    RelativeLayout shareContainer;
    RelativeLayout rateUsContainer;
    RelativeLayout downloaderHelpContainer;
    RelativeLayout updateContainer;
    RelativeLayout clearBrowserContainer;
    RelativeLayout debugContainer;
    ImageView fullScreenImage;
    ImageView notificationImage;
    ImageView restoreTabImage;
    ImageView adBlockImage;
    ImageView mostVisitedImage;
    ImageView defaultBrowserImage;
    TextView searchEngineText;
    TextView buildDetailsText;
    TextView aboutAppText;
    /**
     * Stored search-engine index read in onCreateView and used there only to set the row label.
     */
    private int initialSearchEngine;
    /**
     * Index picked in the search-engine dialog but not yet saved. The numbering follows
     * updateSearchEngineText: 0 Default, 1 Google, 2 Bing, 3 Yahoo, 4 DuckDuckGo, 5 Yandex.
     */
    private int selectedSearchEngine;
    AppPreferences preferences;
    /**
     * These booleans are cached copies of stored preferences, filled in onCreateView. Each toggle
     * branch in onClick decides the new state from the cached copy rather than a fresh read, so
     * the copy must stay in step with what is written back.
     */
    private boolean fullScreenEnabled;
    private boolean notificationsEnabled;
    private boolean restoreTabsEnabled;
    private boolean adBlockEnabled;
    private boolean showMostVisited;
    /**
     * Written only by refreshDefaultBrowserState from the stored flag; it decides whether onClick
     * may show the default-browser prompt.
     */
    private boolean isDefaultBrowser;

    /**
     * Sets the toggle icon to the opposite of the cached isDefaultBrowser before the system
     * request, without changing that flag, then closes the dialog.
     */
    public static void onDefaultBrowserConfirmed(SettingsFragment fragment, Dialog dialog) {
        if (!fragment.isDefaultBrowser) {
            fragment.defaultBrowserImage.setImageResource(R.drawable.icons_toggle_on);
        } else {
            fragment.defaultBrowserImage.setImageResource(R.drawable.icons_toggle_off);
        }
        AppUtils.requestDefaultApp(fragment.requireActivity());
        dialog.dismiss();
    }

    /**
     * Maps the checked radio button to the search-engine index. Anything unmatched, including the
     * Yahoo button or no selection (-1), falls to 3. Only the field changes; nothing is stored
     * until saveSearchEngine runs.
     */
    public static void updateSettings(SettingsFragment fragment, RadioGroup group) {
        int checkedRadioButtonId = group.getCheckedRadioButtonId();
        if (checkedRadioButtonId == R.id.radioButton_default) {
            fragment.selectedSearchEngine = 0;
        } else if (checkedRadioButtonId == R.id.radioButton_google) {
            fragment.selectedSearchEngine = 1;
        } else if (checkedRadioButtonId == R.id.radioButton_microsoft) {
            fragment.selectedSearchEngine = 2;
        } else if (checkedRadioButtonId == R.id.radioButton_duck) {
            fragment.selectedSearchEngine = 4;
        } else if (checkedRadioButtonId == R.id.radioButton_yandax) {
            fragment.selectedSearchEngine = 5;
        } else {
            fragment.selectedSearchEngine = 3;
        }
    }

    /**
     * Persists the selection, updates the label, then applies it.
     */
    public static void saveSearchEngine(SettingsFragment fragment, Dialog dialog) {
        // The index is stored before applySearchEngine is called, since that call is given no
        // index of its own.
        fragment.preferences.setSearch(fragment.selectedSearchEngine);
        fragment.updateSearchEngineText(fragment.selectedSearchEngine);
        fragment.preferences.applySearchEngine();
        dialog.dismiss();
    }

    /**
     * Sets the row label for an index from 0 to 5; any other index returns without touching the
     * label, so the old text stays. For example, index 4 fails the first four tests and shows
     * DuckDuckGo.
     */
    private void updateSearchEngineText(int index) {
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    if (index != 3) {
                        if (index != 4) {
                            if (index == 5) {
                                searchEngineText.setText("Yandex");
                                return;
                            }
                            return;
                        }
                        searchEngineText.setText("DuckDuckGo");
                        return;
                    }
                    searchEngineText.setText("Yahoo");
                    return;
                }
                searchEngineText.setText("Bing");
                return;
            }
            searchEngineText.setText("Google");
            return;
        }
        searchEngineText.setText("Default");
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int id = view.getId();
        // settingsActivity is null when the host is any other activity, such as
        // HomeSettingContainerActivity. The rows that need it then do nothing on tap.
        SettingsActivity settingsActivity = getActivity() instanceof SettingsActivity ? (SettingsActivity) getActivity() : null;
        // Replaces this fragment with the about screen and adds the step to the back stack, so
        // Back returns here; the debug row below works the same way.
        if (id == R.id.aboutContainer) {
            if (settingsActivity != null) {
                AboutSettingsFragment aboutSettingsFragment = new AboutSettingsFragment();
                FragmentTransaction transaction = settingsActivity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.settings_container, aboutSettingsFragment, null);
                transaction.addToBackStack("About Settings");
                transaction.commit();
            }
        } else if (id == R.id.ad_block_image) {
            // Flips the cached flag, shows the matching icon and stores the new value, then asks
            // the shared AdBlockManager to reload.
            if (this.adBlockEnabled) {
                adBlockImage.setImageResource(R.drawable.icons_toggle_off);
                this.adBlockEnabled = false;
                this.preferences.setAdBlockStatus(false);
            } else {
                this.adBlockEnabled = true;
                adBlockImage.setImageResource(R.drawable.icons_toggle_on);
            }
            this.preferences.setAdBlockStatus(this.adBlockEnabled);
            AdBlockManager.getInstance(getActivity()).reload();
        } else if (id == R.id.adBlockRow) {
            if (settingsActivity != null) {
                // The host's incognito flag travels as the IsIncognito extra, here and in the
                // other activities started from this screen.
                settingsActivity.startActivity(new Intent(settingsActivity, AdBlockSettings.class).putExtra("IsIncognito", settingsActivity.incognito));
            }
        } else if (id == R.id.clearBrowser) {
            if (settingsActivity != null) {
                settingsActivity.startActivity(new Intent(settingsActivity, ClearDataActivity.class).putExtra("IsIncognito", settingsActivity.incognito));
            }
        } else if (id == R.id.debugContainer) {
            if (settingsActivity != null) {
                DebugSettingsFragment debugSettingsFragment = new DebugSettingsFragment();
                FragmentTransaction transaction = settingsActivity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.settings_container, debugSettingsFragment, null);
                transaction.addToBackStack("Debug Settings");
                transaction.commit();
            }
        } else if (id == R.id.defaultBrowserContainer || id == R.id.image_default_browser_option) {
            // The bottom prompt appears only when the browser is not yet default,
            // do-not-show-again is unticked, and the prompt was not shown within the last four
            // hours. In every other case, control falls through to the direct system request
            // below.
            boolean promptDisabled = this.preferences.isDoNotShowAgain();
            if (!this.isDefaultBrowser && !promptDisabled) {
                FragmentActivity activity = requireActivity();
                boolean showDialog = true;
                try {
                    // For example, a last-shown time two hours ago gives hoursSince 2, which is at
                    // most 4, so the prompt is skipped. A stored 0 means never shown and lets the
                    // prompt through. If the read throws, the error is printed and showDialog
                    // stays true.
                    long lastDefaultBrowserDialogShown = AppPreferences.getInstance(activity).getShowDefaultBrowserTime();
                    // Skip the prompt if it was shown recently
                    if (lastDefaultBrowserDialogShown != 0 && AppUtils.hoursSince(lastDefaultBrowserDialogShown) <= 4) {
                        showDialog = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (showDialog) {
                    FragmentActivity hostActivity = requireActivity();
                    final Dialog dialog = new Dialog(hostActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.set_default_browser_custom_dialog);
                    Button confirmButton = dialog.findViewById(R.id.confirm_button);
                    TextView cancelButton = dialog.findViewById(R.id.cancel_popup);
                    CheckBox checkBox = (CheckBox) dialog.findViewById(com.ironsource.sdk.mediation.R.id.checkbox);
                    final AppPreferences preferences = AppPreferences.getInstance(hostActivity);
                    // The checkbox starts from the stored do-not-show-again value, and its
                    // listener gets the same preferences instance.
                    checkBox.setChecked(preferences.isDoNotShowAgain());
                    checkBox.setOnCheckedChangeListener(new DefaultBrowserCheckListener(preferences, 0));
                    // The confirm button's listener holds this fragment and the dialog, while the
                    // cancel listener holds only the dialog.
                    confirmButton.setOnClickListener(new DialogClickListener(this, dialog, 1));
                    cancelButton.setOnClickListener(new DialogDismissClickListener(dialog, 0));
                    // The time is stamped just before show, so the four-hour window counts from
                    // display. If the dialog has no window, it is neither shown nor stamped, and
                    // the branch returns without any system request.
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.getWindow().setGravity(Gravity.BOTTOM);
                        preferences.setShowDefaultBrowserTime(System.currentTimeMillis());
                        dialog.show();
                        return;
                    }
                    return;
                }
            }
            // Reached when the prompt is skipped or the browser is already default. As in
            // onDefaultBrowserConfirmed, the icon shows the opposite of the cached flag while
            // isDefaultBrowser itself stays unchanged.
            if (!this.isDefaultBrowser) {
                defaultBrowserImage.setImageResource(R.drawable.icons_toggle_on);
            } else {
                defaultBrowserImage.setImageResource(R.drawable.icons_toggle_off);
            }
            AppUtils.requestDefaultApp(requireActivity());
        } else if (id == R.id.downloaderHelpContainer) {
            if (settingsActivity != null) {
                // Targets the help activity by a class-name string rather than a class reference.
                Intent intent = new Intent().setClassName(settingsActivity, "com.lorbevel.browser.ui.QuickAccess.talvatro.TalvaTroActivity");
                Bundle bundle = new Bundle();
                bundle.putBoolean("IsIncognito", settingsActivity.incognito);
                intent.putExtras(bundle);
                // Started from the host activity with request code 41, so the result goes to the
                // activity's onActivityResult, not to this fragment.
                settingsActivity.startActivityForResult(intent, 41);
            }
        } else if (id == R.id.fullScreenImage) {
            // The fullscreen, notification, restore-tabs and most-visited branches follow the
            // ad-block pattern: the cached flag decides the new state, the icon follows, and the
            // new value is stored.
            if (this.fullScreenEnabled) {
                fullScreenImage.setImageResource(R.drawable.icons_toggle_off);
                this.fullScreenEnabled = false;
                this.preferences.setFullscreen(false);
            } else {
                this.fullScreenEnabled = true;
                fullScreenImage.setImageResource(R.drawable.icons_toggle_on);
                this.preferences.setFullscreen(this.fullScreenEnabled);
            }
        } else if (id == R.id.notificationImage) {
            if (this.notificationsEnabled) {
                notificationImage.setImageResource(R.drawable.icons_toggle_off);
                this.notificationsEnabled = false;
                this.preferences.setNotificationStatus(false);
            } else {
                this.notificationsEnabled = true;
                notificationImage.setImageResource(R.drawable.icons_toggle_on);
            }
            this.preferences.setNotificationStatus(this.notificationsEnabled);
        } else if (id == R.id.rateUsContainer) {
            new RateUsHelper();
            RateUsHelper.show(getActivity());
        } else if (id == R.id.restoreTabImage) {
            if (this.restoreTabsEnabled) {
                this.restoreTabsEnabled = false;
                restoreTabImage.setImageResource(R.drawable.icons_toggle_off);
                this.preferences.setRestoreClosed(this.restoreTabsEnabled);
            } else {
                this.restoreTabsEnabled = true;
                restoreTabImage.setImageResource(R.drawable.icons_toggle_on);
                this.preferences.setRestoreClosed(this.restoreTabsEnabled);
            }
        } else if (id == R.id.searchEngineContainer) {
            if (getActivity() != null) {
                final Dialog searchEngineDialog = new Dialog(getActivity());
                SelectSearchEngineDialogBinding binding = SelectSearchEngineDialogBinding.inflate(getActivity().getLayoutInflater());
                View dialogView = binding.getRootView();
                searchEngineDialog.setContentView(dialogView);
                Button saveButton = binding.btnAction;
                RadioGroup radioGroup = (RadioGroup) searchEngineDialog.findViewById(R.id.search_engine_radio_group);
                // The stored index both preselects a radio button and seeds selectedSearchEngine,
                // so saving without a change writes the same index back. An index outside 0 to 5
                // leaves every button unchecked.
                int searchEngine = this.preferences.getSearch();
                this.selectedSearchEngine = searchEngine;
                if (searchEngine != 0) {
                    if (searchEngine != 1) {
                        if (searchEngine != 2) {
                            if (searchEngine != 3) {
                                if (searchEngine != 4) {
                                    if (searchEngine == 5) {
                                        radioGroup.check(R.id.radioButton_yandax);
                                    }
                                } else {
                                    radioGroup.check(R.id.radioButton_duck);
                                }
                            } else {
                                radioGroup.check(R.id.radioButton_yahoo);
                            }
                        } else {
                            radioGroup.check(R.id.radioButton_microsoft);
                        }
                    } else {
                        radioGroup.check(R.id.radioButton_google);
                    }
                } else {
                    radioGroup.check(R.id.radioButton_default);
                }
                // Radio changes go to a listener that holds this fragment and the group, and the
                // save button's listener holds the dialog.
                radioGroup.setOnCheckedChangeListener(new SearchEngineCheckListener(this, radioGroup));
                saveButton.setOnClickListener(new DialogClickListener(this, searchEngineDialog, 0));
                // A dialog without a window is never shown.
                if (searchEngineDialog.getWindow() != null) {
                    searchEngineDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    searchEngineDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    searchEngineDialog.getWindow().setGravity(Gravity.BOTTOM);
                    searchEngineDialog.show();
                }
            }
        } else if (id == R.id.shareContainer) {
            // Fills share_app_to_friends_message with the app name and this package name and
            // offers it through a chooser. Any exception while building or starting it is printed
            // and ignored.
            if (settingsActivity != null) {
                String packageName = settingsActivity.getPackageName();
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, settingsActivity.getResources().getString(com.ironsource.sdk.mediation.R.string.app_name));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, settingsActivity.getResources().getString(R.string.share_app_to_friends_message, settingsActivity.getResources().getString(com.ironsource.sdk.mediation.R.string.app_name), packageName));
                    settingsActivity.startActivity(Intent.createChooser(shareIntent, "choose one"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (id == R.id.show_most_visited_option) {
            if (this.showMostVisited) {
                mostVisitedImage.setImageResource(R.drawable.icons_toggle_off);
                this.showMostVisited = false;
                this.preferences.setShowMostVisitedStatus(false);
            } else {
                this.showMostVisited = true;
                mostVisitedImage.setImageResource(R.drawable.icons_toggle_on);
            }
            this.preferences.setShowMostVisitedStatus(this.showMostVisited);
        } else if (id == R.id.textSizeContainer) {
            if (getActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View seekView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.seek_popup_layout, (ViewGroup) null);
                SeekBar seekBar = (SeekBar) seekView.findViewById(R.id.text_size_seekbar);
                TextView sizeLabel = seekView.findViewById(R.id.textforsize);
                TextView sizeText = seekView.findViewById(R.id.size_text);
                TextView defaultButton = seekView.findViewById(R.id.seekdefault);
                TextView okButton = seekView.findViewById(R.id.seekok);
                defaultButton.setTextColor(getResources().getColor(R.color.app_color));
                okButton.setTextColor(getResources().getColor(R.color.app_color));
                seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.app_color), PorterDuff.Mode.MULTIPLY);
                seekBar.getThumb().setColorFilter(getResources().getColor(R.color.app_color), PorterDuff.Mode.SRC_ATOP);
                seekBar.setOnSeekBarChangeListener(new FontSizeSeekListener(sizeLabel, sizeText));
                // Max is set before progress because progress is clamped to the max in force, and
                // the default max of 100 would cut off larger sizes. Size maps to progress by
                // subtracting 50, so progress 0 to 150 covers sizes 50 to 200; a stored 100 shows
                // as 50.
                seekBar.setMax(150);
                seekBar.setProgress(this.preferences.getTextSize() - 50);
                builder.setView(seekView);
                builder.setTitle(R.string.title_text_size);
                // builder.show creates and shows the dialog in one call, so the rounded background
                // and DialogStyler are applied after it is already showing.
                Dialog textSizeDialog = builder.show();
                if (textSizeDialog.getWindow() != null) {
                    textSizeDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
                    DialogStyler.style(getActivity(), textSizeDialog);
                }
                // The OK and default buttons are wired after showing. Both receive this fragment
                // and the seek bar, and OK also gets the dialog.
                okButton.setOnClickListener(new SeekDialogClickListener(this, seekBar, textSizeDialog, 1, 0));
                defaultButton.setOnClickListener(new TextSizeClickListener(8, this, seekBar));
            }
        } else if (id == R.id.updateContainer && settingsActivity != null) {
            // Strips every .debug from the package name, then opens its store page through the
            // market scheme. If no app handles that scheme, the https store page is opened
            // instead.
            String releasePackageName = settingsActivity.getPackageName().replace(".debug", "");
            try {
                settingsActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + releasePackageName)));
            } catch (ActivityNotFoundException unused) {
                settingsActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + releasePackageName)));
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // Any host other than SettingsActivity is cast to HomeSettingContainerActivity; a different
        // host would throw ClassCastException here.
        if (getActivity() != null && (getActivity() instanceof SettingsActivity)) {
            ((SettingsActivity) getActivity()).setToolbarTitle(getActivity().getResources().getString(com.ironsource.sdk.mediation.R.string.settings));
        } else if (getActivity() != null) {
            ((HomeSettingContainerActivity) getActivity()).setToolbarTitle(getActivity().getResources().getString(com.ironsource.sdk.mediation.R.string.settings));
        }
        this.searchEngineContainer = rootView.findViewById(R.id.searchEngineContainer);
        this.defaultBrowserContainer = rootView.findViewById(R.id.defaultBrowserContainer);
        this.textSizeContainer = rootView.findViewById(R.id.textSizeContainer);
        this.clearBrowserContainer = rootView.findViewById(R.id.clearBrowser);
        this.aboutContainer = rootView.findViewById(R.id.aboutContainer);
        this.shareContainer = rootView.findViewById(R.id.shareContainer);
        this.rateUsContainer = rootView.findViewById(R.id.rateUsContainer);
        this.downloaderHelpContainer = rootView.findViewById(R.id.downloaderHelpContainer);
        this.updateContainer = rootView.findViewById(R.id.updateContainer);
        this.debugContainer = rootView.findViewById(R.id.debugContainer);
        // The debug row is only ever made visible, here and in onResume, so its hidden state has
        // to come from the layout.
        if (AppPreferences.getInstance(getActivity()).isDebugSettings()) {
            this.debugContainer.setVisibility(View.VISIBLE);
        }
        this.fullScreenImage = rootView.findViewById(R.id.fullScreenImage);
        this.searchEngineText = rootView.findViewById(R.id.textViewSearchDefault);
        this.buildDetailsText = rootView.findViewById(R.id.build_details_text);
        this.notificationImage = rootView.findViewById(R.id.notificationImage);
        this.restoreTabImage = rootView.findViewById(R.id.restoreTabImage);
        this.adBlockImage = rootView.findViewById(R.id.ad_block_image);
        this.mostVisitedImage = rootView.findViewById(R.id.show_most_visited_option);
        this.defaultBrowserImage = rootView.findViewById(R.id.image_default_browser_option);
        this.aboutAppText = rootView.findViewById(R.id.tv_about_app);
        this.separatorShare = rootView.findViewById(R.id.separator_share_container);
        this.separatorRateUs = rootView.findViewById(R.id.separator_rate_us_container);
        // All rows and toggles share this fragment as their click listener, and onClick tells them
        // apart by view id.
        this.searchEngineContainer.setOnClickListener(this);
        this.defaultBrowserContainer.setOnClickListener(this);
        this.textSizeContainer.setOnClickListener(this);
        this.clearBrowserContainer.setOnClickListener(this);
        this.aboutContainer.setOnClickListener(this);
        this.shareContainer.setOnClickListener(this);
        this.rateUsContainer.setOnClickListener(this);
        this.downloaderHelpContainer.setOnClickListener(this);
        this.updateContainer.setOnClickListener(this);
        this.debugContainer.setOnClickListener(this);
        rootView.findViewById(R.id.adBlockRow).setOnClickListener(this);
        this.fullScreenImage.setOnClickListener(this);
        this.notificationImage.setOnClickListener(this);
        this.restoreTabImage.setOnClickListener(this);
        this.adBlockImage.setOnClickListener(this);
        this.mostVisitedImage.setOnClickListener(this);
        this.defaultBrowserImage.setOnClickListener(this);
        // preferences is assigned after the listeners are set. That works because clicks are
        // delivered on the main thread only after onCreateView returns, and every onClick branch
        // relies on this field.
        this.preferences = AppPreferences.getInstance(getActivity());
        this.initialSearchEngine = this.preferences.getSearch();
        this.fullScreenEnabled = this.preferences.isFullScreenMode();
        this.notificationsEnabled = this.preferences.isNotificationStatus();
        this.restoreTabsEnabled = this.preferences.isRestoreClosed();
        this.adBlockEnabled = this.preferences.isAdBlockStatus();
        this.showMostVisited = this.preferences.isShowMostVisitedStatus();
        this.buildDetailsText.setText("5.1.4");
        // Joins the about_settings text and the app name with a space.
        this.aboutAppText.setText(String.format("%1s %2s", requireContext().getString(R.string.about_settings), requireContext().getString(com.ironsource.sdk.mediation.R.string.app_name)));
        if (this.fullScreenEnabled) {
            this.fullScreenImage.setImageResource(R.drawable.icons_toggle_on);
        } else {
            this.fullScreenImage.setImageResource(R.drawable.icons_toggle_off);
        }
        if (this.notificationsEnabled) {
            this.notificationImage.setImageResource(R.drawable.icons_toggle_on);
        } else {
            this.notificationImage.setImageResource(R.drawable.icons_toggle_off);
        }
        if (this.restoreTabsEnabled) {
            this.restoreTabImage.setImageResource(R.drawable.icons_toggle_on);
        } else {
            this.restoreTabImage.setImageResource(R.drawable.icons_toggle_off);
        }
        if (this.adBlockEnabled) {
            this.adBlockImage.setImageResource(R.drawable.icons_toggle_on);
        } else {
            this.adBlockImage.setImageResource(R.drawable.icons_toggle_off);
        }
        if (this.showMostVisited) {
            this.mostVisitedImage.setImageResource(R.drawable.icons_toggle_on);
        } else {
            this.mostVisitedImage.setImageResource(R.drawable.icons_toggle_off);
        }
        // Fills isDefaultBrowser and its icon from storage; until this runs, the flag is false.
        refreshDefaultBrowserState();
        updateSearchEngineText(this.initialSearchEngine);
        return rootView;
    }

    /**
     * Stores size 100 and moves the bar to 50, which matches the offset of 50 used when the dialog
     * opens.
     */
    public static void resetTextSize(SettingsFragment fragment, SeekBar seekBar) {
        fragment.preferences.setTextSize(100);
        seekBar.setProgress(50);
    }

    /**
     * Stores progress plus 50, the inverse of the offset used when opening, so progress 70 saves
     * size 120. A null dialog is allowed and only skips closing.
     */
    public static void saveTextSize(SettingsFragment fragment, SeekBar seekBar, Dialog dialog) {
        int progress = seekBar.getProgress();
        fragment.preferences.setTextSize(progress + 50);
        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Only a SettingsActivity host gets its title reset on resume. The debug row is rechecked
        // too, so turning debug settings on elsewhere shows the row on return. This relies on
        // preferences having been set in onCreateView.
        if (getActivity() != null && (getActivity() instanceof SettingsActivity)) {
            ((SettingsActivity) getActivity()).setToolbarTitle(requireContext().getString(com.ironsource.sdk.mediation.R.string.settings));
        }
        if (this.preferences.isDebugSettings()) {
            this.debugContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rereads the stored default-browser flag into isDefaultBrowser and the icon; it is the only
     * code here that writes that field.
     */
    public final void refreshDefaultBrowserState() {
        boolean defaultBrowser = this.preferences.isDefaultBrowserSet();
        this.isDefaultBrowser = defaultBrowser;
        if (defaultBrowser) {
            this.defaultBrowserImage.setImageResource(R.drawable.icons_toggle_on);
        } else {
            this.defaultBrowserImage.setImageResource(R.drawable.icons_toggle_off);
        }
    }
}
