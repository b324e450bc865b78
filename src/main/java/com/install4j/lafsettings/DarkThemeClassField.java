/*
 * Edits the custom dark theme path of the look and feel configuration. It reads and writes the
 * value through the supplied config on each access, and makes the inherited theme chooser offer
 * only themes whose JSON marks them as dark.
 */
package com.install4j.lafsettings;

import com.welneria.internal.gui.view.ViewSelectorItem;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.config.LookAndFeelConfig;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public class DarkThemeClassField extends ThemeClassFieldBase {

    public DarkThemeClassField(ProjectFrame m4jData, ViewSelectorItem laf2, String name,
                               @NotNull Supplier<LookAndFeelConfig> configSupplier) {
        super(m4jData, laf2, Messages2.message("laf.darkThemeClass.subject", "IntelliJ dark theme class"), name, () -> configSupplier.get().getCustomDarkThemeName(),
                s -> configSupplier.get().setCustomDarkThemeName(s));
    }

    /**
     * The base class passes this value as the chooser's dark mode, so true keeps only theme files
     * whose "dark" entry is true.
     */
    @Override
    protected boolean fillDefaultValue() {
        return true;
    }
}
