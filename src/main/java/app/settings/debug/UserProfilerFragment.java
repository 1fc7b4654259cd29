/*
 * Shows five stored profile names with their counts, read from AppPreferences when the view is
 * created and never changed on this screen. It is opened from the debug screen's profiler row and
 * sets its own title on the host toolbar, with the same two host types and cast as that screen.
 */
package app.settings.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorbevel.browser.ui.QuickAccess.HomeSettings.HomeSettingContainerActivity;
import com.lorbevel.browser.ui.Settings.SettingsActivity;
import com.superfast.video.downloader.R;

import app.browser.AppPreferences;

public class UserProfilerFragment extends Fragment {

    AppPreferences appPreferences;

    View rootView;
    TextView profileOneName, profileTwoName, profileThreeName, profileFourName, profileFiveName,
            profileOneCount, profileTwoCount, profileThreeCount, profileFourCount, profileFiveCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_profiler, container, false);
        // Any non-null host other than SettingsActivity is cast to HomeSettingContainerActivity,
        // so other host types throw ClassCastException here.
        if (getActivity() != null && (getActivity() instanceof SettingsActivity)) {
            ((SettingsActivity) getActivity()).setToolbarTitle(getActivity().getResources().getString(R.string.user_profiler));
        } else if (getActivity() != null) {
            ((HomeSettingContainerActivity) getActivity()).setToolbarTitle(getActivity().getResources().getString(R.string.user_profiler));
        }
        profileOneName = rootView.findViewById(R.id.profileOne);
        profileTwoName = rootView.findViewById(R.id.profileTwo);
        profileThreeName = rootView.findViewById(R.id.profileThree);
        profileFourName = rootView.findViewById(R.id.profileFour);
        profileFiveName = rootView.findViewById(R.id.profileFive);

        profileOneCount= rootView.findViewById(R.id.profileOneCount);
        profileTwoCount= rootView.findViewById(R.id.profileTwoCount);
        profileThreeCount= rootView.findViewById(R.id.profileThreeCount);
        profileFourCount= rootView.findViewById(R.id.profileFourCount);
        profileFiveCount= rootView.findViewById(R.id.profileFiveCount);

        // Values are read once here; counts that change while the screen is open show only after
        // the view is created again.
        appPreferences = AppPreferences.getInstance(getActivity());

        profileOneName.setText(appPreferences.getProfileOne());
        profileTwoName.setText(appPreferences.getProfileTwo());
        profileThreeName.setText(appPreferences.getProfileThree());
        profileFourName.setText(appPreferences.getProfileFour());
        profileFiveName.setText(appPreferences.getProfileFive());

        // Counts are turned into strings first, because setText with an int would treat the number
        // as a resource id.
        profileOneCount.setText(String.valueOf(appPreferences.getProfileOneCount()));
        profileTwoCount.setText(String.valueOf(appPreferences.getProfileTwoCount()));
        profileThreeCount.setText(String.valueOf(appPreferences.getProfileThreeCount()));
        profileFourCount.setText(String.valueOf(appPreferences.getProfileFourCount()));
        profileFiveCount.setText(String.valueOf(appPreferences.getProfileFiveCount()));



        return rootView;
    }
}
