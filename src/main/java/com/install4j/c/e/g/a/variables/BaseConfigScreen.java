/*
 * Common abstract parent of these media wizard screens, passing the wizard context and screen name
 * straight to the media screen base.
 */
package com.install4j.c.e.g.a.variables;

import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;

public abstract class BaseConfigScreen extends MediaScreenBase {

    // Construction

    protected BaseConfigScreen(MediaFileWizard context, String name) {
        super(context, name);
    }
}
