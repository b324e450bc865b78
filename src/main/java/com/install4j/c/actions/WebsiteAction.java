/*
 * Help action that opens whatever web address its creator passes in, rather than a fixed one.
 */
package com.install4j.c.actions;

import com.welneria.internal.gui.LocalizedAction;
import com.install4j.AppUi;
import com.install4j.api.Util;
import com.install4j.build.Messages2;

import java.awt.event.ActionEvent;
import java.net.URL;

/**
 * Opens the product's web site in the browser.
 */
public class WebsiteAction extends LocalizedAction {
    private final URL url;

    public WebsiteAction(URL url) {
        // The product name fills the {0} placeholder in both the label and the description.
        super(Messages2.message("help.website.action", "{0,comment:product name} on the &Web", "install4j"), AppUi.loadIcon("website.svg"));
        this.url = url;
        setShortDescription(Messages2.message("help.website.description", "Visit the web site of {0,comment:product name}", "install4j"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Util.showUrl(url);
    }
}
