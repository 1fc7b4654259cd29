/*
 * The owner's type depends on kind: kind 0 treats owner as a DownloadedFragment and opens
 * TalvaTroActivity, and any other kind treats it as a DownloadManagerActivity and runs its back
 * handling.
 */
package app.download.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorbevel.browser.ui.Download.DownloadManagerActivity;
import com.lorbevel.browser.ui.Download.DownloadedFragment;
import com.lorbevel.browser.ui.QuickAccess.talvatro.TalvaTroActivity;

public final class ManagerClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public ManagerClickListener(Object owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            default:
                final DownloadManagerActivity downloadManagerActivity = (DownloadManagerActivity)this.owner;
                downloadManagerActivity.onBackPressed();
                break;
            case 0:
                final DownloadedFragment downloadedFragment = (DownloadedFragment)this.owner;
                downloadedFragment.getClass();
                final Intent intent = new Intent(downloadedFragment.getActivity(), TalvaTroActivity.class);
                final Bundle bundle = new Bundle();
                // The incognito state is copied from the hosting activity under IsIncognito, so
                // the fragment must sit in a DownloadManagerActivity or this cast fails.
                bundle.putBoolean("IsIncognito", ((DownloadManagerActivity)downloadedFragment.requireActivity()).isIncognito);
                intent.putExtras(bundle);
                downloadedFragment.startActivity(intent);
        }
    }
}
