package com.install4j.c.e.dialogs;

import com.welneria.internal.gui.InputDialog;
import com.install4j.build.ProjectFrame;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Configures a one-line text input dialog with chained setters and shows it with showDialog (also
 * reachable as build or show), which returns the entered text or null if the user cancels. The
 * dialog itself is the framework's InputDialog.
 */
public class TextFieldBuilder {
    private Component parent;
    private ProjectFrame project;
    private String title;
    private String header;
    private String footer;
    private String initialValue;
    private String errorMessage;
    private boolean password;
    private InputDialog.InputValidator validator;

    public TextFieldBuilder(@Nullable Component parent) {
        this.parent = parent;
    }

    @NotNull
    public TextFieldBuilder setParent(@Nullable Component parent) {
        this.parent = parent;
        return this;
    }

    /**
     * The project window; it owns the dialog when no parent component is set.
     */
    @NotNull
    public TextFieldBuilder setProject(@Nullable ProjectFrame project) {
        this.project = project;
        return this;
    }

    @NotNull
    public TextFieldBuilder setTitle(@Nullable String title) {
        this.title = title;
        return this;
    }

    /**
     * The text above the input field.
     */
    @NotNull
    public TextFieldBuilder setHeader(@Nullable String header) {
        this.header = header;
        return this;
    }

    /**
     * A note shown after the header, separated by an empty line.
     */
    @NotNull
    public TextFieldBuilder setFooter(@Nullable String footer) {
        this.footer = footer;
        return this;
    }

    @NotNull
    public TextFieldBuilder setInitialValue(@Nullable String initialValue) {
        this.initialValue = initialValue;
        return this;
    }

    /**
     * Same as setInitialValue.
     */
    @NotNull
    public TextFieldBuilder setText(@Nullable String text) {
        return setInitialValue(text);
    }

    /**
     * The detail of a previous failed attempt, shown in the error color above the field.
     */
    @NotNull
    public TextFieldBuilder setErrorMessage(@Nullable String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    /**
     * Masks the typed characters.
     */
    @NotNull
    public TextFieldBuilder setPassword(boolean password) {
        this.password = password;
        return this;
    }

    /**
     * Checks the text when the user confirms; returning false keeps the dialog open.
     */
    @NotNull
    public TextFieldBuilder setValidator(@Nullable InputDialog.InputValidator validator) {
        this.validator = validator;
        return this;
    }

    /**
     * Same as setValidator.
     */
    @NotNull
    public TextFieldBuilder setDecorator(@Nullable InputDialog.InputValidator validator) {
        return setValidator(validator);
    }

    @Nullable
    public String showDialog() {
        Component owner = parent != null ? parent : project;
        Window window = owner == null ? null : owner instanceof Window w ? w : SwingUtilities.getWindowAncestor(owner);
        String message = header;
        if (footer != null) {
            message = message == null ? footer : message + "\n\n" + footer;
        }
        return new InputDialog(window)
                .setTitle(title)
                .setMessage(message)
                .setErrorMessage(errorMessage)
                .setInitialValue(initialValue)
                .setMasked(password)
                .setValidator(validator)
                .showDialog();
    }

    @Nullable
    public String build() {
        return showDialog();
    }

    @Nullable
    public String show() {
        return showDialog();
    }
}
