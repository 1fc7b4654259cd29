package b3;

import android.content.Context;

/**
 * Assigns the ten full-screen web app slots (WebAppActivity0 to 9). A url keeps the slot it was
 * given until that slot's activity is destroyed.
 */
public class WebAppSlots {
    public static final int SLOTS = 10;
    /**
     * Created lazily under the class lock. The context is not kept.
     */
    private static WebAppSlots instance;

    private final String[] slotUrls = new String[SLOTS];
    private final boolean[] slotUsed = new boolean[SLOTS];

    public static synchronized WebAppSlots getInstance(Context context) {
        if (instance == null) {
            instance = new WebAppSlots();
        }
        return instance;
    }

    /**
     * The slot already showing this url, else the first free slot (now given to the url), else -1.
     */
    public synchronized int assignSlot(String url) {
        for (int i = 0; i < SLOTS; i++) {
            // A url that already holds a slot gets the same slot back, so one site never takes two
            // activities.
            if (slotUrls[i] != null && slotUrls[i].equals(url)) {
                return i;
            }
        }
        for (int i = 0; i < SLOTS; i++) {
            // A slot is free only when it has no url and its activity is not running.
            if (slotUrls[i] == null && !slotUsed[i]) {
                slotUrls[i] = url;
                return i;
            }
        }
        return -1;
    }

    /** The slot's activity is running. */
    public synchronized void markUsed(int slot) {
        // The slot must be 0 to 9. Passing -1 from assignSlot throws
        // ArrayIndexOutOfBoundsException.
        slotUsed[slot] = true;
    }

    /** The slot's activity is gone: the slot is free for another url. */
    public synchronized void release(int slot) {
        // Clears both marks so that assignSlot can hand this slot out again.
        slotUsed[slot] = false;
        slotUrls[slot] = null;
    }
}
