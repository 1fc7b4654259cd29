package app.talvatro

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.superfast.video.downloader.R

/**
 * The pages of the tutorial screen: one TalvaTroFragment for each item of R.array.tutorial_type,
 * handed that item as its "tut_type".
 */
class PageChangeCallback(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    /**
     * Read once on construction; the page count and each page's type come from this array, in its
     * order.
     */
    private val tutorialTypes: Array<String> = activity.resources.getStringArray(R.array.tutorial_type)

    override fun getItemCount(): Int = tutorialTypes.size

    override fun createFragment(position: Int): Fragment {
        val fragment = TalvaTroFragment()
        // The type goes in the arguments, so a fragment the adapter recreates still has it.
        fragment.arguments = bundleOf("tut_type" to tutorialTypes[position])
        return fragment
    }
}
