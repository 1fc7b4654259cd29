/*
 * Shows one of four how-to-download tutorial layouts, chosen by a string passed in the fragment
 * arguments under "tut_type". onCreate reads that string, onCreateView inflates the binding, and
 * onViewCreated matches the string against localized resource labels to pick which included layout
 * gets show() and formatted step titles.
 */
package app.talvatro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.superfast.video.downloader.R
import databinding.FragmentHowToDownloadBinding
import viewutils.show

class TalvaTroFragment : Fragment() {

    private lateinit var type: String
    private lateinit var binding: FragmentHowToDownloadBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing arguments bundle makes requireArguments throw, and a missing "tut_type" key
        // throws IllegalStateException, so callers must always supply this key.
        type = requireArguments().getString("tut_type") ?: throw IllegalStateException()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false leaves attaching the returned root to container up to the fragment
        // manager.
        binding = FragmentHowToDownloadBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each branch compares against text fetched from resources in the current locale, so the
        // argument must equal that translated label exactly; with no else branch, an unmatched
        // value makes this code show and fill no layout.
        when (type) {
            requireContext().getString(R.string.any_website) -> {
                binding.layoutTalvaTroWebsite.root.show()
            }

            requireContext().getString(R.string.facebook) -> {
                with(binding.layoutTalvaTroFacebook) {
                    root.show()
                    // Step title ids encode the method as their first digit: step 11 (share to)
                    // and 12 (select app) belong to method 1, while 21 (copy link) and 22 (open
                    // app) belong to method 2.
                    tvMethod1.text = requireContext().getString(R.string.how_to_download_method_number, 1)
                    tvMethod2.text = requireContext().getString(R.string.how_to_download_method_number, 2)
                    tvTitleStep11.text = requireContext().getString(R.string.how_to_download_open_app_and_share_to, requireContext().getString(R.string.facebook))
                    tvTitleStep21.text = requireContext().getString(R.string.how_to_download_open_app_and_copy_link, requireContext().getString(R.string.facebook))
                    tvTitleStep12.text = requireContext().getString(R.string.how_to_download_select_app_text, requireContext().getString(R.string.app_name))
                    tvTitleStep22.text = requireContext().getString(R.string.how_to_download_open_app_text, requireContext().getString(R.string.app_name))
                }
            }

            requireContext().getString(R.string.instagram) -> {
                with(binding.layoutTalvaTroInstagram) {
                    root.show()
                    // Mirrors the Facebook block, substituting the Instagram label into the share
                    // and copy-link steps.
                    tvMethod1.text = requireContext().getString(R.string.how_to_download_method_number, 1)
                    tvMethod2.text = requireContext().getString(R.string.how_to_download_method_number, 2)
                    tvTitleStep11.text = requireContext().getString(R.string.how_to_download_open_app_and_share_to, requireContext().getString(R.string.instagram))
                    tvTitleStep21.text = requireContext().getString(R.string.how_to_download_open_app_and_copy_link, requireContext().getString(R.string.instagram))
                    tvTitleStep12.text = requireContext().getString(R.string.how_to_download_select_app_text, requireContext().getString(R.string.app_name))
                    tvTitleStep22.text = requireContext().getString(R.string.how_to_download_open_app_text, requireContext().getString(R.string.app_name))
                }
            }

            requireContext().getString(R.string.whatsapp) -> {
                binding.layoutTalvaTroWhatsapp.root.show()
                // Only the step 3 title gets runtime text here, formatted with the app name.
                binding.layoutTalvaTroWhatsapp.tvTitleStep3.text = requireContext().getString(R.string.how_to_download_open_app_and_status_download_text, requireContext().getString(R.string.app_name))
            }
        }
    }
}
