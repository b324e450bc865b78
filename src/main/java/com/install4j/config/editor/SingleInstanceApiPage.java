/*
 * A single-instance page variant that supplies help text about registering a startup handler
 * through the launcher API. SingleInstancePage appends this text to the check box description.
 */
package com.install4j.config.editor;

import com.install4j.launcher.Messages2;
import com.install4j.launcher3.LauncherPage;

import org.jetbrains.annotations.NotNull;

public class SingleInstanceApiPage extends SingleInstancePage {
    public SingleInstanceApiPage(LauncherPage ctx) {
        super(ctx);
    }

    @Override
    protected @NotNull String getApiDescription() {
        return Messages2.html("single.instance.api.description",
                    "In the <tt>Controller</tt> class of the <a href=\"exe4j.service\">exe4j launcher API</a> you can register a startup handler to receive " +
                     "the command line parameters if the same user has started the executable again. " +
                     "In this way, you can handle file associations with a single application instance.");
    }

}
