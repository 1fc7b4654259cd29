/*
 * Backs the bookmark list of BookmarkFragment by binding each BookMarkBean to a row, and switches
 * between two modes. In normal mode a tap returns the URL to the calling activity and a button
 * opens the row menu. In select mode taps toggle checkboxes tracked in a SparseBooleanArray.
 * Select mode is on whenever selectAllBar is non-null, and showSelectToolbar or initSelectMode
 * must run first because the selection methods use the toolbar views they look up. SitesFilter
 * replaces the bookmarks list with search results, keeping its unfiltered snapshot in filteredList
 * under lock.
 */
package com.lorbevel.browser.ui.Sites;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.beans.BookMarkBean;
import com.google.android.material.tabs.TabLayout;
import com.superfast.video.downloader.R;

import java.util.ArrayList;
import java.util.List;

import actions.SitesClickListener;
import app.download.ui.DialogDismissClickListener;
import handlers.BookmarkOptionsClickListener;
import helpers.BitmapLoader;
import listeners.BookmarkSelectClickListener;
import app.videotask.TaskExecutors;
import videotask.ThumbnailLoader;

public final class BookmarkAdapter extends RecyclerView.Adapter {


    /**
     * Non-null only while select mode is on: onBindViewHolder and onItemClick test it to choose
     * checkbox or normal behaviour, and onDeleteConfirmed sets it back to null.
     */
    public Toolbar selectAllBar;


    /**
     * Main toolbar, hidden while the select bar is visible and shown again after a bulk delete.
     */
    Toolbar defaultToolbar;


    /**
     * Guards filteredList whenever SitesFilter reads or writes it, reached through getLock.
     */
    private final Object lock = new Object();


    private SitesFilter filter;


    /**
     * Unfiltered copy of bookmarks taken by SitesFilter on its first run; it stays null until
     * then, and every later search filters from it.
     */
    private List filteredList;


    /**
     * Rows currently shown; the positions used by selectedItems, getBookmark and the click
     * handlers index into this list, and SitesFilter swaps it for each result list.
     */
    public List bookmarks;


    private final Activity activity;


    private final BookmarkFragment fragment;


    private TabLayout tabLayout;


    private CheckBox selectAllCheckBox;


    /**
     * Fallback image handed to ThumbnailLoader for rows that have no stored icon bytes.
     */
    private final Bitmap defaultIcon;


    /**
     * Keys are row positions in bookmarks; deselecting removes the key instead of storing false,
     * so size() equals the number of selected rows.
     */
    private final SparseBooleanArray selectedItems;

    /**
     * Keeps the given list itself, not a copy, so removals made through bookmarks change the
     * caller's list.
     */
    public BookmarkAdapter(ArrayList dataList,Activity activity,BookmarkFragment fragment) {

        this.bookmarks = dataList;

        this.activity = activity;

        this.fragment = fragment;

        this.defaultIcon = BitmapLoader.loadBitmap(this.activity, R.drawable.ic_webpage, false);

        this.selectedItems = new SparseBooleanArray();
    }

    /**
     * Opens the fragment's popup menu for the row at position, anchored to the given view.
     */
    public static void onOptionsClick(BookmarkAdapter adapter, int position, View view) {

        adapter.fragment.showItemMenu(view, position);
    }

    // Asks for confirmation before deleting the selected bookmarks.
    public static void confirmDelete(BookmarkAdapter adapter) {

        // An empty list shows the no-bookmarks message and an empty selection shows a prompt, so
        // the dialog opens only when at least one row is selected.
        int count = adapter.getItemCount();

        Activity activity = adapter.activity;

        if (count > 0) {

            if (adapter.selectedItems.size() == 0) {

                Toast.makeText(activity, activity.getResources().getString(R.string.select_items_to_delete), Toast.LENGTH_SHORT).show();
            } else {

                Dialog dialog = new Dialog(activity);

                View view = activity.getLayoutInflater().inflate(R.layout.new_custom_popup_item, null);

                dialog.setContentView(view);

                Button deleteButton = view.findViewById(R.id.btn_action);

                Button cancelButton = view.findViewById(R.id.btn_cancel);

                TextView titleView = view.findViewById(R.id.tv_title);

                // The title wording follows the select-all checkbox, which toggleSelection and
                // selectAll check only when every row is selected.
                if (adapter.selectAllCheckBox.isChecked()) {

                    titleView.setText(R.string.delete_all_bookmark_confirm_message);
                } else {

                    titleView.setText(R.string.delete_selected_bookmark_confirm_message);
                }

                deleteButton.setOnClickListener(new SitesClickListener(11, adapter, dialog));

                cancelButton.setOnClickListener(new DialogDismissClickListener(dialog, 6));

                // The dialog is shown only when it has a window; it is stretched to full width and
                // docked at the bottom over a transparent background.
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
    }

    /**
     * Passes the checkbox's current state as clearAll, so a checked box clears the selection and
     * an unchecked box selects every row.
     */
    public static void toggleSelectAll(BookmarkAdapter adapter) {

        adapter.selectAll(adapter.selectAllCheckBox.isChecked());
    }

    // Deletes the selected bookmarks and leaves select mode.
    public static void onDeleteConfirmed(BookmarkAdapter adapter, Dialog dialog) {

        SparseBooleanArray selected = adapter.selectedItems;

        BookmarkFragment fragment = adapter.fragment;

        if (fragment != null) {

            // The delete must run before selected.clear(), because deleteSelected reads the row
            // positions from this same array.
            fragment.deleteSelected(selected);
        }

        selected.clear();

        adapter.selectAllCheckBox.setText(adapter.activity.getResources().getString(R.string.activity_sites_select_all_text_message));

        adapter.selectAllBar.setVisibility(View.GONE);

        adapter.defaultToolbar.setVisibility(View.VISIBLE);

        adapter.tabLayout.setVisibility(View.VISIBLE);

        // Nulling selectAllBar is what leaves select mode, and it comes after the bar is hidden
        // because hiding needs the reference.
        adapter.selectAllBar = null;

        // Detaching and reattaching the fragment destroys and recreates its view, so onCreateView
        // reloads the list from the database into a new adapter.
        if (fragment != null) {

            FragmentTransaction fragmentTransaction = fragment.requireActivity().getSupportFragmentManager().beginTransaction();

            fragmentTransaction.detach(fragment);

            fragmentTransaction.attach(fragment);

            fragmentTransaction.commit();
        }

        // The dialog is dismissed whether or not a fragment was present.
        dialog.dismiss();
    }

    // Toggles the row in select mode, otherwise returns its URL to the caller.
    public static void onItemClick(BookmarkAdapter adapter, BookmarkViewHolder holder) {

        if (adapter.selectAllBar != null) {

            // toggleSelection already notifies the adapter and rewrites the checkbox label; the
            // bar is invalidated so it redraws.
            adapter.toggleSelection(holder.getAdapterPosition());

            adapter.selectAllBar.invalidate();

            adapter.notifyDataSetChanged();
        } else {

            // The URL goes back under the key "URL" with RESULT_OK and the activity finishes, so
            // the caller reads it from its activity result.
            int position = holder.getAdapterPosition();

            Intent intent = new Intent();

            intent.putExtra("URL", ((BookMarkBean) adapter.bookmarks.get(position)).getUrl());

            Activity activity = adapter.activity;

            activity.setResult(Activity.RESULT_OK, intent);

            activity.finish();
        }
    }

    /**
     * These three accessors give SitesFilter, in the same package, access to the private lock and
     * filteredList.
     */
    static Object getLock(BookmarkAdapter adapter) {

        return adapter.lock;
    }

    static List getFilteredList(BookmarkAdapter adapter) {

        return adapter.filteredList;
    }

    static void setFilteredList(BookmarkAdapter adapter, ArrayList list) {

        adapter.filteredList = list;
    }

    /**
     * Returns null when the list is null or the position is at or past its end, for example
     * position 3 in a list of 3.
     */
    public final BookMarkBean getBookmark(int position) {

        return bookmarks != null && bookmarks.size() > position ? (BookMarkBean) bookmarks.get(position) : null;
    }

    @Override
    public final BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bookmark_item, parent, false);

        return new  BookmarkViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder,int position) {

        BookmarkViewHolder viewHolder = (BookmarkViewHolder) holder;

        final BookMarkBean bookMarkItem = (BookMarkBean) bookmarks.get(position);

        // Stored icon bytes are decoded on every bind; rows without them get a ThumbnailLoader run
        // on the shared executor, given defaultIcon and the app cache directory.
        if (bookMarkItem.getBitmap() != null) {

            Bitmap icon = BitmapFactory.decodeByteArray(bookMarkItem.getBitmap(), 0, bookMarkItem.getBitmap().length);

            viewHolder.icon.setImageBitmap(icon);
        }
        else {

            new ThumbnailLoader(viewHolder.icon, bookMarkItem, defaultIcon, activity.getCacheDir()).executeOnExecutor(TaskExecutors.getExecutor(), new Void[0]);
        }

        viewHolder.title.setText(bookMarkItem.getTitle());

        viewHolder.url.setText(bookMarkItem.getUrl());

        // In select mode the menu button is swapped for a checkbox whose state comes from
        // selectedItems, where a missing key reads as false.
        if (selectAllBar != null) {

            viewHolder.optionsButton.setVisibility(View.GONE);
            viewHolder.checkbox.setVisibility(View.VISIBLE);

            viewHolder.checkbox.setChecked(selectedItems.get(position));
        } else {

            viewHolder.optionsButton.setVisibility(View.VISIBLE);
            viewHolder.checkbox.setVisibility(View.GONE);
        }

        // Both listeners capture position as it was at bind time.
        viewHolder.optionsButton.setOnClickListener(new BookmarkOptionsClickListener(this, position, 1));

        viewHolder.itemView.setOnClickListener(new SitesClickListener(10, this, viewHolder));
    }

    @Override
    public final int getItemCount() {

        // Counts zero when bookmarks is null, which is the value confirmDelete and the fragment
        // test before acting.
        return bookmarks != null ? bookmarks.size() : 0;
    }

    public final Filter getFilter() {

        // Created once and reused; mode 0 makes SitesFilter treat this adapter as a bookmark
        // adapter.
        if (filter == null) {

            filter = new SitesFilter(0, this);
        }

        return filter;
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {

        // Clears any long-click listener on a recycled row so none carries over to the next item
        // bound there.
        holder.itemView.setOnLongClickListener(null);
    }

    /**
     * clearAll true empties the selection and unchecks the box; false marks every position from 0
     * to size minus 1, so with 4 bookmarks keys 0 to 3 are set and the label reads 4 followed by
     * the selected text. Requires selectAllCheckBox and selectAllBar to be set.
     */
    public final void selectAll(boolean clearAll) {

        final SparseBooleanArray selected = selectedItems;

        int i;

        if (clearAll) {

            selected.clear();

            selectAllCheckBox.setChecked(false);
        }
        else {

            selected.clear();

            i = 0;

            while (i < bookmarks.size()) {

                selected.put(i, true);

                ++i;
            }

            selectAllCheckBox.setChecked(true);
        }

        selectAllCheckBox.setText(selected.size() + " " + activity.getResources().getString(R.string.selected));

        selectAllBar.invalidate();

        notifyDataSetChanged();
    }

    /**
     * Looks up the select-mode views and starts with an empty selection. Unlike showSelectToolbar
     * it changes no visibility and sets no listeners, but it still makes selectAllBar non-null,
     * which turns select mode on for binding and clicks.
     */
    public final void initSelectMode() {

        selectAllBar = activity.findViewById(R.id.select_all);

        selectAllCheckBox = selectAllBar.findViewById(R.id.select_all_checkbox);

        defaultToolbar = activity.findViewById(R.id.toolbar);

        tabLayout = activity.findViewById(R.id.tab_layout);

        selectAll(true);
    }

    /**
     * Swaps the main toolbar and tabs for the select bar; after this selectAllBar is non-null and
     * the adapter is in select mode. The bar and its delete button get BookmarkSelectClickListener
     * tagged 0 and 1.
     */
    public final void showSelectToolbar() {

        selectAllBar = activity.findViewById(R.id.select_all);

        selectAllCheckBox = selectAllBar.findViewById(R.id.select_all_checkbox);

        TextView deleteButton = selectAllBar.findViewById(R.id.delete_button);

        defaultToolbar = activity.findViewById(R.id.toolbar);

        tabLayout = activity.findViewById(R.id.tab_layout);

        defaultToolbar.setVisibility(View.GONE);

        tabLayout.setVisibility(View.GONE);

        selectAllBar.setVisibility(View.VISIBLE);

        selectAllBar.setOnClickListener(new BookmarkSelectClickListener(this, 0));

        deleteButton.setOnClickListener(new BookmarkSelectClickListener(this, 1));
    }

    /**
     * Flips one position, rebinds all rows, and checks the select-all box only when every row is
     * selected. With 3 bookmarks and positions 0 and 2 selected, toggling 1 gives a size of 3,
     * equal to the list size, so the box is checked.
     */
    public final void toggleSelection(int position) {

        final SparseBooleanArray selected = selectedItems;

        boolean wasSelected = selected.get(position);

        boolean allSelected;

        if (!wasSelected ) {

            selected.put(position, true);
        } else {

            // Removing the key instead of storing false keeps size() equal to the selected count
            // used below.
            selected.delete(position);
        }
        notifyDataSetChanged();

        CheckBox checkBox = selectAllCheckBox;

        int count = selected.size();

        if (count == bookmarks.size()) {

            allSelected = true;

        } else {

            allSelected = false;
        }

        checkBox.setChecked(allSelected);

        selectAllCheckBox.setText(selected.size() + " " + activity.getResources().getString(R.string.selected));
    }
}
