/*
 * Wraps a list of videos as one kind of SDK state.
 */
package com.velsalin.fireworklibrary

data class Videos(val videos: List<Video>) : SdkState() {

}
