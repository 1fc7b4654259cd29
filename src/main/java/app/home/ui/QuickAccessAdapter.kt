/*
 * Feeds a RecyclerView with home-screen quick-access tiles: at construction it reads two lists
 * from DatabaseHelper and flattens them into one mixed items list with a header tile at position
 * 0. getItemViewType maps each entry's class to one of four view types, onCreateViewHolder
 * inflates a layout per type, and onBindViewHolder fills it and wires the clicks. Taps open the
 * speed-dial screen, ad redirect links, bookmark URLs or featured apps, and a long press on a web
 * tile opens an edit/delete menu. Several actions cast the context or host to BrowserMainActivity,
 * so the adapter only works hosted by that activity.
 */
package app.home.ui

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.browser.AppPreferences
import app.helpers.AppUtils
import callbacks.QuickAccessListener
import com.lorbevel.browser.beans.AffinityQuickAccessBean
import com.lorbevel.browser.beans.QuickAccessBean
import com.lorbevel.browser.ui.BrowserMainActivity
import com.lorbevel.browser.ui.QuickAccess.Super.SpeedDialActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.firebase.analytics.FirebaseAnalytics
import com.superfast.video.downloader.R
import database.DatabaseHelper
import social.FeaturedAppLauncher
import featured.FeaturedAppType

class QuickAccessAdapter(@JvmField internal val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    internal val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Holds a HeaderItem followed by AffinityQuickAccessWrapper, QuickAccessWrapper and
     * QuickAccessBeanHolder entries; it stays null until buildItems finds at least one bean.
     */
    internal var items: ArrayList<Any?>? = null
    internal var quickAccessBeans: List<QuickAccessBean>? = null
    internal var affinityBeans: List<AffinityQuickAccessBean>? = null
    private val host: QuickAccessListener
    internal var settings = AppPreferences.getInstance(context)

    init {
        // The context must implement QuickAccessListener, otherwise this cast throws
        // ClassCastException while the adapter is being constructed.
        host = context as QuickAccessListener
        // Both lists are loaded before buildItems runs, because buildItems reads these fields
        // rather than taking parameters.
        affinityBeans = DatabaseHelper.getInstance(context).getAffinityQuickAccessList()
        quickAccessBeans = DatabaseHelper.getInstance(context).getQuickAccessList()
        buildItems()
    }

    /**
     * Affinity entries come first, then quick-access beans; a bean with an empty name becomes a
     * QuickAccessBeanHolder (a social tile), any other a QuickAccessWrapper. For example, 2
     * affinity beans and 3 quick-access beans give 6 items: the header at 0, affinity tiles at 1
     * and 2, the rest at 3 to 5.
     */
    private fun buildItems() {
        val items: MutableList<Any> = ArrayList()
        if (affinityBeans != null && !affinityBeans!!.isEmpty()) {
            for (bean in affinityBeans!!) {
                items.add(AffinityQuickAccessWrapper(bean))
            }
        }
        if (quickAccessBeans != null && !quickAccessBeans!!.isEmpty()) {
            for (bean in quickAccessBeans!!) {
                if (bean.name.isEmpty()) {
                    items.add(QuickAccessBeanHolder(bean))
                } else {
                    items.add(QuickAccessWrapper(bean))
                }
            }
        }

        // With no beans at all this returns before touching this.items, so no header is added,
        // nothing is notified, and the previous list (null on the first call) stays in place.
        if (items.isEmpty()) {
            return
        }
        items.add(0, HeaderItem())
        if (this.items != null) {
            this.items!!.clear()
        }
        // The old list is cleared first and a fresh copy is stored, so any other holder of the old
        // list sees it empty.
        this.items = ArrayList(items)
        notifyDataSetChanged()
    }

    /**
     * The header and web tiles share speed_dial_item but get different holders; any type other
     * than the four constants throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            QUICK_ACCESS_ADD -> {
                val addView = inflater.inflate(R.layout.speed_dial_item, parent, false)
                return AppImageItemViewHolder(this, addView)
            }

            QUICK_ACCESS_WEB -> {
                val itemQuickAccess = inflater.inflate(R.layout.speed_dial_item, parent, false)
                return AppNameItemViewHolder(this, itemQuickAccess)
            }

            QUICK_ACCESS_SOCIAL -> {
                val itemFacebook = inflater.inflate(R.layout.item_quick_access, parent, false)
                return IconTextViewHolder(itemFacebook)
            }

            QUICK_ACCESS_AD -> {
                val itemAd = inflater.inflate(R.layout.affinity_quick_accessl_item, parent, false)
                return AppItemViewHolder(this, itemAd)
            }
        }
        throw IllegalArgumentException("Unknown view type: $viewType")
    }

    /**
     * Checks run in order and anything not matched, in practice a QuickAccessBeanHolder, falls
     * through to the social type; onBindViewHolder later casts those positions to
     * QuickAccessBeanHolder.
     */
    override fun getItemViewType(position: Int): Int {
        if (items!![position] is HeaderItem) {
            return QUICK_ACCESS_ADD
        } else if (items!![position] is QuickAccessWrapper) {
            return QUICK_ACCESS_WEB
        } else if (items!![position] is AffinityQuickAccessWrapper) {
            return QUICK_ACCESS_AD
        }
        return QUICK_ACCESS_SOCIAL
    }

    /**
     * Each holder class comes from exactly one view type, so the holder's class tells which
     * wrapper sits at this position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AppImageItemViewHolder) {
            holder.titleView.text = context.resources.getString(R.string.add)
            Glide.with(context).load(R.drawable.speed_dial_add)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.imageView)
            holder.itemView.setOnClickListener { openSpeedDial() }
        } else if (holder is AppItemViewHolder) {
            val item = items!![position] as AffinityQuickAccessWrapper
            holder.titleView.text = item.bean.brand
            val textSize = AppUtils.getDimension(context, R.dimen.sp_value_11)
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            holder.titleView.ellipsize = TextUtils.TruncateAt.END
            // Characters up to and including the space are trimmed; a null or blank URL clears the
            // Glide request and the image so a recycled view does not keep another brand's
            // picture.
            var brandImage = if (item.bean.brand_image_url != null) item.bean.brand_image_url.trim { it <= ' ' } else null
            if (!brandImage.isNullOrEmpty()) {
                Glide.with(context).load(brandImage).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(holder.imageView)
            } else {
                Glide.with(context).clear(holder.imageView)
                holder.imageView.setImageDrawable(null)
            }
            holder.itemView.setOnClickListener { view -> openAdLink(item) }
        } else if (holder is IconTextViewHolder) {
            val holder = holder as IconTextViewHolder
            val item = items!![position] as QuickAccessBeanHolder
            holder.labelView.text = item.bean.title
            // colorCode here is an identifier, not a colour; the constants differ, so at most one
            // of these checks loads an icon, and a code matching none loads nothing.
            if (item.bean.colorCode == QUICK_ACCESS_FACEBOOK) {
                Glide.with(context).load(R.drawable.speed_dial_fb)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.iconView)
            }
            if (item.bean.colorCode == QUICK_ACCESS_INSTAGRAM) {
                Glide.with(context).load(R.drawable.speed_dial_insta)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.iconView)
            }
            if (item.bean.colorCode == QUICK_ACCESS_TIK_TOK) {
                Glide.with(context).load(R.drawable.speed_dial_tiktok)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.iconView)
            }
            if (item.bean.colorCode == QUICK_ACCESS_TWITTER) {
                Glide.with(context).load(R.drawable.speed_dial_twitter)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.iconView)
            }

            if (item.bean.colorCode == QUICK_ACCESS_STATUS_SAVER) {
                Glide.with(context).load(R.drawable.icon_whatsapp)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.iconView)
            }
            if (item.bean.colorCode == QUICK_ACCESS_PRIVATE_FOLDER) {
                Glide.with(context).load(R.drawable.private_lock_folder)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.iconView)
            }

            holder.itemView.setOnClickListener { view -> handleSocialClick(item) }
        } else if (holder is AppNameItemViewHolder) {
            // Returns without binding when the quick-access list is empty or null.
            if (quickAccessBeans == null || quickAccessBeans!!.isEmpty()) return
            val holder = holder as AppNameItemViewHolder
            val item = items!![position] as QuickAccessWrapper
            holder.titleView.text = item.bean.title.trim { it <= ' ' }
            // getDimension returns pixels, which is why the size is set with COMPLEX_UNIT_PX.
            val textSize = context.resources.getDimension(R.dimen._11sdp)
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            holder.titleView.ellipsize = TextUtils.TruncateAt.END
            val background =
                ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.icon_circle,
                    null
                )

            // For web tiles colorCode is used as a real colour, tinting the circular background
            // behind the name text.
            background!!.setTint(item.bean.colorCode)
            holder.imageContainer.background = background
            holder.nameView.text = item.bean.name
            holder.itemView.setOnClickListener { view -> openBookmarkUrl(item) }
            // Returning true consumes the long press, so the click listener does not also open the
            // URL.
            holder.itemView.setOnLongClickListener { view ->
                showItemPopup(
                    item,
                    view
                )
                true
            }
        }
    }

    /**
     * The bookmark URL is handed to the host activity's performSearch, which requires the host to
     * be a BrowserMainActivity.
     */
    private fun openBookmarkUrl(item: QuickAccessWrapper) {
        val bookmarkBean = item.bean
        val url = bookmarkBean.url
        (host as BrowserMainActivity).performSearch(url)

    }

    fun openSpeedDial() {
        val intent = Intent(context, SpeedDialActivity::class.java)
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the context is not an
        // Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    private fun showItemPopup(item: QuickAccessWrapper, view: View) {
        showPopupMenu(view, item.bean)
    }

    /**
     * The menu is inflated through PopupMenu but displayed by MenuPopupHelper so that
     * setForceShowIcon can show the item icons; tryShow returns false only when it cannot show the
     * popup, and that case throws.
     */
    private fun showPopupMenu(view: View, bookmarkBean: QuickAccessBean) {
        val popup = PopupMenu(view.context, view, Gravity.NO_GRAVITY)
        popup.inflate(R.menu.quick_access_menu)
        val menuHelper = MenuPopupHelper(
            view.context,
            popup.menu as MenuBuilder,
            view,
            false,
            com.ironsource.sdk.mediation.R.attr.popupMenuStyle,
            0
        )
        menuHelper.setForceShowIcon(true)
        if (!menuHelper.tryShow()) {
            throw IllegalStateException("MenuPopupHelper cannot be used without an anchor")
        }
        val editItem = popup.menu.findItem(R.id.edit_item)
        // The entry whose URL is "bookmarks" in any letter case cannot be edited: its edit item is
        // disabled and its icon dimmed to alpha 100 of 255.
        if (bookmarkBean.url.equals("bookmarks", ignoreCase = true)) {
            editItem.isEnabled = false
            editItem.icon.alpha = 100
        } else {
            editItem.isEnabled = true
            editItem.icon.alpha = 255
        }
        // The listener passes the long-pressed bean along, so handleMenuItem acts on that tile's
        // bean.
        popup.setOnMenuItemClickListener { item -> handleMenuItem(bookmarkBean, item) }
    }

    private fun handleMenuItem(
        bookmarkBean: QuickAccessBean,
        item: MenuItem
    ): Boolean {
        // Edit opens SpeedDialActivity with the bean under the "EDIT" extra; delete removes the
        // row from the database and asks the host to refresh, since items here is not changed
        // directly. Any other id returns false.
        when (item.itemId) {
            R.id.edit_item -> {
                val intent = Intent(context, SpeedDialActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("EDIT", bookmarkBean)
                context.startActivity(intent)
                return true
            }

            R.id.delete_item -> {
                DatabaseHelper.getInstance(context).deleteQuickAccess(bookmarkBean)
                (host as BrowserMainActivity).refreshTabsList()
                return true
            }
        }
        return false
    }


    /**
     * Reports 0 while items is still null, so the list shows nothing until buildItems has stored a
     * list.
     */
    override fun getItemCount(): Int {
        return if (items != null) items!!.size else 0
    }

    private fun handleSocialClick(item: QuickAccessBeanHolder) {
        // Codes matching no branch do nothing; the status saver branch needs the context itself to
        // be a BrowserMainActivity.
        when (item.bean.colorCode) {
            QUICK_ACCESS_FACEBOOK ->                 // Handle Facebook click
                FeaturedAppLauncher.launch(context, FeaturedAppType.FACEBOOK)

            QUICK_ACCESS_INSTAGRAM ->                 // Handle Instagram click
                FeaturedAppLauncher.launch(context, FeaturedAppType.INSTAGRAM)

            QUICK_ACCESS_TIK_TOK ->                 // Handle TikTok click
                FeaturedAppLauncher.launch(context, FeaturedAppType.TIKTOK)

            QUICK_ACCESS_TWITTER ->                 // Handle Twitter click
                FeaturedAppLauncher.launch(context, FeaturedAppType.TWITTER)

            QUICK_ACCESS_STATUS_SAVER ->                 // Handle Status Saver click
                (context as BrowserMainActivity).openPririRelSaver()

            QUICK_ACCESS_PRIVATE_FOLDER -> {
                // Named by class name: PrivateFolderActivity comes with the private folder's own
                // screens, and the tile opens it once it is there.
                val intent = Intent().setClassName(context, "com.lorbevel.browser.ui.privatefolder.activity.PrivateFolderActivity")
                // startActivity throws ActivityNotFoundException if that class is not in the app,
                // and in that case the analytics event below is never logged.
                context.startActivity(intent)
                FirebaseAnalytics.getInstance(context).logEvent("private_folder_clicks", null)
            }
        }
    }

    /**
     * Only ad_redirect_url is used for navigation; it opens through the host's openInBrowser with
     * both boolean arguments false.
     */
    private fun openAdLink(item: AffinityQuickAccessWrapper) {
        val brand = item.bean.brand
        val url = item.bean.ad_redirect_url
        val name = item.bean.brand
        (host as BrowserMainActivity).openInBrowser(url, false, false)
    }


    companion object {
        /**
         * View type ids share numeric values with the colour-code constants below, but the two
         * sets are only ever compared in separate places.
         */
        private const val QUICK_ACCESS_ADD = 1
        private const val QUICK_ACCESS_WEB = 2
        private const val QUICK_ACCESS_SOCIAL = 3
        private const val QUICK_ACCESS_AD = 4

        // Color codes that identify the built-in shortcuts
        private const val QUICK_ACCESS_FACEBOOK = 1
        private const val QUICK_ACCESS_INSTAGRAM = 2
        private const val QUICK_ACCESS_TWITTER = 3
        private const val QUICK_ACCESS_STATUS_SAVER = 8
        private const val QUICK_ACCESS_PRIVATE_FOLDER = 9
        private const val QUICK_ACCESS_TIK_TOK = 33
    }
}
