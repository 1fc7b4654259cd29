/*
 * Carries a name and a byte payload to the listeners reached through BrowserEventHub; both fields
 * start as null.
 */
package app.helpers;

public final class FetchResult {
    String name = null;
    byte[] payload = null;

    public final byte[] getPayload() {
        return this.payload;
    }

    public final String getName() {
        return this.name;
    }

    public final void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
