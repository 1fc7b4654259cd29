package app.browser.listeners;

/** The main browser screen, as the page client and the event hub see it. */
public interface BrowserMainListener {
}
