package browserview;

/** The browser screen that holds the tab lists. */
public interface BrowserUi {
}
