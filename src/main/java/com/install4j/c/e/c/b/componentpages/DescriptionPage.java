/*
 * Edits an installation component's description. The inherited text editor reads and writes it
 * through getText and setText, and two check boxes bind the entry's displayDescription and
 * hideHelpButton flags with undo support. hideHelpButtonBox is enabled only while
 * displayDescriptionBox is checked.
 */
package com.install4j.c.e.c.b.componentpages;

import com.welneria.internal.gui.BorderUtil;
import com.install4j.config.components.ComponentEntry;
import com.install4j.undo.BooleanProperty;
import com.install4j.undo.UndoCheckBox;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ide.views.common.pages.PageContext;
import com.install4j.ide.views.common.pages.PagePanel;
import com.install4j.component.tree.ComponentTree;

public class DescriptionPage<C extends ComponentEntry> extends PagePanel<C, ComponentTree> {
    public static final String displayDescriptionCheckboxName = "displayDescriptionCheckbox";
    public static final String hideHelpButtonCheckboxName = "hideHelpButtonCheckbox";

    private UndoCheckBox displayDescriptionBox;
    private UndoCheckBox hideHelpButtonBox;

    public DescriptionPage(PageContext<C, ComponentTree> context) {
        super(context);
    }

    @Override
    protected String getText() {
        return getTarget().getDescription(false);
    }

    @Override
    protected void setText(String text) {
        getTarget().setDescription(text);
    }

    @Override
    public void bindValues() {
        super.bindValues();

        C c = getTarget();
        // The same method name is passed as reader and writer; the cast to BooleanProperty selects
        // the functional shape of the first reference.
        displayDescriptionBox.bindPrimitive((BooleanProperty<Boolean>) c::displayDescription, c::displayDescription);
        hideHelpButtonBox.bindPrimitive((BooleanProperty<Boolean>) c::hideHelpButton, c::hideHelpButton);
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        ProjectFrame frame = getFrame();
        // Both boxes report changes through onChange and register their edits with this project
        // frame.
        displayDescriptionBox = new UndoCheckBox(
                Messages2.message("components.description.displayDescription.label", "Expand description automatically"), this::onChange, frame);
        displayDescriptionBox.setName(displayDescriptionCheckboxName);

        // enabledBy hands back an UndoCheckBox, which is stored as the field; its enablement
        // follows displayDescriptionBox.
        hideHelpButtonBox = BorderUtil.enabledBy(
                new UndoCheckBox(Messages2.message("components.description.hideHelpButton.label", "Hide help button"), this::onChange, frame), displayDescriptionBox);
        hideHelpButtonBox.setName(hideHelpButtonCheckboxName);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        // Each check box starts its own row below the inherited layout.
        add(displayDescriptionBox, "newline");
        add(hideHelpButtonBox, "newline");
    }

    @Override
    protected String getHeaderText() {
        return Messages2.message("components.description.header", "You can optionally enter a description for this installation component that can be displayed to the user in the installer.");
    }

    @Override
    protected String getUndoSubject() {
        return Messages2.message("components.description.undo.subject", "Description of installation component");
    }
}
