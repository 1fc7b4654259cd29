package com.lorbevel.browser.ui.StatusSaver;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import app.pririrel.MediaAdapter;
import app.pririrel.StatusItem;

import com.superfast.video.downloader.R;

import java.util.ArrayList;

/**
 * Full-screen pages of the files in the "ws_list" extra (a video plays, an image zooms), opened
 * at the "position" extra; swiping moves between them.
 */
public class StatusImageSliderActivity extends AppCompatActivity {
    private final MediaAdapter adapter = new MediaAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_image_slider);
        ViewPager2 viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        // The items are set before the jump, since ViewPager2 ignores setCurrentItem while its
        // adapter is empty.
        adapter.setItems((ArrayList<StatusItem>) getIntent().getSerializableExtra("ws_list"));
        // false goes straight to the tapped file without scrolling through the ones before it.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0), false);
    }
}
