/*
 * Shows the browsing history as a list grouped under date headers, with search, deletion, sharing
 * and multi-select. onCreateView connects the RecyclerView to a SitesAdapter and calls
 * loadHistory. loadHistory reads every entry from HistoryManager, reverses the order, inserts
 * header rows and passes the result to the adapter. deleteItems and the delete branch of
 * handleContextItem both write to HistoryManager first and then call loadHistory, so the list is
 * rebuilt from storage rather than patched. Clicks from menus, the row popup and the confirm
 * dialog are handled by separate listener classes that are given this fragment.
 */
package com.lorbevel.browser.ui.Sites;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import actions.SitesClickListener;
import com.lorbevel.browser.beans.BookmarkHistoryBaseBean;
import com.lorbevel.browser.beans.HistoryBean;
import com.lorbevel.browser.view.CustomLinearLayoutManager;
import com.superfast.video.downloader.R;
import menus.HistoryMenuClickListener;
import app.download.ui.DialogDismissClickListener;
import app.helpers.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import data.HistoryManager;

/**
 * The lint check is silenced for the whole class because every refresh here calls
 * notifyDataSetChanged rather than item-level notifications.
 */
@SuppressLint("NotifyDataSetChanged")
public class HistoryFragment extends Fragment {
   /**
    * The static helpers below read this field directly, as well as the owning fragment's methods.
    */
   SitesAdapter adapter;
   TextView emptyMessage;
   ImageView emptyImage;
   LinearLayout emptyLayout;
   private RecyclerView recyclerView;
   private HistoryManager historyDao;
   private FragmentActivity activity;
   public static final int DEFAULT_INDEX = 0;
   /**
    * Holds the rows newest first, with header rows mixed in. loadHistory replaces it with a new
    * list each time, so a reference taken earlier keeps the old rows.
    */
   ArrayList historyList;

   /**
    * Needs historyDao, adapter, recyclerView and the empty views to be set first; onCreateView
    * sets them before its call.
    */
   final void loadHistory() {
      List entries = this.historyDao.getHistoryList();
      this.historyList = new ArrayList();

      // newest entries first
      for (int index = entries.size() - 1; index >= 0; index--) {
         this.historyList.add((HistoryBean) entries.get(index));
      }

      // last inserted header: 1 today, 2 yesterday, 3 two days ago, 4 older
      int stage = 0;
      // The list grows as headers are inserted, and size() is read again on each pass. A header
      // inserted at position pushes the current entry to position + 1, so the next pass sees that
      // same entry again, and only the stage check stops it from getting a second header. For
      // example, today, today, yesterday, old becomes Today header, today, today, Yesterday
      // header, yesterday, Old header, old.
      for (int position = 0; position < this.historyList.size(); position++) {
         BookmarkHistoryBaseBean bean = (HistoryBean) this.historyList.get(position);
         // An entry older than the start of two days ago gets the Old header, and the break means
         // later entries get no further headers.
         if (bean.getVisitedTime() < AppUtils.getTwoDaysAgoStartMillis()) {
            if (stage < 4) {
               // A header row is a HistoryBean built with "HEAD" as its first argument and the
               // localized section label as its second.
               HistoryBean header = new HistoryBean("HEAD", this.requireContext().getString(R.string.old_history));
               this.historyList.add(position, header);
               break;
            }
         } else {
            int nextStage;
            // Matches times strictly between the start of two days ago and the start of yesterday.
            if (bean.getVisitedTime() > AppUtils.getTwoDaysAgoStartMillis() && bean.getVisitedTime() < AppUtils.getYesterdayStartMillis()) {
               nextStage = 3;
               if (stage >= 3) {
                  continue;
               }
               HistoryBean header = new HistoryBean("HEAD", this.requireContext().getString(R.string.two_days_ago));
               this.historyList.add(position, header);
            } else {
               // This branch handles any time outside the yesterday window. Only a time after the
               // start of today adds the Today header, and only while stage is still 0.
               if (bean.getVisitedTime() <= AppUtils.getYesterdayStartMillis() || bean.getVisitedTime() >= AppUtils.getTodayStartMillis()) {
                  if (bean.getVisitedTime() > AppUtils.getTodayStartMillis() && stage < 1) {
                     HistoryBean header = new HistoryBean("HEAD",
                             this.requireContext().getString(com.ironsource.sdk.mediation.R.string.today));
                     this.historyList.add(position, header);
                     stage = 1;
                  }
                  continue;
               }
               // Matches times strictly between the start of yesterday and the start of today.
               nextStage = 2;
               if (stage >= 2) {
                  continue;
               }
               HistoryBean header = new HistoryBean("HEAD",
                       this.requireContext().getString(com.ironsource.sdk.mediation.R.string.yesterday));
               this.historyList.add(position, header);
            }
            // Records the header just inserted, so the same entry seen again on the next pass
            // skips it.
            stage = nextStage;
         }
      }

      // The adapter receives the rebuilt list before the visibility choice. An empty history hides
      // the list and shows the empty layout with the no-history message.
      this.adapter.setItems(this.historyList);
      ArrayList items = this.historyList;
      if (items != null && items.size() != 0) {
         this.recyclerView.setVisibility(RecyclerView.VISIBLE);
         this.emptyLayout.setVisibility(LinearLayout.GONE);
         this.adapter.notifyDataSetChanged();
      } else {
         this.recyclerView.setVisibility(RecyclerView.GONE);
         this.emptyLayout.setVisibility(LinearLayout.VISIBLE);
         this.emptyMessage.setText(this.activity.getResources().getString(R.string.no_history_message));
      }

   }

   /**
    * Deletes each non-null bean's URL from storage, then rebuilds the list once and shows one
    * toast, however many beans were passed. An empty list still causes a reload and the toast.
    */
   public final void deleteItems(ArrayList historyBeans) {
      Iterator iterator = historyBeans.iterator();

      while (iterator.hasNext()) {
         HistoryBean historyBean = (HistoryBean) iterator.next();
         if (historyBean != null) {
            String url = historyBean.getUrl();
            historyBean.getTitle();
            this.historyDao.deleteUrl(url);
         }
      }

      this.loadHistory();
      Toast.makeText(this.activity, this.activity.getResources().getString(R.string.items_deleted), Toast.LENGTH_SHORT).show();
   }

   /**
    * Creation order matters here: historyDao and the adapter must exist before loadHistory, which
    * uses both. historyList may still be null when the adapter is built, and loadHistory then
    * supplies the rows through setItems. registerForContextMenu lets long presses on the list open
    * a context menu.
    */
   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.activity_bookmark, container, false);
      // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not called for this
      // fragment.
      this.setHasOptionsMenu(true);
      this.activity = this.getActivity();
      this.recyclerView = view.findViewById(R.id.bookmark_list);
      this.emptyLayout = view.findViewById(R.id.no_item);
      this.emptyMessage = (TextView)view.findViewById(R.id.no_history_msg);
      this.emptyImage = view.findViewById(R.id.empty_status_image);
      this.historyDao = HistoryManager.getInstance(this.activity);
      CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this.activity);
      this.recyclerView.setLayoutManager(layoutManager);
      this.emptyLayout = view.findViewById(R.id.no_item);
      this.emptyImage.setImageResource(R.drawable.empty_status_history);
      this.adapter = new SitesAdapter(this.historyList, this.activity, this);
      this.recyclerView.setAdapter(this.adapter);
      this.registerForContextMenu(this.recyclerView);
      this.loadHistory();
      return view;
   }

   /**
    * Styles the SearchView from the menu (hint, text colour and style, close icon, transparent
    * plate), then attaches the query listener and the host's searchable configuration. If the menu
    * has no search item, nothing else is done.
    */
   @Override
   public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      inflater.inflate(R.menu.sites_menu_item, menu);
      MenuItem item = menu.findItem(R.id.action_search);
      if (item != null) {
         SearchView searchView = (SearchView)item.getActionView();
         EditText searchText = searchView.findViewById(com.ironsource.sdk.mediation.R.id.search_src_text);
         ((ImageView)searchView.findViewById(com.ironsource.sdk.mediation.R.id.search_close_btn))
                 .setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.icons_cancel_toolbar));
         if (this.activity != null) {
            searchText.setHint(this.activity.getResources().getString(R.string.search_history));
         }

         searchText.setTextColor(this.getResources().getColor(R.color.main_text_color));
         searchText.setTextAppearance(this.activity, R.style.FullScreenTitleTextStyle);
         View searchPlate = searchView.findViewById(com.ironsource.sdk.mediation.R.id.search_plate);
         FragmentActivity fragmentActivity = this.activity;
         if (fragmentActivity != null) {
            searchPlate.setBackgroundColor(ContextCompat.getColor(fragmentActivity, android.R.color.transparent));
         }

         // Query text changes go to SearchFilterListener, which is built with this fragment and
         // the code 1.
         searchView.setOnQueryTextListener(new SearchFilterListener(this, 1));
         Activity hostActivity = this.activity;
         if (hostActivity != null) {
            SearchManager searchManager = (SearchManager)hostActivity.getSystemService(Context.SEARCH_SERVICE);
            SearchableInfo searchableInfo;
            // Without a SearchManager, the searchable info stays null.
            if (searchManager != null) {
               searchableInfo = searchManager.getSearchableInfo(this.activity.getComponentName());
            } else {
               searchableInfo = null;
            }

            searchView.setSearchableInfo(searchableInfo);
         }
      }

   }

   /**
    * Handles delete-all and select from the toolbar. Both act only when the adapter has rows;
    * otherwise a no-history toast is shown. The method always returns the superclass result, so it
    * never reports these items as consumed itself.
    */
   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      int itemId = item.getItemId();
      if (itemId == R.id.action_delete) {
         if (this.adapter != null && this.adapter.getItemCount() > 0) {
            Activity hostActivity = this.activity;
            if (hostActivity != null) {
               // Delete-all asks for confirmation first, in a full-width dialog pinned to the
               // bottom. Its delete button gets a SitesClickListener with code 12 and this
               // fragment, and its cancel button gets a DialogDismissClickListener.
               Dialog dialog = new Dialog(hostActivity);
               View customView = this.activity.getLayoutInflater().inflate(R.layout.new_custom_popup_item, null);
               dialog.setContentView(customView);
               Button deleteButton = customView.findViewById(R.id.btn_action);
               Button cancelButton = customView.findViewById(R.id.btn_cancel);
               AppCompatTextView messageView = customView.findViewById(R.id.tv_title);
               messageView.setText(this.activity.getResources().getString(R.string.popup_item_message));
               deleteButton.setOnClickListener(new SitesClickListener(12, this, dialog));
               cancelButton.setOnClickListener(new DialogDismissClickListener(dialog, 7));
               Window window = dialog.getWindow();
               // show() is inside this check, so a dialog without a window is never shown.
               if (dialog.getWindow() != null) {
                  window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                  dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                  dialog.getWindow().setGravity(Gravity.BOTTOM);
                  dialog.show();
               }
            }
         } else {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.no_history_message), Toast.LENGTH_SHORT).show();
         }
      } else if (itemId == R.id.action_select) {
         if (this.adapter != null && this.adapter.getItemCount() > 0) {
            this.adapter.enterSelectMode();
            this.adapter.notifyDataSetChanged();

            // Select mode also stops swiping between pager pages. The cast assumes the host is
            // SitesActivity, and an exception from any other host is caught and logged.
            try {
               ViewPager2 viewPager = ((SitesActivity)this.activity).viewPager;
               if (viewPager != null) {
                  viewPager.setUserInputEnabled(false);
               }
            } catch (Exception exception) {
               exception.printStackTrace();
            }
         } else {
            Context context = this.activity;
            android.widget.Toast.makeText(context, context.getResources().getString(R.string.no_history_message), Toast.LENGTH_SHORT).show();
         }
      }

      return super.onOptionsItemSelected(item);
   }

   /**
    * Passes every row in historyList, header rows included, to deleteItems, which already reloads
    * the list. The extra notify then redraws, and the dialog is closed last.
    */
   public static void confirmDeleteAll(HistoryFragment fragment, Dialog dialog) {
      fragment.deleteItems(fragment.historyList);
      fragment.adapter.notifyDataSetChanged();
      dialog.dismiss();
   }

   /**
    * Opens the row popup anchored to the row view at its end edge; clicks go to
    * HistoryMenuClickListener with this fragment, the position and the code 1. requireContext
    * throws when the fragment is detached, and the catch turns that into a logged stack trace with
    * no menu shown.
    */
   public final void showItemMenu(View itemView, int position) {
      try {
         if (this.activity != null) {
            PopupMenu popupMenu = new PopupMenu(this.requireContext(), itemView, Gravity.END);
            popupMenu.getMenuInflater().inflate(R.menu.menu_bookmark_item, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new HistoryMenuClickListener(this, position, 1));
            popupMenu.show();
         }
      } catch (Exception exception) {
         exception.printStackTrace();
      }

   }

   public static void handleContextItem(HistoryFragment fragment, int position, MenuItem menuItem) {
      int itemId = menuItem.getItemId();
      if (itemId == R.id.action_delete) {
         // Delete needs a store and a row at position. The row's URL is removed from storage and
         // the row is dropped from the adapter items if position is in range; loadHistory then
         // rebuilds every row and header from storage anyway.
         if (fragment.historyDao != null && fragment.adapter.getItem(position) != null) {
            HistoryManager historyDao = fragment.historyDao;
            String url = fragment.adapter.getItem(position).getUrl();
            fragment.adapter.getItem(position).getTitle();
            historyDao.deleteUrl(url);
            SitesAdapter sitesAdapter = fragment.adapter;
            if (sitesAdapter.items != null && sitesAdapter.items.size() > position) {
               sitesAdapter.items.remove(position);
            }

            fragment.loadHistory();
            Context context = fragment.activity;
            Toast.makeText(context, context.getResources().getString(R.string.selected_history_deleted), Toast.LENGTH_SHORT).show();
         }
      } else if (itemId == com.ironsource.sdk.mediation.R.id.action_share) {
         HistoryBean historyBean = fragment.adapter.getItem(position);
         if (historyBean != null) {
            // Shares the title as the subject and the URL as the body through the system chooser;
            // FLAG_ACTIVITY_NEW_DOCUMENT opens the target in its own document task.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, historyBean.getTitle());
            shareIntent.putExtra(Intent.EXTRA_TEXT, historyBean.getUrl());
            fragment.startActivity(Intent.createChooser(shareIntent, fragment.activity.getResources().getString(R.string.share_link)));
            fragment.adapter.notifyDataSetChanged();
         }
      } else if (itemId == R.id.action_select) {
         // Unlike Select from the toolbar, this path leaves page swiping enabled.
         fragment.adapter.enterSelectMode();
         fragment.adapter.toggleItemSelected(position);
         fragment.adapter.notifyDataSetChanged();
      }
   }
}
