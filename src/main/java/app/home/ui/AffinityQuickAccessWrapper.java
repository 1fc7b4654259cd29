/*
 * Holds one AffinityQuickAccessBean in a package-visible field so code in this package can read
 * it.
 */
package app.home.ui;

import com.lorbevel.browser.beans.AffinityQuickAccessBean;

public final class AffinityQuickAccessWrapper {

    AffinityQuickAccessBean bean;

    public AffinityQuickAccessWrapper(AffinityQuickAccessBean bean) {
        this.bean = bean;
    }

}
