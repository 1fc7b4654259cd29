/*
 * Parses a VAST document in two steps. load stores the parsed DOM, or null when parsing throws,
 * and build reads the first Ad element into a VastModel. Tracking elements whose event is progress
 * go into a map keyed by offset in milliseconds. Other events go under the VastEvent of the same
 * name, and names that match none are dropped.
 */
package vastparser

import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.xml.sax.InputSource
import vast.VastEvent
import vast.VastModel

/**
 * Reads a VAST document; build() gives its first ad, or null when it has none (the "no ad"
 * answer) or does not parse.
 */
class VastParser {
    private var document: Document? = null

    fun load(xml: String) {
        document = try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(InputSource(StringReader(xml)))
        } catch (e: Exception) {
            null
        }
    }

    fun build(): VastModel? {
        // getElementsByTagName searches all descendants, so Impression and Tracking tags anywhere
        // under the first Ad are taken, including nested ones.
        val ad = document?.getElementsByTagName("Ad")?.item(0) as Element? ?: return null
        val impressions = texts(ad, "Impression")
        val events = HashMap<VastEvent, MutableList<String>>()
        val offsets = HashMap<Long, String>()
        val tracking = ad.getElementsByTagName("Tracking")
        for (i in 0 until tracking.length) {
            val element = tracking.item(i) as Element
            val url = element.textContent.trim()
            val name = element.getAttribute("event")
            if (name == "progress") {
                // The offset is split at colons into base-60 parts: "00:00:05.5" folds to 5.5
                // seconds, which is 5500 ms. A part that cannot be read counts as 0, so "50%" maps
                // to 0. Two entries with the same offset keep the last URL.
                val parts = element.getAttribute("offset").split(":").map { it.toDoubleOrNull() ?: 0.0 }
                offsets[(parts.fold(0.0) { total, part -> total * 60 + part } * 1000).toLong()] = url
            } else {
                // Names match the enum exactly and with case; several Tracking elements for one
                // event are all kept in document order.
                VastEvent.values().firstOrNull { it.name == name }?.let { events.getOrPut(it) { ArrayList() }.add(url) }
            }
        }
        return VastModel(impressions, events, offsets)
    }

    private fun texts(parent: Element, tag: String): List<String> {
        val nodes = parent.getElementsByTagName(tag)
        return List(nodes.length) { nodes.item(it).textContent.trim() }
    }
}
