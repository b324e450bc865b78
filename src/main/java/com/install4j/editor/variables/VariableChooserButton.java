/*
 * Puts a button next to a text component that inserts variable placeholders or names, file and
 * directory paths, text-file references and I18N messages into it. Which choices appear depends on
 * Boolean client properties of the text component, read through isFlagSet. When only one variable
 * kind is visible, a click inserts that kind directly; otherwise the button stays pressed and a
 * popup menu from createMenuActions is used, each action calling back into its owning button.
 * Subclasses define how text is inserted and read, and a static field keeps the last directory
 * used by any path chooser across all instances.
 */
package com.install4j.editor.variables;

import com.welneria.internal.gui.ActionButton;
import com.welneria.internal.gui.ActionPopupMenu;
import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.KeyMasks;
import com.welneria.internal.gui.KeyStrokeText;
import com.welneria.internal.gui.LocalizedAction;
import com.install4j.AppUi;
import com.install4j.api.Util;
import com.install4j.config.Install4JConfig;
import com.install4j.config.project.ProjectConfig;
import com.install4j.config.i.SimpleVariable;
import com.install4j.config.i.VariableInfo;
import com.install4j.config.i.VariableKind;
import com.install4j.settings.config.LanguageSetting;
import com.install4j.build.Messages2;
import com.install4j.variables.i18n.I18nKeys;
import com.install4j.runtime.filechooser.AbstractFileSystemChooser;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileChooser;
import com.install4j.runtime.filechooser.FileChooserQuestion;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

abstract public class VariableChooserButton<T extends JComponent> extends ActionButton {

    public static final Icon variableIcon = AppUi.loadIconOfSize("variable_chooser.svg", 12);
    public static final Icon insertIcon = AppIcons.FILE;
    public static final Icon directoryIcon = AppIcons.FOLDER;
    public static final Icon textFileIcon = AppUi.loadToolbarIcon("text_file.svg");

    /**
     * Alt+V on most systems; on macOS the platform shortcut mask is added to Alt.
     */
    public static final KeyStroke insertShortcut = KeyStroke.getKeyStroke(KeyEvent.VK_V, Util.isMacOS() ? InputEvent.ALT_DOWN_MASK | KeyMasks.OS_SHORTCUT_KEY_MASK : InputEvent.ALT_DOWN_MASK);

    /**
     * These four names are set as componentName values on the matching menu actions.
     */
    public static final String INSERT_FILE_PATH = "insertFilePath";
    public static final String INSERT_DIRECTORY_PATH = "insertDirectoryPath";
    public static final String INSERT_TEXT_FILE_CONTENTS = "insertTextFileContents";
    public static final String CREATE_I18N_MESSAGE = "createI18nMessage";

    /**
     * Shared by all buttons and chooser calls, and updated to the parent folder of each selected
     * file.
     */
    private static String lastDirectory = "";

    /**
     * Filled by createPopupMenu, so hasMultipleMenuItems may only be called after that.
     */
    private List<VariableMenuAction> menuActions;
    private VariableChooserContext context;
    /**
     * When true, inserted text goes through insertPathValue instead of insertValue.
     */
    private boolean insertAsName;
    private T textComponent;


    @SuppressWarnings("SameParameterValue")
    protected static boolean hasClientFlag(JComponent component, String flag) {
        // An absent property counts as false; a present value must be a Boolean, or the cast
        // fails.
        Object value = component.getClientProperty(flag);
        return value != null && ((Boolean) value);
    }

    public VariableChooserButton(T textComponent, VariableChooserContext context, boolean insertAsName, boolean toolbarStyle) {
        super(variableIcon, null);
        this.textComponent = textComponent;
        this.context = context;
        this.insertAsName = insertAsName;
        setToolTipText(tooltipText() + KeyStrokeText.format(insertShortcut));
        // Toolbar-style buttons show only the icon; otherwise the label depends on whether a bare
        // variable name is inserted.
        if (!toolbarStyle) {
            setText(hasVariableName() ? Messages2.message("variables.chooser.button.insertName", "Insert Variable Name") : Messages2.message("variables.chooser.button.insert", "Insert Variable"));
        }
        initButton();
        BorderUtil.updateButtonStyle(this);
    }

    @Override
    protected boolean isArrowShown() {
        return false;
    }

    /**
     * When true, insertRuntimeVariable inserts the variable's name instead of its placeholder.
     */
    protected boolean hasVariableName() {
        return isFlagSet("installerVariableName") || isFlagSet("compilerVariableName");
    }


    private String tooltipText() {
        String message;
        // Checked in the same order as in hasVariableName, so the installer flag wins if both are
        // set.
        if (isFlagSet("installerVariableName")) {
            message = Messages2.message("variables.chooser.tooltip.installerVariableName", "Insert the name of a predefined or already bound variable");
        } else if (isFlagSet("compilerVariableName")) {
            message = Messages2.message("variables.chooser.tooltip.compilerVariableName", "Insert the name of compiler variable");
        } else {
            message = Messages2.message("variables.chooser.tooltip.variable", "Insert variable");
        }
        return message;
    }

    abstract protected void insertValue(String value);

    abstract protected void insertPathValue(String value);

    protected T getComponent() {
        return textComponent;
    }

    abstract protected String getCurrentText();

    @Override
    protected ActionPopupMenu createPopupMenu() {
        menuActions = createMenuActions();
        // With zero or one action, no popup is built and null is returned.
        if (!hasMultipleMenuItems()) {
            return null;
        }
        ActionPopupMenu popupMenu = new ActionPopupMenu();
        for (LocalizedAction action : menuActions) {
            popupMenu.add(action.createMenuItem());
        }
        return popupMenu;
    }

    public boolean hasMultipleMenuItems() {
        return menuActions.size() > 1;
    }

    @Override
    protected void preparePopupMenu() {
        super.preparePopupMenu();
        // Each action refreshes just before the menu shows, so CreateI18nAction reflects the
        // current text.
        for (VariableMenuAction menuAction : menuActions) {
            menuAction.refresh();
        }
    }

    private List<VariableMenuAction> createMenuActions() {
        // Resulting order: one entry per visible kind, in visibleVariableTypes order, with the
        // I18N creation action right after I18N; then file path, directory path, and text file for
        // a JTextArea.
        List<VariableMenuAction> actions = new ArrayList<>();
        List<VariableKind> visibleVariableTypes = visibleVariableTypes();
        for (VariableKind variableKind : visibleVariableTypes) {
            actions.add(new RuntimeVariableMenuAction(variableKind, this));
            if (variableKind == VariableKind.I18N) {
                actions.add(new CreateI18nAction(this));
            }
        }
        if (isFlagSet("showInsertFilePath")) {
            actions.add(new InsertFilePathAction(this));
        }
        if (isFlagSet("showInsertDirectoryPath")) {
            actions.add(new InsertDirectoryAction(this));
        }
        if (textComponent instanceof JTextArea) {
            actions.add(new InsertTextFileAction(this));
        }
        return actions;
    }

    @Override
    protected void fireActionPerformed(ActionEvent event) {
        super.fireActionPerformed(event);
        List<VariableKind> variableKinds = visibleVariableTypes();
        // Example: with no flags set, the list is just COMPILER, so the compiler dialog opens at
        // once; with two or more kinds, or with none, the model is left pressed.
        if (variableKinds.size() == 1) {
            insertRuntimeVariable(variableKinds.getFirst());
        } else {
            getModel().setPressed(true);
        }
    }

    private void insertRuntimeVariable(VariableKind variableKind) {
        // The dialog is parented to the window that contains the button; this is null if the
        // button has no window ancestor.
        Window window = (Window) SwingUtilities.getAncestorOfClass(Window.class, this);

        VariableInfo variableInfo = context.createDialog(window, variableKind)
                .selectVariable(isFlagSet("hideSystemVariables"));
        if (variableInfo != null) {
            String value;
            if (hasVariableName()) {
                value = variableInfo.getName();
            } else {
                // Otherwise the kind formats the chosen variable as its placeholder text.
                value = variableKind.toPlaceholder(variableInfo);
            }

            insertIntoComponent(value);
            // Focus goes back to the text component after a successful insert.
            textComponent.requestFocus();
        }
    }

    private void insertIntoComponent(String name) {
        if (insertAsName) {
            insertPathValue(name);
        } else {
            insertValue(name);
        }
    }


    private void chooseAndInsertPath(boolean isDirectory) {
        final Install4JConfig baseConfig = getBaseConfig();
        String path = isDirectory ? VariableChooserButton.chooseDirectoryPath(baseConfig) : VariableChooserButton.chooseFilePath(baseConfig);
        if (path != null) {
            insertIntoComponent(path);
            textComponent.requestFocus();
        }
    }

    private void insertTextFileContents() {
        // On a null path nothing is inserted; otherwise the result is inserted as a compiler
        // placeholder.
        VariableInfo info = VariableChooserButton.chooseTextFileVariable(getBaseConfig());
        if (info != null) {
            insertIntoComponent(VariableKind.COMPILER.toPlaceholder(info));
        }
    }

    private void createI18nMessage() {
        // The trimmed current text becomes the message; when findOrCreateKey returns null, nothing
        // is inserted.
        String message = getCurrentText().trim();
        String key = I18nKeys.findOrCreateKey(message, getVariableConfig());
        if (key != null) {
            // Always inserted through insertPathValue, whatever insertAsName is.
            insertPathValue(I18nKeys.toVariable(key));
        }
    }

    private LanguageSetting getRuntimeSettings() {
        return getVariableConfig().getPrincipalLanguage();
    }

    private ProjectConfig getVariableConfig() {
        return context.getProject().getConfig().getGeneralConfig().getConfigState();
    }

    private Install4JConfig getBaseConfig() {
        return (Install4JConfig) context.getBaseConfig();
    }

    public static VariableInfo chooseTextFileVariable(Install4JConfig config) {
        FileChooser fileChooser = FileChooser.create()
                .title(Messages2.message("variables.chooser.textFile.title", "Select Text File"));
        String path = VariableChooserButton.showPathChooser(fileChooser, config);
        // The path becomes a compiler variable name: a choice of docs/readme.txt gives the name
        // file("docs/readme.txt") with an empty second value.
        return path != null ? new SimpleVariable("file(\"" + path + "\")", "") : null;
    }

    public static String chooseDirectoryPath(Install4JConfig config) {
        DirectoryChooser chooser = DirectoryChooser.create()
                .title(Messages2.message("variables.chooser.insertDirectory", "Insert Directory Path"));
        return VariableChooserButton.showPathChooser(chooser, config);
    }

    public static String chooseFilePath(Install4JConfig config) {
        FileChooser fileChooser = FileChooser.create()
                .title(Messages2.message("variables.chooser.insertFilePath", "Insert File Path"));
        return VariableChooserButton.showPathChooser(fileChooser, config);
    }

    public static String showPathChooser(AbstractFileSystemChooser<?> chooser, Install4JConfig config) {
        // a relative path can only be offered for a saved config with a known file
        boolean isRelativeToConfig = !config.isUntitled() && config.getFile() != null;

        // Its isSelected result is read only when the question was actually added to the chooser.
        FileChooserQuestion relativeQuestion = new FileChooserQuestion(Messages2.message("variables.chooser.relativePathQuestion", "Relative path to config file"), true);
        // Every chooser starts in the directory last used by any chooser in this class.
        chooser.parent(AppWindows.getParentWindow()).currentDirectory(new File(lastDirectory));
        if (isRelativeToConfig) {
            chooser.addFileChooserQuestion(relativeQuestion);
        }
        if (chooser.select()) {
            File selectedFile = chooser.getSelectedFile();
            // A selection without a parent leaves lastDirectory unchanged.
            String parent = selectedFile.getParent();
            if (parent != null) {
                lastDirectory = parent;
            }
            String absPath = selectedFile.getPath();
            // Conversion against the project directory needs an absolute selection, a saved config
            // with a file, and the question ticked; otherwise the path is returned as selected.
            if (selectedFile.isAbsolute() && isRelativeToConfig && relativeQuestion.isSelected()) {
                return config.resolveAgainstProjectDir(absPath);
            } else {
                return absPath;
            }
        } else {
            // null means no selection, and callers then insert nothing.
            return null;
        }
    }

    private List<VariableKind> visibleVariableTypes() {
        List<VariableKind> variableTypes = new ArrayList<>();

        boolean showInstallerRuntime = isFlagSet("showInstallerRuntimeVariables");
        if (showInstallerRuntime) {
            variableTypes.add(VariableKind.INSTALLER_RUNTIME);
        }

        // With installerVariableName set, at most INSTALLER_RUNTIME can appear; for example, that
        // flag together with showInstallerRuntimeVariables gives exactly one kind.
        if (!isFlagSet("installerVariableName")) {
            if (isFlagSet("showLauncherRuntimeVariables")) {
                variableTypes.add(VariableKind.LAUNCHER_RUNTIME);
            }

            // I18N is shown with installer runtime variables unless showI18nVariables is explicitly false, or when showI18nVariables is set
            if (showInstallerRuntime && !Boolean.FALSE.equals(textComponent.getClientProperty("showI18nVariables")) || isFlagSet("showI18nVariables")) {
                variableTypes.add(VariableKind.I18N);
            }

            // Compiler variables are offered whenever installerVariableName is not set.
            variableTypes.add(VariableKind.COMPILER);

            if (isFlagSet("environmentVariables")) {
                variableTypes.add(VariableKind.RUNTIME_ENVIRONMENT);
            }
        }
        return variableTypes;
    }

    protected boolean isFlagSet(String flag) {
        // Flags are read from the text component, not from the button itself.
        return hasClientFlag(textComponent, flag);
    }

    /**
     * Base action whose refresh does nothing; of the actions here, only CreateI18nAction overrides
     * it.
     */
    private static abstract class VariableMenuAction extends LocalizedAction {
        public void refresh() {
        }
    }

    private static class RuntimeVariableMenuAction extends VariableMenuAction {
        private VariableKind variableType;
        private VariableChooserButton owner;

        private RuntimeVariableMenuAction(VariableKind variableType, VariableChooserButton owner) {
            // Both switch expressions have no default, so they must cover every VariableKind
            // constant to compile.
            String key = switch (variableType) {
                case INSTALLER_RUNTIME -> "variables.chooser.insert.installerRuntime";
                case LAUNCHER_RUNTIME -> "variables.chooser.insert.launcherRuntime";
                case COMPILER -> "variables.chooser.insert.compiler";
                case I18N -> "variables.chooser.insert.i18n";
                case RUNTIME_ENVIRONMENT -> "variables.chooser.insert.environment";
            };
            String text = switch (variableType) {
                case INSTALLER_RUNTIME -> Messages2.message(key, "Insert Installer Runtime Variable");
                case LAUNCHER_RUNTIME -> Messages2.message(key, "Insert Launcher Runtime Variable");
                case COMPILER -> Messages2.message(key, "Insert Compiler Variable");
                case I18N -> Messages2.message(key, "Insert I18N Message");
                case RUNTIME_ENVIRONMENT -> Messages2.message(key, "Insert Runtime Environment Variable");
            };
            setLocalizedName(text);
            putValue(Action.SMALL_ICON, variableType.getIcon());
            // componentName carries the enum constant's name, for example COMPILER.
            putValue("componentName", variableType.name());

            // The mnemonic is the key code for the kind's own mnemonic character.
            putValue(Action.MNEMONIC_KEY, KeyEvent.getExtendedKeyCodeForChar(variableType.getMnemonic()));
            this.variableType = variableType;
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            owner.insertRuntimeVariable(variableType);
        }
    }

    private static class InsertFilePathAction extends VariableMenuAction {
        private VariableChooserButton owner;

        public InsertFilePathAction(VariableChooserButton owner) {
            this.owner = owner;
            // Uses the same message key that chooseFilePath uses for its dialog title.
            setLocalizedName(Messages2.messageRef("variables.chooser.insertFilePath"));
            putValue(Action.SMALL_ICON, insertIcon);
            putValue("componentName", INSERT_FILE_PATH);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            owner.chooseAndInsertPath(false);
        }
    }

    private static class InsertDirectoryAction extends VariableMenuAction {
        private VariableChooserButton owner;

        public InsertDirectoryAction(VariableChooserButton owner) {
            this.owner = owner;
            // Uses the same message key that chooseDirectoryPath uses for its dialog title.
            setLocalizedName(Messages2.messageRef("variables.chooser.insertDirectory"));
            putValue(Action.SMALL_ICON, directoryIcon);
            putValue("componentName", INSERT_DIRECTORY_PATH);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            owner.chooseAndInsertPath(true);
        }
    }

    private static class InsertTextFileAction extends VariableMenuAction {
        private VariableChooserButton owner;

        public InsertTextFileAction(VariableChooserButton owner) {
            this.owner = owner;
            setLocalizedName(Messages2.message("variables.chooser.insertTextFileContents", "Insert Contents Of Text File"));
            putValue(Action.SMALL_ICON, textFileIcon);
            putValue("componentName", INSERT_TEXT_FILE_CONTENTS);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            owner.insertTextFileContents();
        }
    }

    private static class CreateI18nAction extends VariableMenuAction {
        private VariableChooserButton owner;

        public CreateI18nAction(VariableChooserButton owner) {
            this.owner = owner;
            // No name or icon is set here; before each popup, refresh passes this action to
            // I18nKeys.updateReplaceButton with the trimmed text and principal language.
            putValue("componentName", CREATE_I18N_MESSAGE);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            owner.createI18nMessage();
        }

        @Override
        public void refresh() {
            super.refresh();
            I18nKeys.updateReplaceButton(this, owner.getCurrentText().trim(), owner.getRuntimeSettings());
        }
    }

}
