package vast

/**
 * One ad of a VAST document: its impression URLs, its tracking URLs by event, and its progress
 * URLs by offset in milliseconds.
 */
class VastModel(
    val impressionUrls: List<String>?,
    val trackingEvents: Map<VastEvent, List<String>>,
    val htOffsetDurations: Map<Long, String>
)
