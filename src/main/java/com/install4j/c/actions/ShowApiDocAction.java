/*
 * Help action that opens a fixed documentation address in the browser through Util.showUrl.
 */
package com.install4j.c.actions;

import com.welneria.internal.gui.LocalizedAction;
import com.install4j.AppUi;
import com.install4j.Install4JApplication;
import com.install4j.api.Util;
import com.install4j.build.Messages2;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URI;

/**
 * Opens the documentation of the API for custom code in the browser.
 */
public class ShowApiDocAction extends LocalizedAction {
    /**
     * Read once when the class loads. The system property install4j.apiDocUrl, if set, replaces
     * the default redirect address with the api target appended.
     */
    public static final String API_DOC_URL = System.getProperty("install4j.apiDocUrl", Install4JApplication.REDIRECT_URL2 + "&target=api");

    public ShowApiDocAction() {
        super(Messages2.message("help.apiDoc.action", "&API Documentation"), AppUi.loadIcon("api_doc.svg"));
        setShortDescription(Messages2.message("help.apiDoc.description", "Show the documentation of the {0,comment:product name} API", "install4j"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            Util.showUrl(URI.create(API_DOC_URL).toURL());
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
    }
}
