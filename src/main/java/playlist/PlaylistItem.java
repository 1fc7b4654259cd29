package playlist;

/**
 * One entry of a playlist file: the address (or path) of a media segment.
 */
public final class PlaylistItem {
    /**
     * Kept as written in the playlist; a relative entry is not resolved here.
     */
    private final String url;

    public PlaylistItem(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
