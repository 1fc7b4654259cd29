package app.downloads;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.superfast.video.downloader.R;

/**
 * A row of the private folder list (layout item_private_folder): its views, looked up once.
 */
public final class DownloadRequestListener {
    public final int kind;
    private final View container;
    public final TextView titleView;
    public final TextView sizeView;
    public final TextView dateView;
    public final ImageView menuButton;
    public final ImageView typeIcon;
    public final ImageView thumbnail;
    public final CheckBox checkBox;

    public DownloadRequestListener(View view, int kind) {
        this.kind = kind;
        this.container = view.findViewById(R.id.container);
        this.titleView = (TextView) view.findViewById(R.id.tv_title);
        this.sizeView = (TextView) view.findViewById(R.id.tv_size);
        this.dateView = (TextView) view.findViewById(R.id.tv_date);
        this.menuButton = (ImageView) view.findViewById(R.id.iv_menu);
        this.typeIcon = (ImageView) view.findViewById(R.id.iv_type);
        this.thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
        this.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
    }

    public static View getContainer(DownloadRequestListener holder) {
        return holder.container;
    }
}
