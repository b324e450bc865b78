/*
 * F1 action that appends the current view's start key, URL-encoded, to a help base URL and opens
 * the result with Util.showUrl. The base can be replaced by the system property install4j.helpUrl.
 * Otherwise it is the redirect URL with target and topic parameters.
 */
package com.install4j.c.actions;

import com.welneria.internal.gui.LocalizedAction;
import com.install4j.AppUi;
import com.install4j.Install4JApplication;
import com.install4j.api.Util;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.swing.KeyStroke;

/**
 * Opens the help topic of the selected section in the browser.
 */
public class HelpContentsAction extends LocalizedAction {
    /**
     * The base of the help URLs; the help topic is appended.
     */
    public static final String HELP_URL = System.getProperty("install4j.helpUrl", Install4JApplication.REDIRECT_URL2 + "&target=help&topic=");

    private final ProjectFrame frame;

    public HelpContentsAction(ProjectFrame frame) {
        super(Messages2.message("help.contents.action", "&Help Contents"), AppUi.loadIcon("help.svg"));
        this.frame = frame;
        setShortDescription(Messages2.message("help.contents.description", "Show the help for the current view"));
        setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The start view key of the content view serves as the help topic.
        String topic = frame.getContentView().getStartViewKey();
        try {
            // The topic is encoded as UTF-8 form data. For example, a key "a b" becomes "a+b" at
            // the end of the URL.
            Util.showUrl(URI.create(HELP_URL + URLEncoder.encode(topic, StandardCharsets.UTF_8)).toURL());
        } catch (MalformedURLException | IllegalArgumentException ex) {
            // A malformed or relative URL only prints a stack trace. The user sees no message.
            ex.printStackTrace();
        }
    }
}
