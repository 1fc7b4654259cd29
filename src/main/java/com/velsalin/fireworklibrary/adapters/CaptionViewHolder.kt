/*
 * Holds the thumbnail and caption views of an item layout, found by id, so the feed adapter can
 * fill them.
 */
package com.velsalin.fireworklibrary.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velsalin.fireworklibrary.ViewIds

class CaptionViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
    val imageView = view.findViewById<ImageView>(ViewIds.thumbnail)
    val textView = view.findViewById<TextView>(ViewIds.caption)
}
