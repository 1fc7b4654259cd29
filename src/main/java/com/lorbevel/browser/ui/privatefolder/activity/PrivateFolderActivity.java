package com.lorbevel.browser.ui.privatefolder.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.superfast.video.downloader.R;

import app.database.DownloadDao;
import storage.LegacyDatabaseHelper;
import vault.PinDetail;

/**
 * The private folder: the PIN screen first, then the folder's files. Leaving the folder closes
 * the screen, so every visit asks for the PIN again.
 */
public class PrivateFolderActivity extends AppCompatActivity {
    PrivateFolderCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_folder);
        callback = new PrivateFolderCallback(this);
        // Every create starts at the PIN screen.
        callback.openPinFragment();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the callback rather than popping the fragment stack here.
        callback.exitFolder();
    }

    public void showFragment(Fragment fragment) {
        // Each screen is added to the back stack, so refreshFolder can tell when the last one is
        // gone.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.private_folder_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /** Once the folder's screens are all closed, the activity closes too. */
    public void refreshFolder() {
        // Pending pops run first, so the count below is current rather than the one before the
        // last pop.
        getSupportFragmentManager().executePendingTransactions();
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }
    }

    /**
     * One PIN row is kept: the first save inserts it, later saves update it.
     */
    public static void savePassword(PrivateFolderActivity activity, String password) {
        PinDetail pinDetail = new PinDetail();
        pinDetail.pin = password;
        if (getSavedPassword(activity) == null) {
            pinDao(activity).insertPinDetail(pinDetail);
        } else {
            pinDao(activity).updatePinDetail(pinDetail);
        }
    }

    /** The saved PIN, or null before one is set (the pindetail table is empty then). */
    public static String getSavedPassword(Context context) {
        try {
            // An empty table and a failed read both give null, so a read error looks like no PIN
            // being set.
            return pinDao(context).getPinDetail().pin;
        } catch (Exception e) {
            return null;
        }
    }

    private static DownloadDao pinDao(Context context) {
        // A new DAO and helper on each call; nothing is cached.
        DownloadDao dao = new DownloadDao(1);
        dao.setLegacyHelper(new LegacyDatabaseHelper(context));
        return dao;
    }
}
