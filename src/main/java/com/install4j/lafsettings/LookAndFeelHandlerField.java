/*
 * Row that edits the look and feel handler class name, reading and writing it through the supplied
 * config on each access. Its chooser lists classes from custom code related to the
 * LookAndFeelHandler interface, and the chosen class name becomes the field's value.
 */
package com.install4j.lafsettings;

import static com.install4j.build.Messages2.message;

import com.welneria.internal.types.ClassRelation;
import com.welneria.internal.classpath.ThemeResource;
import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.gui.view.ViewSelectorItem;
import com.install4j.api.laf.LookAndFeelHandler;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.dialogs.ValueEditorRow;
import com.install4j.c.e.e.customcode.ClassSelectorDialog;
import com.install4j.config.LookAndFeelConfig;

import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LookAndFeelHandlerField extends ValueEditorRow {

    public static final String LOOK_AND_FEEL_HANDLER_FIELD_NAME = "lookAndFeelHandlerTextField";
    /**
     * One candidate relation: classes related to LookAndFeelHandler with the INTERFACE kind are
     * listed in the chooser.
     */
    private static final List<ClassRelation<LookAndFeelHandler>> handlerClassCandidates = Collections.singletonList(ClassRelation.of(LookAndFeelHandler.class, ClassRelation.Kind.INTERFACE));
    /**
     * Created on the first request for a value and reused after that, so the dialog is built at
     * most once per field.
     */
    private ClassSelectorDialog handlerChooser;

    public LookAndFeelHandlerField(ProjectFrame m4jData, ViewSelectorItem laf2, Supplier<LookAndFeelConfig> configSupplier) {
        // The subject argument is null, unlike the theme fields, which pass a localized subject.
        super(m4jData, laf2, null, LOOK_AND_FEEL_HANDLER_FIELD_NAME, () -> configSupplier.get().getHandlerClassName(),
                s -> configSupplier.get().setHandlerClassName(s));
    }

    /**
     * Opens the class chooser titled for handler selection. The chosen resource's class name
     * becomes the value, and null comes back when the dialog returns no resource.
     */
    @Override
    @Nullable
    protected String computeDefaultValue() {
        if (handlerChooser == null) {
            handlerChooser = new ClassSelectorDialog(AppWindows.getMainWindow(), getFrame(), handlerClassCandidates);
        }
        ThemeResource themeResource = handlerChooser.refreshEntries(message("laf.handler.select.title", "Select Look And Feel Handler Class"));
        return themeResource != null ? themeResource.getClassName() : null;
    }

    /**
     * Gives the error text that asks the user to enter a handler class.
     */
    @Override
    @NotNull
    protected String getLabelText() {
        return Messages2.message("laf.handler.empty.error", "Please enter a Look and Feel handler class.");
    }
}
