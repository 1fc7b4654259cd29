/*
 * Hosts a tabbed pager whose tab titles come from the tutorial_type string array. onCreate first
 * styles the status bar by night mode and the IsIncognito extra, then inflates the layout, sets
 * PageChangeCallback as the pager adapter and links the tabs to the pager with TabLayoutMediator.
 * The back button finishes the activity.
 */
package com.lorbevel.browser.ui.QuickAccess.talvatro

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.TabTitleSource
import androidx.core.content.ContextCompat

import com.google.android.material.tabs.TabLayoutMediator
import com.superfast.video.downloader.R

import app.ui.binding.TalvaTroBinding
import app.talvatro.PageChangeCallback

class TalvaTroActivity : AppCompatActivity() {
    private lateinit var binding: TalvaTroBinding
    private var isIncognito: Boolean = false

    companion object {
        const val NO_TAB = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to false when the extra is absent.
        isIncognito = intent.getBooleanExtra("IsIncognito", false)
        // Only the explicit night-no and night-yes modes change the window; an undefined night
        // mode leaves the theme's status bar as it is.
        when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_NO -> {
                if (isIncognito) {
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                    window.statusBarColor = ContextCompat.getColor(this, R.color.app_main_incognito_color)
                } else {
                    // In light mode outside incognito, the translucent flag is cleared and
                    // bar-background drawing enabled so that statusBarColor takes effect.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window.statusBarColor = ContextCompat.getColor(this, R.color.app_color)
                }
            }
            Configuration.UI_MODE_NIGHT_YES -> {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            }
        }
        binding = TalvaTroBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val tabTitle = resources.getStringArray(R.array.tutorial_type)

        binding.viewPager.adapter = PageChangeCallback(this)
        // Setting the offscreen limit to the title count keeps every page alive; with three
        // titles, all three pages stay loaded.
        binding.viewPager.offscreenPageLimit = tabTitle.size
        TabLayoutMediator(binding.tabLayout, binding.viewPager, TabTitleSource(4, tabTitle)).attach()
        binding.ivBack.setOnClickListener {
            finish()
        }
    }
}
