/*
 * Hosts the compiler variable editor as a wizard step and forwards the step's lifecycle to it. The
 * container is created in createComponents, then receives reload on load, commit on commit,
 * activate on activation and stopEditing on stop. Each forward happens after the parent step has
 * handled the same call.
 */
package com.install4j.c.e.jresearch;

import com.welneria.internal.gui.content.ContentHost;
import com.welneria.internal.util.Modifiable;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.sections.WizardStep;
import com.install4j.compilervariables.editor.CompilerVariablesContainer;
import com.install4j.compilervariables.editor.CompilerVariablesEditor;

import net.miginfocom.swing.MigLayout;

public class CompilerVariablesView extends WizardStep implements ContentHost, Modifiable {
    public static final String viewTitle = Messages2.message("variables.compiler.view.title", "Compiler Variables");
    private static final String helpTopic = "install4j.concepts.variables";

    /**
     * Created in createComponents; every other method uses it, so it must exist before load,
     * commit, activation or stopEditing.
     */
    private CompilerVariablesContainer variablesEditor;

    public CompilerVariablesView(ProjectFrame frame, boolean stacked) {
        super(frame, stacked);
    }

    @Override
    public String getTitle() {
        return viewTitle;
    }

    @Override
    public String getHeaderText() {
        return Messages2.text("variables.compiler.view.header", "install4j provides a number of predefined compiler variables. In this step, you can define your own compiler variables. Compiler variables can be used in many places in the install4j GUI to customize your build process.");
    }

    @Override
    protected void load(boolean firstLoad) {
        super.load(firstLoad);
        // The firstLoad flag is passed on so the editor reloads in the same mode as this step.
        variablesEditor.reload(firstLoad);
    }

    @Override
    public void commit() {
        super.commit();
        variablesEditor.commit();
    }

    @Override
    public String getHelpTopic() {
        return helpTopic;
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        // this is passed for two arguments; the view implements both ContentHost and Modifiable.
        variablesEditor = new CompilerVariablesContainer(getFrame(), this, this);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();

        // One growing column and two rows, where only the first row grows and holds the editor.
        setLayout(new MigLayout("insets 0", "[grow]", "[grow][]"));

        add(variablesEditor, "grow");
    }

    @Override
    public void onActivated() {
        super.onActivated();
        variablesEditor.activate();
    }

    /**
     * The editor component is cast to CompilerVariablesEditor, so it must be of that type or a
     * ClassCastException is thrown.
     */
    @Override
    public void stopEditing() {
        super.stopEditing();
        ((CompilerVariablesEditor)variablesEditor.getEditorComponent()).stopEditing();
    }
}
