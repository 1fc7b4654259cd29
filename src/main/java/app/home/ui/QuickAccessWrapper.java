/*
 * Carries one QuickAccessBean in a field readable within this package.
 */
package app.home.ui;

import com.lorbevel.browser.beans.QuickAccessBean;

public final class QuickAccessWrapper {

    QuickAccessBean bean;

    public QuickAccessWrapper(QuickAccessBean bean) {
        this.bean = bean;
    }
}
