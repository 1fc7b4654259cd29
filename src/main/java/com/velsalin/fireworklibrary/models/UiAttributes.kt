package com.velsalin.fireworklibrary.models

/**
 * How the feed's items look: viewType is a custom item layout (or -1), titleLayout the title's
 * position (2 below the thumbnail, else over it).
 */
class UiAttributes(val viewType: Int, val showTitle: Boolean, val titleLayout: Int, val textStyle: Int, val imageStyle: Int)
