/*
 * Checks that the status image slider, started with three saved images and a start index, shows a
 * pager holding all three at that index, and that one step forward shows the third page as an
 * image rather than a video. A helper writes small real JPEG files into the app's files directory,
 * so each StatusItem points at a path that can be decoded.
 */
package com.lorbevel.browser.ui.StatusSaver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.pririrel.StatusItem;

import com.superfast.video.downloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The image viewer opens at the page it is given and swipes to the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusImageSliderActivityTest {

    /**
     * Compresses a 4 by 4 ARGB bitmap to JPEG at quality 90 under the given name and returns its
     * path. Each item gets a real image file rather than an empty one, and writing a name again
     * overwrites the earlier file.
     */
    private static String image(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    @Test
    public void opensAtItsPositionAndSwipesToTheNext() throws Exception {
        ArrayList<StatusItem> items = new ArrayList<>();
        items.add(new StatusItem(image("a.jpg")));
        items.add(new StatusItem(image("b.jpg")));
        items.add(new StatusItem(image("c.jpg")));
        // Position 1 names the middle of the three items, so a pager that ignored the extra and
        // stayed on the default index 0 would fail the check below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatusImageSliderActivity.class)
                .putExtra("position", 1).putExtra("ws_list", items);
        StatusImageSliderActivity activity = Robolectric.buildActivity(StatusImageSliderActivity.class, intent).setup().get();
        // Runs pending main-looper work so the adapter is bound and the start position applied
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(pager.getCurrentItem() + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        // ViewPager2 keeps its pages in an internal RecyclerView as its first child, which is how
        // the bound page at adapter position 2 is reached.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        View page = pages.findViewHolderForAdapterPosition(2).itemView;
        // An image item shows the zoomable image view and hides the video view.
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_zoomable).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.video_view).getVisibility());
    }
}
