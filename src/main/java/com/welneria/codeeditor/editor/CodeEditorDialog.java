package com.welneria.codeeditor.editor;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.codeeditor.action.HelpAction;
import com.welneria.codeeditor.keymap.JavaVersion;
import com.welneria.codeeditor.keymap.Keymap;
import com.welneria.codeeditor.keymap.KeymapFactory;
import com.welneria.codeeditor.keymap.KeymapSelectionDialog;
import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.menus.PopupMenuBuilder;
import com.welneria.internal.gui.toolbar.Toolbar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog around a code editor: a menu bar and toolbar built from the editor's support, a header
 * line above the editor and room for further content below it. Subclasses set their fields and
 * then call {@link #initDialog()}.
 */
public abstract class CodeEditorDialog extends BaseDialog {
    /**
     * The toolbar group after the editor actions, where subclasses add their own buttons.
     */
    public static final Integer TOOLBAR_INDEX = 700;
    public static final Dimension SCREENCAST_SIZE = new Dimension(1024, 640);
    private static final Dimension DEFAULT_SIZE = new Dimension(700, 450);

    private final Window parentWindow;
    private CodeEditorPanel editorPanel;
    private JLabel headerLabel;

    protected CodeEditorDialog(Window parentWindow) {
        super(parentWindow);
        this.parentWindow = parentWindow;
    }

    /**
     * The factory of the keymap that the editor's shortcuts come from; null if the application
     * has initialized the keymap already.
     */
    @Nullable
    protected KeymapFactory getKeymapFactory() {
        return null;
    }

    /**
     * Creates the editor of this dialog; by default a plain text editor.
     */
    protected CodeEditorPanel createEditor() {
        CodeEditorHost editor = new CodeEditorHost(parentWindow, getKeymapFactory(), getHelpId());
        editor.initEditor();
        return editor;
    }

    public Window getParentWindow() {
        return parentWindow;
    }

    /**
     * The editor component.
     */
    public CodeEditorPanel getPanel() {
        return editorPanel;
    }

    /**
     * The editor, as the host that has the actions.
     */
    public CodeEditorHost getEditor() {
        return (CodeEditorHost)getPanel();
    }

    @Override
    protected String getTitleText() {
        return EditorMessages.message("code.editor.title", "Code Editor");
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        if (getKeymapFactory() != null) {
            Keymap.initialize(getKeymapFactory());
        }
        editorPanel = createEditor();
        headerLabel = new JLabel();
        headerLabel.setVisible(false);
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        Toolbar toolbar = new Toolbar(true);
        buildToolbar(toolbar);
        JPanel north = new JPanel(new BorderLayout());
        north.add(toolbar.getHorizontalComponent(), BorderLayout.NORTH);
        north.add(headerLabel, BorderLayout.SOUTH);
        panel.add(north, BorderLayout.NORTH);
        panel.add(createEditorComponent(getEditor()), BorderLayout.CENTER);
        JPanel content = new JPanel(new BorderLayout());
        addContent(content);
        if (content.getComponentCount() > 0) {
            panel.add(content, BorderLayout.SOUTH);
        }
        updateMenuBar();
        return panel;
    }

    /**
     * Builds the menu bar from the editor's actions, so that its accelerators are those of the
     * active keymap. The dialog is reused, so this runs again when it is shown and after the
     * keymap was changed.
     */
    protected void updateMenuBar() {
        PopupMenuBuilder menuBuilder = new PopupMenuBuilder();
        buildMenuBar(menuBuilder);
        if (!menuBuilder.isEmpty()) {
            JMenuBar menuBar = new JMenuBar();
            menuBuilder.build(menuBar);
            setJMenuBar(menuBar);
            getRootPane().revalidate();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible && !isVisible() && getJMenuBar() != null) {
            updateMenuBar();
        }
        super.setVisible(visible);
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(getEscapeKeyStroke(), "cancelDialog");
        // Enter inserts a line break in the editor; the dialog is accepted with the menu key and Enter.
        getRootPane().setDefaultButton(null);
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, Keymap.SHORTCUT_MODIFIER), "okDialog");
        getRootPane().getActionMap().put("okDialog", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doOk();
            }
        });
    }

    /**
     * The keystroke that cancels the dialog.
     */
    protected KeyStroke getEscapeKeyStroke() {
        return KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    }

    /**
     * The component that shows the editor in the dialog; by default the wrapped editor.
     */
    protected JComponent createEditorComponent(CodeEditorHost editor) {
        return wrapEditor(editor);
    }

    /**
     * Puts the editor into a container, such as a tabbed pane; by default the editor itself.
     */
    protected JComponent wrapEditor(CodeEditorHost editor) {
        return editor;
    }

    /**
     * Adds content below the editor; by default none.
     */
    protected void addContent(JPanel panel) {
    }

    /**
     * The toolbar: the editor's actions and the help button.
     */
    protected void buildToolbar(Toolbar toolbar) {
        if (getEditor().getSupport() != null) {
            getEditor().getSupport().populateToolBar(toolbar);
        }
        if (getHelpId() != null) {
            getEditor().setHelpId(getHelpId());
            toolbar.addAction(new HelpAction(getEditor()), Toolbar.TRAILING);
        }
    }

    /**
     * The menu bar: the edit menu of the editor and the settings menu.
     */
    protected void buildMenuBar(PopupMenuBuilder menuBuilder) {
        PopupMenuBuilder editMenu = new PopupMenuBuilder();
        if (getEditor().getSupport() != null) {
            getEditor().getSupport().populateMenu(editMenu);
        }
        menuBuilder.add(createMenu(EditorMessages.message("edit.menu", "&Edit"), editMenu), PopupMenuBuilder.DEFAULT_GROUP);
        PopupMenuBuilder settingsMenu = new PopupMenuBuilder();
        settingsMenu.addAction(new AbstractAction(Keymap.KEYMAP_ACTION) {
            @Override
            public void actionPerformed(ActionEvent e) {
                new KeymapSelectionDialog(CodeEditorDialog.this).setVisible(true);
                updateMenuBar();
            }
        }, PopupMenuBuilder.SETTINGS_SECTION);
        menuBuilder.add(createMenu(EditorMessages.message("settings.menu", "&Settings"), settingsMenu), PopupMenuBuilder.SETTINGS_SECTION);
    }

    /**
     * A menu with the title, in which '&' marks the mnemonic, and the items of the builder.
     */
    protected JMenu createMenu(@Nls String title, PopupMenuBuilder builder) {
        int mnemonicIndex = title.indexOf('&');
        JMenu menu = new JMenu(title.replace("&", ""));
        if (mnemonicIndex >= 0 && mnemonicIndex + 1 < title.length()) {
            menu.setMnemonic(Character.toUpperCase(title.charAt(mnemonicIndex + 1)));
        }
        builder.buildMenu(menu);
        return menu;
    }

    /**
     * The border around the content below the editor.
     */
    protected Border createBorder() {
        return BorderFactory.createEmptyBorder(5, 0, 0, 0);
    }

    /**
     * Shows the text above the editor; null or empty hides the line.
     */
    public void setHeaderText(@Nullable @Nls String text) {
        headerLabel.setText(text);
        headerLabel.setVisible(text != null && !text.isEmpty());
    }

    /**
     * Sets the text of the editor; null clears it.
     */
    public void setText(@Nullable String text) {
        getPanel().setText(text);
    }

    /**
     * The text of the editor.
     */
    public String getText() {
        return getPanel().getText();
    }

    /**
     * The size the dialog opens with unless a subclass says otherwise.
     */
    protected Dimension getDefaultSize() {
        return DEFAULT_SIZE;
    }

    protected Dimension getInitialSize() {
        return getDefaultSize();
    }

    @Override
    protected int getFrameWidth() {
        return getInitialSize().width;
    }

    @Override
    protected int getFrameHeight() {
        return getInitialSize().height;
    }

    /**
     * The language level the project sets; null if it sets none.
     */
    @Nullable
    protected JavaVersion getProjectLanguageLevel() {
        return null;
    }

    /**
     * The language level used when the project sets none.
     */
    protected JavaVersion getDefaultLanguageLevel() {
        return JavaVersion.JAVA_1_8;
    }

    /**
     * Reads the libraries of the code analysis again, after class files on the class path changed.
     */
    public void rescanCustomCode() {
        reloadLibraries();
    }

    /**
     * Reloads the libraries of the code analysis; editors without analysis have none.
     */
    protected void reloadLibraries() {
    }
}
