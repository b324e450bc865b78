/*
 * Help action that asks the application singleton to open the order page. It keeps no state of its
 * own.
 */
package com.install4j.c.actions;

import com.welneria.internal.gui.LocalizedAction;
import com.install4j.AppUi;
import com.install4j.Install4JApplication;
import com.install4j.build.Messages2;

import java.awt.event.ActionEvent;

/**
 * Opens the order page in the browser.
 */
public class PurchaseOnlineAction extends LocalizedAction {

    public PurchaseOnlineAction() {
        super(Messages2.message("help.purchase.action", "&Purchase Online"), AppUi.loadIcon("purchase.svg"));
        setShortDescription(Messages2.message("help.purchase.description", "Buy a license online"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The order address comes from the application instance, not from this class.
        Install4JApplication.getInstance().openOrderUrl();
    }
}
