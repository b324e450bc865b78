/*
 * Holds shared pieces of the module selection UI: an informational message shown when the selected
 * JDK is not modular, and HTML help text about JMOD files. Because this is a Kotlin object,
 * helpText is computed once, when the object is first initialized.
 */
package com.install4j.c.e.d.jdkselect

import com.welneria.internal.gui.AppWindows
import com.welneria.internal.annotations.NonLocalized
import com.install4j.AppUi
import com.install4j.build.Messages2.html
import com.install4j.build.Messages2.message

/**
 * Dialogs and help texts of the module selection.
 */
object ModuleDialogs {
    /**
     * Uses the currently active frame as the owner; the title and message are localized, and the
     * final argument is passed to AppUi.showMessage as is.
     */
    fun showNonModularDialog() {
        AppUi.showMessage(
            AppWindows.getActiveFrame(), message("modules.nonModular.title", "Non-modular JDK"),
            message(
                "modules.nonModular.message",
                "The selected JDK is not modular and all contained classes are included in the JRE bundle."
            ), 2
        )
    }

    @NonLocalized
    val helpText: String = html(
        "modules.jmod.help",
        "" +
                "JMOD files contain classes, resource files and native libraries and are\n" +
                "typically platform-specific. For example, JavaFX is distributed as a set of platform-specific JMOD files."
    )
}
