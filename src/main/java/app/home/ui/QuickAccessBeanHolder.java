/*
 * Wraps one QuickAccessBean in a package-visible field for code in this package.
 */
package app.home.ui;

import com.lorbevel.browser.beans.QuickAccessBean;

public final class QuickAccessBeanHolder {
    QuickAccessBean bean;

    public QuickAccessBeanHolder(QuickAccessBean bean) {
        this.bean = bean;
    }
}
