package com.install4j.gui.actions;

import com.welneria.internal.gui.LocalizedAction;
import com.install4j.AppUi;
import com.install4j.Install4JApplication;
import com.install4j.api.Util;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URI;

/**
 * Opens a contact page of the vendor (support, sales) in the browser.
 */
public abstract class ContactAction extends LocalizedAction {

    protected ContactAction(String name) {
        super(name, AppUi.loadIcon("contact.svg"));
    }

    /**
     * The target of the vendor's redirect page, such as "support".
     */
    protected abstract String getTarget();

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            Util.showUrl(URI.create(Install4JApplication.REDIRECT_URL2 + "&target=" + getTarget()).toURL());
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
    }
}
