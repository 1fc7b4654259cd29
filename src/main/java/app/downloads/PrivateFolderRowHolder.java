/*
 * Caches a private-folder row's child views, each found by id once in the constructor, so binding
 * the row later needs no further lookups; kind is kept as given.
 */
package app.downloads;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.superfast.video.downloader.R;

/**
 * A row of the private folder list (layout item_private_folder): its views, looked up once.
 */
public final class PrivateFolderRowHolder {
    public final int kind;
    /**
     * The container is private and is read only through the static getContainer, while the other
     * views are public fields.
     */
    private final View container;
    public final TextView titleView;
    public final TextView sizeView;
    public final TextView dateView;
    public final ImageView menuButton;
    public final ImageView typeIcon;
    public final ImageView thumbnail;
    public final CheckBox checkBox;

    /**
     * A lookup yields null when the row's layout has no view with that id.
     */
    public PrivateFolderRowHolder(View view, int kind) {
        this.kind = kind;
        this.container = view.findViewById(R.id.container);
        this.titleView = view.findViewById(R.id.tv_title);
        this.sizeView = view.findViewById(R.id.tv_size);
        this.dateView = view.findViewById(R.id.tv_date);
        this.menuButton = view.findViewById(R.id.iv_menu);
        this.typeIcon = view.findViewById(R.id.iv_type);
        this.thumbnail = view.findViewById(R.id.iv_thumbnail);
        this.checkBox = view.findViewById(R.id.checkbox);
    }

    public static View getContainer(PrivateFolderRowHolder holder) {
        return holder.container;
    }
}
