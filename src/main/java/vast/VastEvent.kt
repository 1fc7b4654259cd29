package vast

/**
 * The VAST tracking events the player reports, named as in a VAST document's Tracking elements.
 */
enum class VastEvent {
    /**
     * Names must match the event attribute exactly, since VastParser compares by name.
     */
    creativeView, start, firstQuartile, midpoint, thirdQuartile, complete, mute, unmute, pause, resume
}
