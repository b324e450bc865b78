/*
 * A drop-down action whose menu offers one insert action per requested variable kind, plus
 * optional extra entries: contents of a text file (compiler kind, only when confirmCompile is
 * false), I18N key creation (I18N kind), and file and directory paths. The constructor builds
 * every action before it builds the menu, because createInsertMenu reads the fields it fills.
 * createInsertMenu can be called again to give fresh menus to other places. preparePopupMenu
 * refreshes the I18N action each time the drop-down opens.
 */
package com.install4j.editor.variables.actions;

import com.welneria.codeeditor.editor.CodeEditorPanel;
import com.welneria.codeeditor.action.EditorAction;
import com.welneria.internal.gui.DropDownAction;
import com.welneria.internal.gui.AppIcon;
import com.welneria.internal.gui.KeyMasks;
import com.install4j.AppUi;
import com.install4j.config.project.ProjectConfig;
import com.install4j.config.i.SimpleVariable;
import com.install4j.config.i.VariableInfo;
import com.install4j.config.i.VariableKind;
import com.install4j.config.Install4JConfig;
import com.install4j.editor.variables.VariableChooserButton;
import com.install4j.editor.variables.VariableChooserContext;
import com.install4j.variables.i18n.I18nKeys;
import com.install4j.launcher2.ConfigListener;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import java.awt.event.ActionEvent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

import static com.install4j.build.Messages2.message;
import static com.install4j.build.Messages2.messageRef;

public class VariablePopupMenuAction extends DropDownAction {
    /**
     * VariableEditorSupport registers a named key action for each of these kinds, using the kind's
     * toString as the id.
     */
    public static final Set<VariableKind> VARIABLE_SCOPES = Collections.unmodifiableSet(EnumSet.of(VariableKind.COMPILER, VariableKind.INSTALLER_RUNTIME, VariableKind.I18N));
    /**
     * Component names given to the extra actions; the per-kind actions use the kind's enum name
     * instead.
     */
    public static final String TEXT_FILE_KEY = "textFile";
    public static final String FILE_PATH_KEY = "filePath";
    public static final String DIRECTORY_PATH_KEY = "directoryPath";
    public static final String CREATE_I18N_KEY = "createI18nKey";

    private final static AppIcon POPUP_ICON = AppUi.loadIconSource("variable_popup.svg");

    /**
     * An EnumMap iterates in enum declaration order, so menu entries follow that order whatever
     * order modes has.
     */
    private EnumMap<VariableKind, VariableInsertAction> actionsByScope = new EnumMap<VariableKind, VariableInsertAction>(VariableKind.class);
    /**
     * Stays null unless modes contains COMPILER and confirmCompile is false.
     */
    private VariableInsertAction textFileAction;
    /**
     * Stays null unless modes contains I18N.
     */
    private I18nKeyInsertAction i18nAction;

    /**
     * Each path action stays null unless its constructor flag is true.
     */
    private FilePathInsertAction filePathAction;
    private DirectoryPathInsertAction directoryPathAction;

    public VariablePopupMenuAction(CodeEditorPanel editPane, VariableChooserContext context, Set<VariableKind> modes, boolean createFilePathAction, boolean createDirPathAction, boolean confirmCompile) {
        for (VariableKind mode : modes) {
            VariableInsertAction action = new VariableInsertAction(editPane, mode, context);
            actionsByScope.put(mode, action);
            // For example, modes {COMPILER, I18N} with confirmCompile true creates two per-kind
            // actions and the I18N key action, but no text-file action.
            if (mode == VariableKind.COMPILER && !confirmCompile) {
                textFileAction = new TextFileInsertAction(editPane, mode, context);
            } else if (mode == VariableKind.I18N) {
                i18nAction = new I18nKeyInsertAction(editPane, mode, context);
            }
        }
        if (createFilePathAction) {
            filePathAction = new FilePathInsertAction(editPane, context);
        }
        if (createDirPathAction) {
            directoryPathAction = new DirectoryPathInsertAction(editPane, context);
        }

        addMenu(createInsertMenu(), 0);
        setLocalizedName(messageRef("variables.chooser.button.insert"));
        // The second argument is the default text used by message.
        putValue(Action.SHORT_DESCRIPTION, message("editor.insertVariable.description", "Insert an installer runtime variable, a compiler variable or an I18N message into the code editor", new Object[0]));
        POPUP_ICON.applyTo(this);
        setToolBarText(message("editor.insertVariable.toolbar", "Insert#Variable", new Object[0]));
        putValue("buttonGroupTag", "editor");
    }

    public EnumMap<VariableKind, VariableInsertAction> getActionsByScope() {
        return actionsByScope;
    }

    public VariableInsertAction getTextFileAction() {
        return textFileAction;
    }

    public FilePathInsertAction getFilePathAction() {
        return filePathAction;
    }

    public DirectoryPathInsertAction getDirectoryPathAction() {
        return directoryPathAction;
    }

    public I18nKeyInsertAction getI18nAction() {
        return i18nAction;
    }

    @Override
    protected void preparePopupMenu(JPopupMenu popupMenu) {
        super.preparePopupMenu(popupMenu);
        // update recomputes the I18N action's state from the current selection right before the
        // menu is shown.
        if (i18nAction != null) {
        	i18nAction.update();
        }
    }

    public JMenu createInsertMenu() {
        KeyMasks insertMenu = new KeyMasks(messageRef("variables.chooser.button.insert"));
        insertMenu.setIcon(POPUP_ICON);
        // Extra entries sit directly after their kind's entry: the text-file action after
        // COMPILER, key creation after I18N.
        for (VariableInsertAction action : actionsByScope.values()) {
            insertMenu.add(action);
            if (action.getKind() == VariableKind.COMPILER && textFileAction != null) {
                insertMenu.add(textFileAction);
            } else if (action.getKind() == VariableKind.I18N) {
                insertMenu.add(i18nAction);
            }
        }
        if (filePathAction != null) {
            insertMenu.add(filePathAction);
        }
        if (directoryPathAction != null) {
            insertMenu.add(directoryPathAction);
        }
        return insertMenu;
    }

    @Override
    protected boolean isSplitButton() {
        return false;
    }

    /**
     * Takes its compiler variable from a text file chosen through VariableChooserButton instead of
     * the variable dialog; the result is then formatted like any other variable.
     */
    private static class TextFileInsertAction extends VariableInsertAction {
        private final VariableChooserContext context;

        public TextFileInsertAction(CodeEditorPanel editPane, VariableKind kind, VariableChooserContext context) {
            super(editPane, kind, context, VariableChooserButton.textFileIcon, TEXT_FILE_KEY);
            this.context = context;
        }

        @Override
        protected VariableInfo createVariableInfo() {
            // The base config must be an Install4JConfig; any other type makes this cast throw.
            final Install4JConfig config = (Install4JConfig) context.getBaseConfig();
            return VariableChooserButton.chooseTextFileVariable(config);
        }

        @Override
        @NotNull
        @Nls
        protected String getActionName() {
            return "Insert Contents Of Text File";
        }
    }

    /**
     * Inserts the chosen path verbatim, with no variable formatting. Subclasses supply the
     * chooser, and a null path inserts nothing.
     */
    public abstract static class InsertPathAction extends EditorAction<CodeEditorPanel> {
        private ConfigListener configHolder;

        public InsertPathAction(CodeEditorPanel editPane, Icon icon, String componentName, ConfigListener configHolder) {
            super(editPane);
            this.configHolder = configHolder;
            putValue(Action.SMALL_ICON, icon);
            putValue("componentName", componentName);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The base config must be an Install4JConfig, or this cast throws.
            final String path = choosePath((Install4JConfig) configHolder.getBaseConfig());
            if (path != null) {
                insertText(path);
            }
        }

        protected abstract String choosePath(Install4JConfig config);

    }

    public static class FilePathInsertAction extends InsertPathAction {
        public FilePathInsertAction(CodeEditorPanel editPane, ConfigListener configHolder) {
            super(editPane, VariableChooserButton.insertIcon, FILE_PATH_KEY, configHolder);
        }

        @Override
        @NotNull
        @Nls
        protected String getActionName() {
            return "Insert File Path";
        }

        @Override
        protected String choosePath(Install4JConfig config) {
            return VariableChooserButton.chooseFilePath(config);
        }
    }

    public static class DirectoryPathInsertAction extends InsertPathAction {
        public DirectoryPathInsertAction(CodeEditorPanel editPane, ConfigListener configHolder) {
            super(editPane, VariableChooserButton.directoryIcon, DIRECTORY_PATH_KEY, configHolder);
        }

        @Override
        @NotNull
        @Nls
        protected String getActionName() {
            return "Insert Directory Path";
        }

        @Override
        protected String choosePath(Install4JConfig config) {
            return VariableChooserButton.chooseDirectoryPath(config);
        }
    }

    /**
     * Turns the selected editor text into an I18N key, finding an existing key or creating one. It
     * returns the key as a variable with an empty value, so the key goes through the normal
     * formatting in actionPerformed.
     */
    public static class I18nKeyInsertAction extends VariableInsertAction {

        public I18nKeyInsertAction(CodeEditorPanel editPane, VariableKind kind, VariableChooserContext context) {
            // No icon is set for this entry.
            super(editPane, kind, context, null, CREATE_I18N_KEY);
        }

        @Override
        protected VariableInfo createVariableInfo() {

            String selectedText = getSelectedText2();
            final String foundKey = I18nKeys.findOrCreateKey(selectedText, getEditedConfig());
            // A null key inserts nothing, because actionPerformed skips a null variable.
            if (foundKey != null) {
                return new SimpleVariable(foundKey, "");
            } else {
                return null;
            }
        }

        @Override
        @NotNull
        @Nls
        protected String getActionName() {
            return "Create I18N Key";
        }

        @Override
        public void update() {
            // Called from preparePopupMenu; updateReplaceButton adjusts this action from the
            // selection and the project's principal language.
            super.update();
            String selectedText = getSelectedText2();
            ProjectConfig editedConfig = getEditedConfig();
            I18nKeys.updateReplaceButton(this, selectedText, editedConfig.getPrincipalLanguage());
        }

        private String getSelectedText2() {
            return getEditor().getSelectedText();
        }

        private ProjectConfig getEditedConfig() {
            // The edited project config is reached through the frame's general config.
            return getProjectFrame().getConfig().getGeneralConfig().getConfigState();
        }

    }
}
