package app.browser;

import android.app.Activity;
import android.content.DialogInterface;

public final class UrlOpenClickListener implements DialogInterface.OnClickListener {
    public final TabOpenTask owner;
    public final Activity activity;
    public final String url;

    public UrlOpenClickListener(TabOpenTask owner, Activity activity, String url) {
        this.owner = owner;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.owner.browser.loadUrl(this.activity, this.url, false, true);
    }
}
