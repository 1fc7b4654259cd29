/*
 * Receives the result of a suggestion load. When the list is non-empty, it shows the first
 * suggestion's title in the owning activity and then refreshes that activity's tab list.
 */
package app.home.ui;

import com.lorbevel.browser.beans.SuggestionBean;
import com.lorbevel.browser.ui.BrowserMainActivity;

import java.util.List;

import loader.LoadCallback;

public final class SuggestionLoadCallback extends LoadCallback {

    final BrowserMainActivity owner;

    public SuggestionLoadCallback(BrowserMainActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onLoadFinished(Object result) {

        List<SuggestionBean> suggestionBeanList = (List<SuggestionBean>) result;

        try {

            // A null or empty result does nothing. Exceptions from the two activity calls are
            // printed and dropped.
            if (suggestionBeanList != null && suggestionBeanList.size() > 0) {

                owner.showSuggestion(((SuggestionBean) suggestionBeanList.get(0)).getTitle());

                owner.refreshTabsList();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

}
