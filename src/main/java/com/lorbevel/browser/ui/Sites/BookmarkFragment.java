/*
 * Shows the stored bookmarks in a RecyclerView through BookmarkAdapter, loading them from the
 * BookmarkManager singleton in onCreateView and showing an empty-state view when none remain. The
 * options menu offers delete-all behind a confirmation dialog, select mode and a search box, and
 * each row's popup offers edit, delete, share and select. A single delete removes the database
 * record and then the adapter row at that position. Delete-all and the adapter's bulk delete
 * detach and reattach the fragment, so its view and adapter are rebuilt from the database. The
 * host activity is cast to SitesActivity for editing and for its ViewPager2.
 */
package com.lorbevel.browser.ui.Sites;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lorbevel.browser.beans.BookMarkBean;
import com.lorbevel.browser.beans.BookmarkHistoryBaseBean;
import com.lorbevel.browser.view.CustomLinearLayoutManager;
import com.superfast.video.downloader.R;

import java.util.ArrayList;
import java.util.List;

import actions.SitesClickListener;
import data.BookmarkManager;
import app.download.ui.DialogDismissClickListener;
import listeners.BookmarkMenuClickListener;

public class BookmarkFragment extends Fragment {

    public static final int DEFAULT_POSITION = 0;

    /**
     * Database access set in onCreateView; each delete here goes through it before the adapter
     * list changes.
     */
    BookmarkManager dbHelper;

    ImageView emptyImage;

    TextView emptyMessage;

    private RecyclerView recyclerView;

    /**
     * Shown in place of the list when no bookmarks are left; see updateEmptyState.
     */
    LinearLayout emptyView;

    BookmarkAdapter adapter;

    /**
     * Host activity captured in onCreateView, used by the handlers for context, dialogs and
     * strings.
     */
    private FragmentActivity activity;

    // Handles the popup menu of a single bookmark row.
    public static void onItemMenuClick(BookmarkFragment fragment, int position, MenuItem item) {
        int itemId = item.getItemId();

        // Edit requires the host to be a SitesActivity, and bean is null when position is past the
        // list end.
        if (itemId == R.id.action_edit) {

            BookMarkBean bean = fragment.adapter.getBookmark(position);

            ((SitesActivity) fragment.activity).editBookmark(bean);
        } else if (itemId == R.id.action_delete) {

            // The record is deleted before the row is removed because getBookmark reads from the
            // list by position; the row is removed only while position is still inside the list.
            fragment.dbHelper.deleteBookmark(fragment.adapter.getBookmark(position));

            BookmarkAdapter adapter = fragment.adapter;

            List bookmarks = adapter.bookmarks;

            if (bookmarks != null && bookmarks.size() > position) {

                adapter.bookmarks.remove(position);
            }

            fragment.updateEmptyState(fragment.adapter.getItemCount() == 0);

            Context context = fragment.activity;

            Toast.makeText(context, context.getResources().getString(R.string.selected_bookmark_deleted), Toast.LENGTH_SHORT).show();
        } else if (itemId == R.id.action_share) {

            // Sends the title as subject and the URL as text through a chooser, and does nothing
            // when there is no bookmark at position.
            BookmarkHistoryBaseBean bean = fragment.adapter.getBookmark(position);

            if (bean != null) {

                Intent intent = new Intent(Intent.ACTION_SEND);

                intent.setType("text/plain");

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                intent.putExtra(Intent.EXTRA_SUBJECT, bean.getTitle());

                intent.putExtra(Intent.EXTRA_TEXT, bean.getUrl());

                fragment.startActivity(Intent.createChooser(intent, fragment.activity.getResources().getString(R.string.share_link)));

                fragment.updateEmptyState(fragment.adapter.getItemCount() == 0);
            }
        } else if (itemId == R.id.action_select) {

            // Enters select mode and preselects this row; toggleSelection needs the checkbox that
            // showSelectToolbar looks up, so this order is required.
            fragment.adapter.showSelectToolbar();

            fragment.adapter.toggleSelection(position);

            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        // The views must be found before updateEmptyState runs at the end, since it toggles
        // recyclerView and emptyView.
        View rootView = inflater.inflate(R.layout.activity_bookmark, parent, false);

        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);

        activity = getActivity();

        recyclerView = rootView.findViewById(R.id.bookmark_list);

        emptyView = rootView.findViewById(R.id.no_item);

        emptyMessage = rootView.findViewById(R.id.no_history_msg);

        emptyImage = rootView.findViewById(R.id.empty_status_image);

        dbHelper = BookmarkManager.getInstance(activity);

        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(activity);

        recyclerView.setLayoutManager(layoutManager);

        emptyImage.setImageResource(R.drawable.empty_status_bookmark);

        emptyMessage.setText(activity.getResources().getString(R.string.activity_bookmark_no_history_msg));

        // The adapter gets a copy of the manager's list, so removing rows from adapter.bookmarks
        // leaves the list the manager returned unchanged.
        adapter = new BookmarkAdapter(new ArrayList(dbHelper.getBookmarks()), activity, this);

        recyclerView.setAdapter(adapter);

        registerForContextMenu(recyclerView);

        updateEmptyState(adapter.getItemCount() == 0);

        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Delete-all builds a bottom dialog only when there are rows and an activity, and the
        // dialog is shown only if it has a window.
        if (itemId == R.id.action_delete) {

            if (adapter != null && adapter.getItemCount() > 0) {
                if (activity != null) {

                    final Dialog dialog = new Dialog(activity);

                    View view = activity.getLayoutInflater().inflate(R.layout.new_custom_popup_item,null);

                    dialog.setContentView(view);

                    Button deleteButton = view.findViewById(R.id.btn_action);

                    Button cancelButton = view.findViewById(R.id.btn_cancel);

                    AppCompatTextView messageView = view.findViewById(R.id.tv_title);

                    messageView.setText(activity.getResources().getString(R.string.delete_all_bookmark_confirm_message));

                    deleteButton.setOnClickListener(new SitesClickListener(9, this, dialog ));

                    cancelButton.setOnClickListener(new DialogDismissClickListener(dialog, 5));

                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                        dialog.getWindow().setGravity(Gravity.BOTTOM);

                        dialog.show();
                    }
                }
            } else {

                Toast.makeText(activity, activity.getResources().getString(R.string.activity_bookmark_no_history_msg), Toast.LENGTH_SHORT).show();
            }
        } else if (itemId == R.id.action_select) {

            // Select mode also turns off user swiping on the host's ViewPager2; if the host is not
            // a SitesActivity the cast throws and the catch only prints the trace.
            if (adapter != null && adapter.getItemCount() > 0) {
                adapter.showSelectToolbar();

                adapter.notifyDataSetChanged();

                try {
                    ViewPager2 viewPager = ((SitesActivity) activity).viewPager;

                    if (viewPager != null) {

                        viewPager.setUserInputEnabled(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                Toast.makeText(activity, activity.getResources().getString(R.string.activity_bookmark_no_history_msg), Toast.LENGTH_SHORT).show();
            }
        }

        // The superclass result is returned even for the items handled above.
        return super.onOptionsItemSelected(item);
    }

    // method that creates a menu
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.sites_menu_item, menu);

        MenuItem menuItem = menu.findItem(R.id.action_search);

        if (menuItem != null) {

            // Restyles the SearchView's internal text field, close button and plate through the
            // appcompat ids, then routes query changes to SearchFilterListener.
            SearchView searchView = (SearchView) menuItem.getActionView();

            EditText searchPlate = (EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text);

            ImageView searchClose = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_close_btn);

            searchClose.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.icons_cancel_toolbar));

            searchPlate.setHint(activity.getResources().getString(R.string.search_bookmarks));

            searchPlate.setTextColor(getResources().getColor(R.color.main_text_color));

            searchPlate.setTextAppearance(activity, R.style.FullScreenTitleTextStyle);

            View searchPlateView = searchView.findViewById(androidx.appcompat.R.id.search_plate);

            if (activity != null) {

                searchPlateView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, android.R.color.transparent));
            }

            searchView.setOnQueryTextListener(new SearchFilterListener(this, 0));

            if (activity != null) {

                // The searchable info comes from the host activity's component, and it is cleared
                // when no SearchManager is available.
                SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);

                if (searchManager != null) {

                    searchView.setSearchableInfo(searchManager.getSearchableInfo(this.activity.getComponentName()));
                } else {

                    searchView.setSearchableInfo(null);
                }
            }
        }
    }

    /**
     * Only the non-empty branch notifies the adapter to rebind its rows.
     */
    final void updateEmptyState(boolean isEmpty) {
        if (isEmpty) {

            recyclerView.setVisibility(View.GONE);

            emptyView.setVisibility(View.VISIBLE);
        } else {

            recyclerView.setVisibility(View.VISIBLE);

            emptyView.setVisibility(View.GONE);

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Walks the selection from its highest key down, because SparseBooleanArray keeps keys in
     * ascending order and removing a lower row first would shift the higher ones. With rows A, B,
     * C, D and keys 1 and 3, D is removed first and then B, leaving A, C; ascending order would
     * remove B, move D to index 2, then skip index 3 as out of range.
     */
    public final void deleteSelected(SparseBooleanArray selected) {

        int selectedSize = selected.size();

        for (int i = selectedSize - 1; i >= 0; i--) {

            // Only entries that hold true are deleted.
            if (selected.valueAt(i)) {

                dbHelper.deleteBookmark(adapter.getBookmark(selected.keyAt(i)));

                int position = selected.keyAt(i);

                List bookmarks = adapter.bookmarks;

                if (bookmarks != null && bookmarks.size() > position) {

                    adapter.bookmarks.remove(position);
                }
            }
        }

        updateEmptyState(adapter.getItemCount() == 0);

        Toast.makeText(activity,activity.getResources().getString(R.string.items_deleted), Toast.LENGTH_SHORT).show();
    }

    /**
     * The popup is anchored at the tapped view and aligned to its end, and the listener carries
     * the position from bind time. Failures, such as requireContext on a detached fragment, are
     * only printed.
     */
    public final void showItemMenu(View view, final int position) {
        try {
            if (activity != null) {

                PopupMenu popupMenu = new PopupMenu(requireContext(), view, Gravity.END);

                popupMenu.getMenuInflater().inflate(R.menu.menu_bookmark_item, popupMenu.getMenu());

                popupMenu.getMenu().findItem(R.id.action_edit).setVisible(true);

                popupMenu.setOnMenuItemClickListener(new BookmarkMenuClickListener(this, position, 0));

                popupMenu.show();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Clears the database, then schedules a detach and attach so the view is rebuilt from the
     * empty store. Because commit runs later, the current adapter list is also cleared right away
     * so the screen updates now.
     */
    public static void deleteAllBookmarks(BookmarkFragment fragment, final Dialog dialog) {

        fragment.dbHelper.deleteAll();

        FragmentTransaction fragmentTransaction = fragment.requireActivity().getSupportFragmentManager().beginTransaction();

        fragmentTransaction.detach(fragment);

        fragmentTransaction.attach(fragment);

        fragmentTransaction.commit();

        // A missing string resource only prints the trace, so the dialog is still dismissed.
        try {
            Context context = fragment.activity;

            Toast.makeText(context, context.getResources().getString(R.string.items_deleted), Toast.LENGTH_SHORT).show();

            fragment.adapter.bookmarks.clear();

            fragment.adapter.notifyDataSetChanged();

            fragment.updateEmptyState(fragment.adapter.getItemCount() == 0);
        } catch (Resources.NotFoundException e) {

            e.printStackTrace();
        }

        dialog.dismiss();
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }
}
