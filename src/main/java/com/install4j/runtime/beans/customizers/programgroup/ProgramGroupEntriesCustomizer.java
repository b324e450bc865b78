/*
 * Provides the "Windows Start Menu Entries" tab for editing a CreateDefaultStartMenuEntriesAction:
 * a definition tree with a toolbar, and a checkbox for default launcher links. setupControls
 * builds the tree and checkbox. setupComponent lays them out. setObject then binds the action, so
 * it must run after both, because it touches the checkbox and the tree. The tree is built with
 * this customizer. Entry configs go through getEntryConfigs/setEntryConfigs, and tree state is
 * pushed back by save(). Every change is announced through modified() as an "entries" property
 * change.
 */
package com.install4j.runtime.beans.customizers.programgroup;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.KeyMasks;
import com.welneria.internal.gui.ActionPopupMenu;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.KeyStrokeText;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.ActionButton;
import com.welneria.internal.gui.toolbar.Toolbar;
import com.install4j.api.beaninfo.ProjectReportProperty;
import com.install4j.undo.BooleanProperty;
import com.install4j.undo.UndoCheckBox;
import com.install4j.AppUi;
import com.install4j.undo2.TableEditState;
import com.install4j.beancatalog.BasePanel;
import com.install4j.build.HtmlReportExporter;
import com.install4j.runtime.beans.BeanMessages;
import com.install4j.runtime.beans.actions.desktop.CreateDefaultStartMenuEntriesAction;
import com.install4j.runtime.beans.customizers.AbstractCustomizer;
import com.install4j.runtime.beans.screens.components.ProgramGroupEntryConfig;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

public class ProgramGroupEntriesCustomizer extends AbstractCustomizer {

    private static final Icon ICON_PROGRAM_GROUP_ENTRIES = AppUi.loadMenuIcon("tab_additional_entries.svg");
    private static final KeyStroke KEYSTROKE_ADD = KeyMasks.ADD_KEYSTROKE;
    public static final String TITLE = BeanMessages.message("program.group.entries.customizer.title", "Windows Start Menu Entries");
    public static final String ADD_BUTTON_NAME = "addButton";

    /**
     * Null until setObject is called; the entry-config accessors check for that.
     */
    private CreateDefaultStartMenuEntriesAction action;

    private ProgramGroupDefinitionTree definitionTree;

    private UndoCheckBox chkAddDefaultLauncherLinks;
    private BasePanel view;

    public ProgramGroupEntriesCustomizer(BasePanel view) {
        this.view = view;
    }

    public BasePanel getView() {
        return view;
    }

    @Override
    protected void save() {
        // Writes the tree's current state back, so it must run before anything re-reads the tree
        // from the action.
        definitionTree.synchronizeConfig();
    }

    @Override
    public void stopEditing() {
        super.stopEditing();
        // Ends the base editing first, then any edit still open in the tree, such as an in-place
        // rename.
        definitionTree.stopEditing();
    }

    @Override
    public void setObject(Object object) {
        this.action = (CreateDefaultStartMenuEntriesAction) object;

        // Toggling the checkbox stores the flag on the action and calls save() before
        // definitionTree.read(). That way tree edits are written back before the tree is reloaded
        // under the new flag, and then listeners are notified.
        chkAddDefaultLauncherLinks.bindPrimitive((BooleanProperty<Boolean>) action::isAddDefaultLauncherLinks, b -> {
            action.setAddDefaultLauncherLinks(b);
            save();
            definitionTree.read();
            modified();
        });

        // Loads the tree for the newly bound action; this runs once per setObject, separately from
        // the checkbox callback.
        definitionTree.read();
    }

    public boolean isAddDefaultLauncherLinks() {
        return chkAddDefaultLauncherLinks.isSelected();
    }

    public List<ProgramGroupEntryConfig> getEntryConfigs() {
        // Before an action is bound, a fresh empty list is returned, so callers can still iterate
        // safely.
        if (action == null) {
            return new ArrayList<>();
        }
        return action.getProgramGroupEntryConfigs();
    }

    public void setEntryConfigs(List<ProgramGroupEntryConfig> entryConfigs) {
        // Without a bound action the new list is dropped silently.
        if (action != null) {
            action.setProgramGroupEntryConfigs(entryConfigs);
        }
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        // The tree gets this customizer so it can reach the entry configs and call back into it.
        definitionTree = new ProgramGroupDefinitionTree(this);
        // The undo state factory captures the view's current selector, so undo can return to this
        // table position.
        chkAddDefaultLauncherLinks = new UndoCheckBox(
                BeanMessages.message("program.group.entries.customizer.default.launcher.links.checkbox", "Show default launcher links"),
                () -> new TableEditState(view.getSelector()),
                view.getFrame());
    }

    @Override
    protected void setupComponent() {
        super.setupComponent();

        addTab(TITLE, ICON_PROGRAM_GROUP_ENTRIES, createPanel());
    }

    private JPanel createPanel() {
        // Two columns with no gap: the growing tree, then the toolbar beside it. There are three
        // rows: description, tree (which grows), and the checkbox row.
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]0[]", "[][grow][]"));
        // spanx lets the description run across both the tree column and the toolbar column.
        panel.add(new DescriptionLabel(BeanMessages.text("program.group.entries.customizer.description", "Use drag and drop to move entries in the tree. Please note that the order of entries in a start menu folder is not enforceable by the installer. ")), "spanx, growx");
        panel.add(definitionTree, "grow");
        Toolbar toolbar = new Toolbar(false);
        buildToolbar(toolbar);
        // Added right after the tree, so it lands in the second column of the same row and
        // stretches to the tree's height.
        panel.add(toolbar.getComponent(), "growy");
        // Puts the checkbox and its HTML explanation on a new row under the tree.
        LayoutHelper.addRow(chkAddDefaultLauncherLinks, "newline", panel, BeanMessages.html("program.group.entries.customizer.default.launcher.links.description",
                """
                        If selected, generated launchers are placed into the start menu automatically with their default menu integration properties.<p>You can rename and move \
                        the default menu integrations in the start menu entries tree. If you delete them, the default menu integration can be enabled again on the \
                        "Executable info->Menu integration" step of the launcher wizard.</p>"""));
        return panel;
    }

    private void buildToolbar(final Toolbar toolbar) {
        // The add button opens a popup offering two choices: new content, or a URL entry.
        ActionPopupMenu listAdd = new ActionPopupMenu();
        listAdd.add(definitionTree.getNewContentAction());
        listAdd.add(definitionTree.getAddUrlEntryAction());
        final JButton addButton = new ActionButton(AppIcons.ADD_ICON, listAdd);
        // The tooltip ends with the add keystroke formatted as text, so the shortcut is visible on
        // hover.
        addButton.setToolTipText(BeanMessages.message("program.group.entries.customizer.add.tooltip", "Add files and structure to the definition tree") + KeyStrokeText.format(KEYSTROKE_ADD));
        // The fixed component name lets the button be found by name.
        addButton.setName(ADD_BUTTON_NAME);
        toolbar.addComponent(addButton, Toolbar.BUTTON);
        toolbar.addAction(definitionTree.getDeleteAction(), Toolbar.DEFAULT);
        toolbar.addAction(definitionTree.getNewFolderAction(), Toolbar.DEFAULT);
        toolbar.addSeparator(Toolbar.DEFAULT);
        toolbar.addAction(definitionTree.getRenameAction(), Toolbar.DEFAULT);
        toolbar.addAction(definitionTree.getQuickSearchAction(), Toolbar.DEFAULT);
        toolbar.addSeparator(Toolbar.DEFAULT);
        toolbar.addAction(definitionTree.getCutAction(), Toolbar.DEFAULT);
        toolbar.addAction(definitionTree.getCopyAction(), Toolbar.DEFAULT);
        toolbar.addAction(definitionTree.getPasteAction(), Toolbar.DEFAULT);
        toolbar.addSpacer(Toolbar.DEFAULT);
    }

    public void modified() {
        // Both old and new values are null; PropertyChangeSupport suppresses an event only when
        // the values are equal and non-null, so the event is always fired.
        getPropertyChangeSupport().firePropertyChange("entries", null, null);
    }

    @Override
    public ProjectReportProperty[] getProjectReportProperties() {
        // Gives two report rows: the checkbox state rendered as an HTML checkbox, and the whole
        // tree as HTML.
        return new ProjectReportProperty[] {
                new ProjectReportProperty(BeanMessages.message("program.group.entries.customizer.report.default.launcher.links", "Add default launcher links"), HtmlReportExporter.checkboxHtml(chkAddDefaultLauncherLinks.isSelected())),
                new ProjectReportProperty(BeanMessages.message("program.group.entries.customizer.report.entries", "Start menu entries"), definitionTree.getHTML()),
        };
    }
}
