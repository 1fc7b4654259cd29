package browserview;

import android.view.View;

/** The screen that shows the current tab's view. */
public interface BrowserView {
    /**
     * Called with the view the screen should show for the current tab.
     */
    void setTabView(View view);
}
