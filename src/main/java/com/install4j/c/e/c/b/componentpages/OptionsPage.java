/*
 * Shows four undoable check boxes on a file component's options page, bound in bindValues to its
 * selected, changeable, hidden and downloadable flags. createComponents builds and names the
 * boxes. addOptions attaches each box with HTML help text after the inherited options, so the
 * boxes must exist before either bindValues or addOptions runs.
 */
package com.install4j.c.e.c.b.componentpages;

import com.welneria.internal.gui.LayoutHelper;
import com.install4j.config.components.FileComponent;
import com.install4j.undo.BooleanProperty;
import com.install4j.undo.UndoCheckBox;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ide.views.common.pages.SubPage;
import com.install4j.component.tree.ComponentPage;
import com.install4j.component.tree.ComponentTree;

public class OptionsPage extends SubPage<FileComponent, ComponentTree> {
    /**
     * Public so code outside the page can refer to each box by the same name that setName gives
     * it.
     */
    public static final String selectedCheckBoxName = "selectedCheckBox";
    public static final String changeableCheckBoxName = "changeableCheckBox";
    public static final String hiddenCheckBoxName = "hiddenCheckBox";
    public static final String downloadableCheckBoxName = "downloadableCheckBox";

    private UndoCheckBox selectedBox;
    private UndoCheckBox changeableBox;
    private UndoCheckBox hiddenBox;
    private UndoCheckBox downloadableBox;

    public OptionsPage(ComponentPage componentPage) {
        super(componentPage);
    }

    @Override
    public void bindValues() {
        super.bindValues();

        FileComponent fileComponent = getTarget();
        // Each flag is passed as both reader and writer through the same method name; the cast
        // selects the first reference as the BooleanProperty reader.
        selectedBox.bindPrimitive((BooleanProperty<Boolean>) fileComponent::selected, fileComponent::selected);
        changeableBox.bindPrimitive((BooleanProperty<Boolean>) fileComponent::changeable, fileComponent::changeable);
        hiddenBox.bindPrimitive((BooleanProperty<Boolean>) fileComponent::hidden, fileComponent::hidden);
        downloadableBox.bindPrimitive((BooleanProperty<Boolean>) fileComponent::downloadable, fileComponent::downloadable);
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        // All four boxes share this frame and onChange, so every toggle is reported the same way.
        ProjectFrame frame = getFrame();
        selectedBox = new UndoCheckBox(Messages2.message("components.options.selected.label", "Initially selected for installation"), this::onChange, frame);
        selectedBox.setName(selectedCheckBoxName);

        changeableBox = new UndoCheckBox(Messages2.message("components.options.changeable.label", "User can change selection state"), this::onChange, frame);
        changeableBox.setName(changeableCheckBoxName);

        hiddenBox = new UndoCheckBox(Messages2.message("components.options.hidden.label", "Initially hidden"), this::onChange, frame);
        hiddenBox.setName(hiddenCheckBoxName);

        downloadableBox = new UndoCheckBox(Messages2.message("components.options.downloadable.label", "Downloadable component"), this::onChange, frame);
        downloadableBox.setName(downloadableCheckBoxName);
    }

    @Override
    protected void addOptions() {
        // Inherited options are placed first, then each box with its help text in the order below.
        super.addOptions();

        // In the help HTML, &#8203; is a zero-width space. It lets the long method chain wrap
        // between the code segments rather than overflow the tooltip.
        LayoutHelper.addHelp(selectedBox, this,
                Messages2.html("components.options.selected.help",
                        "This setting determines whether the installation component " +
                        "will be installed by default. The selection state can be changed by the user " +
                        "in an installation component selector or programmatically with calls to " +
                        "<tt>context</tt>&#8203;<tt>.getInstallationComponentById(\"&lt;ID&gt;\")</tt>" +
                        "&#8203;<tt>.setSelected(...)</tt>."));
        // The help text says this flag only governs the user's check box in the selector; the
        // installer can still change the selection programmatically.
        LayoutHelper.addHelp(changeableBox, this,
                Messages2.html("components.options.changeable.help",
                        "If selected, the user can change the selection state of the installation component " +
                        "in the installation component selector, otherwise the checkbox is disabled.<p>The " +
                        "selection state can still be changed programmatically, regardless of this setting.</p>"));
        // The same rule as the previous help text, applied to visibility: hiding affects only the
        // selector display, not the selection state.
        LayoutHelper.addHelp(hiddenBox, this,
                Messages2.html("components.options.hidden.help",
                        "If selected, the installation component will not be displayed " +
                        "in the installation component selector.<p>The " +
                        "selection state can still be changed programmatically, regardless of this setting.</p>"));


        // The help text ties this flag to installers whose data file type is Downloadable; such
        // components are fetched only when the user selects them.
        LayoutHelper.addHelp(downloadableBox, this,
                Messages2.html("components.options.downloadable.help",
                        "Whether the currently selected component should be " +
                        "externalized for installers whose <a href=\"install4j.concepts.mediaFiles\">data " +
                        "file type</a> is set to \"Downloadable\".<p>These " +
                        "components can then be placed on a web server and are downloaded on demand if the " +
                        "users selects them.</p>"));
    }
}
