/*
 * Builds the wizard step for editing the distribution tree: a FileSetTree fills the step, with a
 * toolbar column to its right whose add button opens a popup of the tree's creation actions. The
 * tree is read from the project in load and written back by synchronizeConfig in commit. The add
 * shortcut is bound on the tree, so while the tree has focus it presses the add button and reaches
 * the same popup as a click.
 */
package com.install4j.ui.files;

import com.welneria.internal.gui.ActionButton;
import com.welneria.internal.gui.ActionPopupMenu;
import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.KeyMasks;
import com.welneria.internal.gui.KeyStrokeText;
import com.welneria.internal.gui.toolbar.Toolbar;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.sections.WizardStep;
import com.install4j.files.editor.FileSetTree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class DistributionTreeStep extends WizardStep {
    public static final String TITLE = Messages2.message("filesDefinition.view.title", "Define Distribution Tree");
    public static final String ADD_BUTTON_NAME = "addButton";
    public static final String CONCEPT_ID = "install4j.concepts.files";
    /**
     * The shortcut binding and the tooltip text both use this key, so the key shown is the key
     * bound.
     */
    private static final KeyStroke ADD_SHORTCUT = KeyMasks.ADD;
    private FileSetTree fileTree;
	private ActionButton addButton;

	public DistributionTreeStep(ProjectFrame frame, boolean stacked) {
		super(frame, stacked);
	}

	public FileSetTree getFileTree() {
		// The media wizard and the component pages read the tree before the step was first shown.
		lateInit();
		return fileTree;
	}

	@Override
	public String getHelpTopic() {
		return CONCEPT_ID;
	}

	@Override
	public String getTitle() {
		return TITLE;
	}

	@Override
	public String getHeaderText() {
		return Messages2.text("filesDefinition.header", "In this step, you collect all files and directories that you would like to distribute with your media files. Use drag and drop to move entries in the definition tree.");
	}

	@Override
	protected void load(boolean firstLoad) {
		super.load(firstLoad);
		// The first load reads the tree once the current event has been handled (the tree is empty
		// until then); a reload after the project was replaced reads it at once.
		if (firstLoad) {
			SwingUtilities.invokeLater(()->fileTree.read());
		} else {
			fileTree.read();
		}
	}

	@Override
	public void commit() {
		super.commit();
		fileTree.synchronizeConfig();
	}

	@Override
	protected void createComponents() {
		super.createComponents();
		// The tree must exist before the popup is filled, because every popup entry and toolbar
		// action is taken from it.
		fileTree = new FileSetTree(this);
		ActionPopupMenu actionList = new ActionPopupMenu();
		actionList.add(fileTree.getNewContentAction());
		actionList.add(fileTree.getNewFolderAction());
		actionList.addSeparator();
		actionList.add(fileTree.getNewRootAction());
		actionList.add(fileTree.getNewFileSetAction());

		addButton = new ActionButton(AppIcons.ADD, actionList);
        addButton.setName(ADD_BUTTON_NAME);
        // The tooltip ends with the formatted shortcut, so it reads as the message followed by the
        // key of KeyMasks.ADD.
        addButton.setToolTipText(Messages2.message("filesDefinition.add.tooltip", "Add files and structure to the definition tree") + KeyStrokeText.format(ADD_SHORTCUT));
    }

	@Override
	protected void layoutComponents() {
		super.layoutComponents();
		// There are two columns: the first grows and holds the tree, and the second holds the
		// toolbar at its preferred width, stretched to full height.
		setLayout(new MigLayout("insets 0", "[grow][]", "[grow]"));
		add(fileTree, "grow");
		add(createToolbar(), "growy");
	}

	private Box createToolbar() {
		Toolbar toolbar = new Toolbar(false);
		toolbar.addComponent(addButton, Toolbar.DEFAULT_GAP);
		toolbar.addAction(fileTree.getDeleteAction(), Toolbar.DEFAULT_GAP);
		toolbar.addSeparator(Toolbar.DEFAULT_GAP);
		toolbar.addAction(fileTree.getEditAction(), Toolbar.DEFAULT_GAP);
		toolbar.addAction(fileTree.getRenameAction(), Toolbar.DEFAULT_GAP);
		toolbar.addAction(fileTree.getQuickSearchAction(), Toolbar.DEFAULT_GAP);
		toolbar.addSeparator(Toolbar.DEFAULT_GAP);
		toolbar.addAction(fileTree.getCutAction(), Toolbar.DEFAULT_GAP);
		toolbar.addAction(fileTree.getCopyAction(), Toolbar.DEFAULT_GAP);
		toolbar.addAction(fileTree.getPasteAction(), Toolbar.DEFAULT_GAP);
		toolbar.addGlue(Toolbar.DEFAULT_GAP);
		return toolbar.getBox();
	}

	@Override
	protected void bindShortcuts() {
		super.bindShortcuts();
		// the add shortcut in the tree opens the popup of the add button
		KeyStrokeText.registerAction(JComponent.WHEN_FOCUSED, fileTree.getTree(), new AbstractAction() {
			{
				putValue(ACCELERATOR_KEY, ADD_SHORTCUT);
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				// Uses the button model's pressed state instead of invoking an action directly.
				addButton.getModel().setPressed(true);
			}
		});
	}

    @Override
    public void stopEditing() {
        super.stopEditing();
        // Ends any in-place edit in the tree after the superclass has stopped its own editing.
        fileTree.stopEditing();
    }
}
