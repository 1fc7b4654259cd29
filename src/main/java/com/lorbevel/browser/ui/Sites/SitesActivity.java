/*
 * Hosts the bookmarks and history pages in a ViewPager2 with tabs, and edits bookmarks in place.
 * onCreate sets up the toolbar, pager, page-change callback and tab mediator, then jumps to the
 * page in the "page" extra. editBookmark shows a two-field dialog. Its save writes the bean
 * through BookmarkManager and refreshes the bookmark fragment's adapter when that adapter exists.
 */
package com.lorbevel.browser.ui.Sites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.TabTitleSource;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lorbevel.browser.beans.BookMarkBean;
import com.superfast.video.downloader.R;

import data.BookmarkManager;

/**
 * Bookmarks (tab 0) and history (tab 1). Started for a result: a tapped row finishes it with
 * RESULT_OK and its address in the "URL" extra.
 */
public class SitesActivity extends AppCompatActivity {

    /**
     * Request code for callers that start this screen for a result; it only has to differ from the
     * caller's other request codes.
     */
    public static final int REQUEST_CODE = 109;

    /** The tab to open: 0 bookmarks, 1 history. */
    public static final String EXTRA_PAGE = "page";

    public ViewPager2 viewPager;

    private TabLayout tabLayout;

    private SitesPagerAdapter pagerAdapter;

    public static Intent createIntent(Context context, int page) {
        return new Intent(context, SitesActivity.class).putExtra(EXTRA_PAGE, page);
    }

    /**
     * Lets other classes in this package read the private tab layout.
     */
    static TabLayout getTabLayout(SitesActivity activity) {
        return activity.tabLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sites);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        // Kept in a field because editBookmark reaches the bookmark page through this adapter's
        // bookmarkFragment.
        pagerAdapter = new SitesPagerAdapter(getSupportFragmentManager(), getLifecycle());
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(new PageChangeListener(this));
        // The mediator is attached after the pager has its adapter, because attach builds one tab
        // per page from that adapter and throws if there is none.
        new TabLayoutMediator(tabLayout, viewPager, new TabTitleSource(0, this)).attach();
        // Switches to the page without animation, using BookmarkFragment.DEFAULT_POSITION when the
        // extra is absent; ViewPager2 clamps an out-of-range page to the valid range.
        viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_PAGE, BookmarkFragment.DEFAULT_POSITION), false);
    }

    /**
     * Asks for a new title and address of the bookmark and saves them.
     */
    public void editBookmark(BookMarkBean bean) {
        // A null bean opens no dialog.
        if (bean == null) {
            return;
        }
        EditText titleField = new EditText(this);
        titleField.setHint(R.string.bookmark_title_hint);
        titleField.setText(bean.getTitle());
        EditText urlField = new EditText(this);
        urlField.setHint(R.string.bookmark_url_hint);
        urlField.setText(bean.getUrl());
        LinearLayout fields = new LinearLayout(this);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(titleField);
        fields.addView(urlField);
        new AlertDialog.Builder(this)
                .setTitle(R.string.edit_bookmark)
                .setView(fields)
                .setPositiveButton(R.string.save, (dialog, which) -> {
                    // The bean is changed in place before it is saved, so a list holding the same
                    // object shows the new text after notifyDataSetChanged.
                    bean.setTitle(titleField.getText().toString());
                    bean.setUrl(urlField.getText().toString());
                    BookmarkManager.getInstance(this).updateBookmark(bean);
                    BookmarkFragment fragment = pagerAdapter.bookmarkFragment;
                    // If the bookmark page or its adapter has not been created yet, only the
                    // stored bookmark changes.
                    if (fragment != null && fragment.adapter != null) {
                        fragment.adapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
