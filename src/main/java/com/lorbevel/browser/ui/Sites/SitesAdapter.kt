/*
 * Backs a RecyclerView of history entries grouped under section header rows, where a header is any
 * HistoryBean whose url is "HEAD" and whose title names its section. Collapsing a section moves
 * its rows out of items and into sectionMap, and expanding puts them back, so counting, selecting
 * and deleting walk both the visible list and the stashed rows. A non-null selectAllBar switches
 * the adapter into selection mode. bindViews or enterSelectMode must run first, because the
 * select-all and delete paths dereference selectAllBar, selectAllCheckBox, toolbar and tabLayout.
 * Outside selection mode, tapping an entry row returns its URL to the calling activity;
 * deleteSelected hands the chosen rows to the fragment and leaves selection mode.
 */
package com.lorbevel.browser.ui.Sites

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.Button
import android.widget.CheckBox
import android.widget.Filter
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import helpers.BitmapLoader
import app.videotask.TaskExecutors
import videotask.ThumbnailLoader
import com.lorbevel.browser.beans.HistoryBean
import com.google.android.material.tabs.TabLayout
import com.superfast.video.downloader.R

class SitesAdapter(items: ArrayList<HistoryBean>?, private val activity: Activity, private val fragment: HistoryFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var lock = Any()
    @JvmField var items: MutableList<HistoryBean>?
    @JvmField var rows: ArrayList<Any>? = null
    private lateinit var toolbar: Toolbar
    private lateinit var tabLayout: TabLayout
    private var sitesFilter: SitesFilter? = null
    var selectAllBar: Toolbar? = null
    private lateinit var selectAllCheckBox: CheckBox

    private val defaultIcon: Bitmap = BitmapLoader.loadBitmap(activity, R.drawable.ic_webpage, false)

    // Rows of a collapsed section are kept here; an empty list means the section is expanded.
    private var sectionMap: HashMap<String?, ArrayList<HistoryBean>> = HashMap()

    /**
     * Counts selected entry rows, both visible ones and those stashed in collapsed sections;
     * headers themselves are never counted. An expanded section's stash is empty, so its rows are
     * counted only through the visible list. The !! requires every header title to be one of the
     * keys set in setItems or init.
     */
    private fun countSelected(): Int {
        var count = 0

        for (item in items!!) {
            if (item.url == "HEAD") {
                val sectionRows = sectionMap[item.title]!!
                for (child in sectionRows) {
                    if (child.isIsSelected) {
                        count++
                    }
                }
            } else {
                if (item.isIsSelected) {
                    count++
                }
            }
        }
        return count
    }

    /**
     * Built on first access and reused afterwards, so every caller shares one SitesFilter bound to
     * this adapter.
     */
    val filter: Filter
        get() {
            if (sitesFilter == null) {
                sitesFilter = SitesFilter(1, this)
            }
            return sitesFilter!!
        }

    /**
     * Returns null instead of throwing when there is no list or position is at or past its end.
     */
    fun getItem(position: Int): HistoryBean? {
        return if (items != null && items!!.size > position) {
            items!![position]
        } else null
    }

    /**
     * Unlike countSelected, this counts selected header rows too and ignores rows stashed in
     * collapsed sections; toggleItemSelected compares it with items.size to decide the select-all
     * checkbox.
     */
    fun getSelectedCount(): Int {
        var count = 0
        for (item in items!!) {
            if (item.isIsSelected) {
                count++
            }
        }
        return count
    }

    /**
     * Despite the parameter name, true clears every selection and false selects everything,
     * including headers and rows stashed in collapsed sections. The select-all bar passes the
     * checkbox's current state, so a checked box clears all and an unchecked one selects all.
     */
    fun setAllSelected(clearAll: Boolean) {
        if (clearAll) {
            for (item in items!!) {
                item.isIsSelected = false
                if (item.url == "HEAD") {
                    val sectionRows = sectionMap[item.title]!!
                    for (child in sectionRows) {
                        child.isIsSelected = false
                    }
                }
            }
            selectAllCheckBox.isChecked = false
        } else {
            for (item in items!!) {
                item.isIsSelected = true
                if (item.url == "HEAD") {
                    val sectionRows = sectionMap[item.title]!!
                    for (child in sectionRows) {
                        child.isIsSelected = true
                    }
                }
            }
            selectAllCheckBox.isChecked = true
        }

        // For example, three selected rows give "3 " followed by the selected string; zero falls
        // back to the select-all prompt.
        if (countSelected() == 0) {
            selectAllCheckBox.text = activity.resources.getString(R.string.activity_sites_select_all_text_message)
        } else {
            selectAllCheckBox.text = countSelected().toString() + " " + activity.resources.getString(R.string.selected)
        }

        // selectAllBar must already have been set by bindViews or enterSelectMode, or the !!
        // throws.
        selectAllBar!!.invalidate()
        notifyDataSetChanged()
    }

    /**
     * Replaces the list without notifying the adapter and resets all four sections to expanded,
     * dropping any stashed rows. Header titles must match these resource strings, since every
     * stash lookup uses !!.
     */
    fun setItems(items: MutableList<HistoryBean>) {
        this.items = items
        sectionMap.clear()
        sectionMap[activity.getString(com.ironsource.sdk.mediation.R.string.today)] = ArrayList()
        sectionMap[activity.getString(com.ironsource.sdk.mediation.R.string.yesterday)] = ArrayList()
        sectionMap[activity.getString(R.string.two_days_ago)] = ArrayList()
        sectionMap[activity.getString(R.string.old_history)] = ArrayList()

    }

    /**
     * Seeds the same four empty stashes as setItems, so every section starts expanded.
     */
    init {
        this.items = items
        sectionMap[activity.getString(com.ironsource.sdk.mediation.R.string.today)] = ArrayList()
        sectionMap[activity.getString(com.ironsource.sdk.mediation.R.string.yesterday)] = ArrayList()
        sectionMap[activity.getString(R.string.two_days_ago)] = ArrayList()
        sectionMap[activity.getString(R.string.old_history)] = ArrayList()
    }

    /**
     * Looks up the selection bar and the chrome views, then clears all selections. Because
     * selectAllBar becomes non-null here, rows bind with checkboxes from then on.
     */
    fun bindViews() {
        selectAllBar = activity.findViewById(R.id.select_all)
        selectAllCheckBox = selectAllBar!!.findViewById(R.id.select_all_checkbox)
        toolbar = activity.findViewById<View>(com.ironsource.sdk.mediation.R.id.toolbar) as Toolbar
        tabLayout = activity.findViewById<View>(R.id.tab_layout) as TabLayout
        setAllSelected(true)
    }

    /**
     * Hides the toolbar and tabs and shows the selection bar. The non-null selectAllBar is what
     * onBindViewHolder checks to show checkboxes, but nothing here notifies the adapter to rebind.
     */
    fun enterSelectMode() {
        selectAllBar = activity.findViewById(R.id.select_all)
        selectAllCheckBox = selectAllBar!!.findViewById(R.id.select_all_checkbox)
        val deleteButton = selectAllBar!!.findViewById<TextView>(R.id.delete_button)

        toolbar = activity.findViewById<View>(com.ironsource.sdk.mediation.R.id.toolbar) as Toolbar
        tabLayout = activity.findViewById<View>(R.id.tab_layout) as TabLayout

        toolbar.visibility = View.GONE
        tabLayout.visibility = View.GONE
        selectAllBar!!.visibility = View.VISIBLE

        selectAllBar!!.setOnClickListener { setAllSelected(selectAllCheckBox.isChecked) }
        deleteButton.setOnClickListener { confirmDeleteSelected() }
    }

    /**
     * Flips the selection of the row at position. For a header of an expanded section, this sets
     * every visible row up to the next header, and it sets the header itself only through the sync
     * pass below. For a collapsed section, it sets the stashed rows and the header directly.
     */
    fun toggleItemSelected(position: Int) {
        if (!getItem(position)!!.isIsSelected) {
            if (getItem(position)!!.url == "HEAD") {
                val sectionRows = sectionMap[getItem(position)!!.title]!!
                if (sectionRows.isEmpty()) {
                    for (i in position + 1 until items!!.size) {
                        if (getItem(i)!!.url != "HEAD") {
                            getItem(i)!!.isIsSelected =  true
                        } else {
                            break
                        }
                    }
                } else {
                    for (child in sectionRows) {
                        child.isIsSelected = true
                    }
                    getItem(position)!!.isIsSelected =  true
                }
            } else {
                getItem(position)!!.isIsSelected =  true
            }
        } else {
            if (getItem(position)!!.url == "HEAD") {
                val sectionRows = sectionMap[getItem(position)!!.title]!!
                if (sectionRows.isEmpty()) {
                    for (i in position + 1 until items!!.size) {
                        if (getItem(i)!!.url != "HEAD") {
                            getItem(i)!!.isIsSelected =  false
                        } else {
                            break
                        }
                    }
                } else {
                    for (child in sectionRows) {
                        child.isIsSelected = false
                    }
                    getItem(position)!!.isIsSelected =  false
                }
            } else {
                getItem(position)!!.isIsSelected =  false
            }
        }
        // Each header takes the selection state of the last row in its section.
        try {
            // For example, in an expanded section with rows A and B, deselecting only A leaves B
            // selected, so the header stays checked. A section with no rows, visible or stashed,
            // leaves flag false and its header unchanged. Any exception here is printed, and the
            // remaining headers are skipped.
            for (pos in items!!.indices) {
                if (getItem(pos)!!.url == "HEAD") {
                    val sectionRows = sectionMap[getItem(pos)!!.title]!!
                    var status = false
                    var flag = false
                    if (sectionRows.isEmpty()) {
                        for (i in pos + 1 until items!!.size) {
                            if (getItem(i)!!.url != "HEAD") {
                                status = getItem(i)!!.isIsSelected
                                flag = true
                            } else {
                                break
                            }
                        }
                    } else {
                        for (child in sectionRows) {
                            status = child.isIsSelected
                            flag = true
                        }
                    }
                    if (flag) {
                        getItem(pos)!!.isIsSelected = status
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        notifyDataSetChanged()
        // The box is checked only when every visible row, headers included, is selected, because
        // getSelectedCount skips stashed rows. The label uses countSelected, which does include
        // them.
        selectAllCheckBox.isChecked = getSelectedCount().toString() == items!!.size.toString()
        selectAllCheckBox.text = countSelected().toString() + " " + activity.resources.getString(R.string.selected)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Header rows get view type 0 and every other row 1; onCreateViewHolder inflates the header layout for any type
     * other than 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position)!!.url == "HEAD") {
            HEADER_VIEW_TYPE
        } else {
            1
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row: HistoryBean? = getItem(position)
        if (sectionMap == null || row == null) {
            return
        }
        if (row.url == "HEAD") {
            val headerViewHolder = holder as HeaderViewHolder
            headerViewHolder.historyBean = row
            headerViewHolder.headerTitle.text = row.title
            val sectionRows = sectionMap[row.title]!!
            // An empty stash means the section is expanded, so it gets the down arrow.
            if (sectionRows.isEmpty()) {
                headerViewHolder.expandToggle.setImageResource(R.drawable.list_launch_arrow_mtrl_down)
            } else {
                headerViewHolder.expandToggle.setImageResource(R.drawable.list_launch_arrow_mtrl)
            }
            if (selectAllBar != null) {
                headerViewHolder.checkBox.visibility = View.VISIBLE
                headerViewHolder.checkBox.isChecked = row.isIsSelected
            } else {
                headerViewHolder.checkBox.visibility = View.GONE
            }
            val daysGroup =  headerViewHolder.daysGroup
            val onClickListener = View.OnClickListener { toggleSection(row, headerViewHolder) }
            // Taps on any view the group references toggle the section, and a tap elsewhere on the
            // header goes to onHeaderClicked. Each referenced id is looked up from the group's
            // root view.
            for (id in daysGroup.referencedIds) {
                daysGroup.rootView.findViewById<View>(id).setOnClickListener(onClickListener)
            }
            headerViewHolder.itemView.setOnClickListener { onHeaderClicked(headerViewHolder) }
            return
        } else {
            val historyViewHolder = holder as HistoryViewHolder
            if (row.bitmap != null) {
                val bytes: ByteArray = row.bitmap!!
                val decodedByte = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                historyViewHolder.iconView.setImageBitmap(decodedByte)
            } else if (historyViewHolder.urlView.text.toString() != "HEAD") {
                val task: ThumbnailLoader = ThumbnailLoader(historyViewHolder.iconView, row, defaultIcon, activity.cacheDir)
                task.executeOnExecutor(TaskExecutors.getExecutor());
            }
            historyViewHolder.titleView.text = row.title
            historyViewHolder.urlView.text = row.url
            // In selection mode the options button is swapped for a checkbox that shows the row's
            // stored state.
            if (selectAllBar != null) {
                historyViewHolder.optionsView.visibility = View.GONE
                historyViewHolder.checkBox.visibility = View.VISIBLE
                historyViewHolder.checkBox.isChecked = row.isIsSelected
            } else {
                historyViewHolder.optionsView.visibility = View.VISIBLE
                historyViewHolder.checkBox.visibility = View.GONE
            }

            // The position is read when the button is tapped, so rows inserted or removed above it
            // since binding are counted.
            historyViewHolder.optionsView.setOnClickListener { view -> fragment.showItemMenu(view, historyViewHolder.adapterPosition) }
            historyViewHolder.itemView.setOnClickListener { onItemClicked(historyViewHolder) }
            return
        }
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        // Any type other than 1, including HEADER_VIEW_TYPE, gets the header layout.
        return if (viewType == 1) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.bookmark_item, parent, false)
            HistoryViewHolder(view)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.history_header, parent, false)
            HeaderViewHolder(view)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {

    }

    /**
     * Whether this collapses or expands depends only on whether the stash for this title is empty.
     * The header's index comes from indexOf on the bean the holder was last bound to, so earlier
     * sections that were collapsed or expanded are accounted for.
     */
    private fun toggleSection(row: HistoryBean, holder: HeaderViewHolder) {
        val sectionRows = sectionMap[row.title]!!
        if (sectionRows.isEmpty()) {
            // Collapse: move the section's rows out of the list
            val headerIndex = items!!.indexOf(holder.historyBean)
            val start = headerIndex + 1
            var removed = 0
            // Removing at the same index again and again takes the rows in order. For example, a
            // header at 3 with rows at 4, 5 and 6 before the next header stashes three rows and
            // reports 3 rows removed from 4. If no rows follow the header, the stash stays empty
            // and the section still counts as expanded.
            while (items!!.size > start && getItem(start)!!.url != "HEAD") {
                sectionMap[row.title]!!.add(items!!.removeAt(start))
                removed++
            }
            notifyItemRangeRemoved(start, removed)
            holder.expandToggle.setImageResource(R.drawable.list_launch_arrow_mtrl)
            return
        }
        // Expand: put the stored rows back below the header
        val headerIndex = items!!.indexOf(holder.historyBean)
        val start = headerIndex + 1
        var insertAt = start
        for (child in sectionMap[row.title]!!) {
            items!!.add(insertAt, child)
            insertAt++
        }
        // insertAt - headerIndex - 1 equals the number of rows put back, starting right below the
        // header.
        notifyItemRangeInserted(start, insertAt - headerIndex - 1)
        holder.expandToggle.setImageResource(R.drawable.list_launch_arrow_mtrl_down)
        // The stash is cleared only after the rows are reinserted, which marks the section
        // expanded again; the rows now live in items alone.
        sectionMap[row.title]!!.clear()
    }

    /**
     * In selection mode a header tap toggles its whole section. Otherwise the header's url is
     * "HEAD", which URLUtil.isValidUrl rejects, so the tap does nothing.
     */
    private fun onHeaderClicked(holder: HeaderViewHolder) {
        if (selectAllBar != null) {
            toggleItemSelected(holder.adapterPosition)
            selectAllBar!!.invalidate()
            notifyDataSetChanged()
        } else {
            val url = getItem(holder.adapterPosition)!!.url
            if (URLUtil.isValidUrl(url)) {
                val intent = Intent()
                intent.putExtra("URL", url)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
        }
    }

    /**
     * Outside selection mode, the tapped row's URL goes back to the calling activity as the "URL"
     * extra with RESULT_OK, and the activity finishes.
     */
    private fun onItemClicked(holder: HistoryViewHolder) {
        if (selectAllBar != null) {
            toggleItemSelected(holder.adapterPosition)
            selectAllBar!!.invalidate()
            notifyDataSetChanged()
        } else {
            val url = getItem(holder.adapterPosition)!!.url
            val intent = Intent()
            intent.putExtra("URL", url)
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }
    }

    /**
     * Shows a toast when nothing is selected, counting stashed rows too. Otherwise it builds a
     * bottom dialog whose message depends on whether select-all is checked. The dialog is shown
     * only when it has a window.
     */
    private fun confirmDeleteSelected() {
        if (countSelected() == 0) {
            Toast.makeText(activity, activity.resources.getString(R.string.select_items_to_delete), Toast.LENGTH_SHORT).show()
        } else {
            val dialog = Dialog(activity)
            val view = activity.layoutInflater.inflate(R.layout.new_custom_popup_item, null)
            dialog.setContentView(view)
            val actionButton = view.findViewById<Button>(R.id.btn_action)
            val cancelButton = view.findViewById<Button>(R.id.btn_cancel)
            val title = view.findViewById<AppCompatTextView>(R.id.tv_title)
            if (selectAllCheckBox.isChecked) {
                title.setText(R.string.popup_item_message)
            } else {
                title.setText(R.string.popup_selected_item_message)
            }
            actionButton.setOnClickListener { deleteSelected(dialog) }
            cancelButton.setOnClickListener { dialog.dismiss() }
            if (dialog.window != null) {
                dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                dialog.window!!.setGravity(Gravity.BOTTOM)
                dialog.show()
            }
        }
    }

    /**
     * Collects selected entry rows from the visible list and from collapsed-section stashes, never
     * headers, and passes them to the fragment to delete.
     */
    fun deleteSelected(dialog: Dialog) {
        val deleteItems: ArrayList<HistoryBean> = ArrayList<HistoryBean>()
        for (item in items!!) {
            if (item.url == "HEAD") {
                val sectionRows = sectionMap[item.title]!!
                for (child in sectionRows) {
                    if (child.isIsSelected) {
                        deleteItems.add(child)
                    }
                }
            } else {
                if (item.isIsSelected) {
                    deleteItems.add(item)
                }
            }
        }
        fragment.deleteItems(deleteItems)
        selectAllCheckBox.text = activity.resources.getString(R.string.activity_sites_select_all_text_message)
        selectAllBar!!.visibility = View.GONE
        toolbar.visibility = View.VISIBLE
        tabLayout.visibility = View.VISIBLE
        // Selections are cleared while selectAllBar is still set, because setAllSelected
        // dereferences it. Nulling it afterwards makes rows bind without checkboxes.
        setAllSelected(true)
        selectAllBar = null

        // Detaching and then attaching the fragment in one transaction makes it recreate its view
        // hierarchy.
        val transaction = fragment.requireActivity().supportFragmentManager.beginTransaction()
        transaction.detach(fragment)
        transaction.attach(fragment)
        transaction.commit()
        dialog.dismiss()
    }

    companion object {
        const val HEADER_VIEW_TYPE = 0

        @JvmStatic
        fun lockOf(adapter: SitesAdapter): Any {
            return adapter.lock
        }
    }
}
