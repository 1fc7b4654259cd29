/*
 * Handles widget clicks for BrowserMainActivity according to the kind given at construction: 0
 * turns incognito on, and 1 opens the tabs screen. A kind of 2, or any other value, opens
 * ClearDataActivity with the current incognito state in the "IsIncognito" extra.
 */
package app.home.ui;

import android.content.Intent;
import android.view.View;

import com.lorbevel.browser.ui.BrowserMainActivity;
import com.lorbevel.browser.ui.Settings.ClearDataActivity;

public final class WidgetClickListener implements View.OnClickListener {

    public final BrowserMainActivity owner;
    public final int kind;

    public WidgetClickListener(BrowserMainActivity owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

        @Override
    public void onClick(View v) {
        switch (kind) {
            case 0 -> owner.setIncognito(true);

            case 1 -> owner.showTabsFragment();

            case 2 -> owner.startActivity(new Intent(owner, ClearDataActivity.class).putExtra("IsIncognito", owner.isIncognitoActive()));

            default -> owner.startActivity(new Intent(owner, ClearDataActivity.class).putExtra("IsIncognito", owner.isIncognitoActive()));
        }
    }
}
