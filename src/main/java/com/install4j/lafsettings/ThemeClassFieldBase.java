/*
 * Base row for the custom theme path fields. When the user asks for a value, it opens an IntelliJ
 * theme chooser and uses the chosen resource's path as the value. Subclasses set the chooser's
 * mode through fillDefaultValue and supply the config accessors.
 */
package com.install4j.lafsettings;

import com.welneria.internal.classpath.ThemeResource;
import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.gui.view.ViewSelectorItem;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.dialogs.ValueEditorRow;
import com.install4j.undo.BooleanProperty;
import com.install4j.undo.ValueProvider;

import org.jetbrains.annotations.NotNull;

public abstract class ThemeClassFieldBase extends ValueEditorRow {

    /**
     * Created on first use with the mode from fillDefaultValue, then reused, so that mode is read
     * only once.
     */
    private IntelliJThemeChooser themeChooser;

    public ThemeClassFieldBase(ProjectFrame installerContext, ViewSelectorItem context, String subject,
                               String name, @NotNull BooleanProperty<String> undoBinderObject,
                               @NotNull ValueProvider<String> configObjectProvider) {
        super(installerContext, context, subject, name, undoBinderObject, configObjectProvider);
    }

    @Override
    protected String computeDefaultValue() {
        if (themeChooser == null) {
            themeChooser = new IntelliJThemeChooser(getFrame(), fillDefaultValue(), AppWindows.getMainWindow());
        }
        ThemeResource themeResource = themeChooser.selectTheme();
        // The resource path, not a class name, becomes the field value; null comes back when
        // nothing is chosen.
        return themeResource != null ? themeResource.getPath() : null;
    }

    /**
     * True makes the chooser list only dark themes, and false only light ones.
     */
    protected abstract boolean fillDefaultValue();

    @Override
    @NotNull
    protected String getLabelText() {
        return Messages2.message("laf.customTheme.empty.error", "Please choose a theme.");
    }
}
