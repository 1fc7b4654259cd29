package com.velsalin.fireworklibrary.example

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.velsalin.fireworklibrary.R

/**
 * The example of the video feed library: a feed of the feed service's videos (the manifest's
 * Firework:BaseURL); a tap opens the player on that video.
 */
class FeedExampleActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Nothing beyond setting the layout happens here.
        setContentView(R.layout.activity_feed_example)
    }
}
