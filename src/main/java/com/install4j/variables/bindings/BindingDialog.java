/*
 * Dialog that lets the user pick one bound variable name from a BindingPanel and confirm it. A
 * caller stores the project and predefined variables with setContext, and the analysis starts only
 * on the next window activation, which pushes that context into the panel and triggers its
 * background load. The dialog is the panel's listener, so selection changes enable or disable OK
 * and a double-click confirms. clearContext drops the context and resets the panel, which also
 * makes any analysis still running discard its result.
 */
package com.install4j.variables.bindings;

import com.welneria.internal.i18n.TranslatorNote;
import com.welneria.internal.gui.BaseDialog;
import java.awt.Window;
import com.install4j.build.Messages2;
import com.install4j.c.e.dialogs.ShowIdsSetting;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.i.VariableSubset;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class BindingDialog extends BaseDialog implements BindingDialogListener {
    private BindingPanel bindingPanel;
    private ApplicationConfig project;
    private VariableSubset predefinedVariables;
    /**
     * Set by setContext and consumed once by the next windowActivated, so later activations do not
     * restart the analysis.
     */
    private boolean pendingContext;

    public BindingDialog(Window parentWindow) {
        super(parentWindow);
        this.initDialog();
    }

    /**
     * Meant to be called only with a selection, since OK is enabled only then through
     * refreshOkButton.
     */
    public String getSelectedName() {
        return bindingPanel.getSelectedVariable().getName();
    }

    @Override
    protected String getHelpId() {
        return "install4j.concepts.variables";
    }

    @Override
    protected String getTitleText() {
        return Messages2.message("bindings.dialog.title", "Select a Bound Variable");
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        this.bindingPanel = new BindingPanel(new ShowIdsSetting(false), null, this);
        // The panel then leaves out names that the predefined source already defines.
        this.bindingPanel.setSkipPredefined(true);
    }

    @Override
    public void confirm() {
        this.doOk();
    }

    @Override
    public void refreshOkButton() {
        this.getOkButton().setEnabled(this.bindingPanel.hasSelection());
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                if (BindingDialog.this.pendingContext) {
                    BindingDialog.this.pendingContext = false;
                    // The source must be set before loadProject, because the background analysis
                    // reads it when it runs.
                    BindingDialog.this.bindingPanel.setPredefinedSource(BindingDialog.this.predefinedVariables);
                    BindingDialog.this.bindingPanel.loadProject(BindingDialog.this.project);
                    // The list was just emptied for the new analysis, so this disables OK until a
                    // name is chosen.
                    BindingDialog.this.refreshOkButton();
                }

            }
        });
    }

    @Override
    @TranslatorNote(
            comment = "Braces mark bold segments and are rewritten to {...:b} at render time. Preserve them.",
            key = "bindings.dialog.notPredefined.label"
    )
    protected JComponent createCenterPanel() {
        JPanel centerPanel = new JPanel(new MigLayout("insets 0", "[grow]", "[][grow]"));
        StyledLabel label = new StyledLabel();
        StyledLabelBuilder.setStyledText(label, Messages2.message("bindings.dialog.notPredefined.label", "Bound variables that have {not:b} been predefined:"));
        centerPanel.add(label);
        centerPanel.add(this.bindingPanel, "newline, grow");
        return centerPanel;
    }

    @Override
    protected int getFrameWidth() {
        return 500;
    }

    @Override
    protected int getFrameHeight() {
        return 550;
    }

    public void setContext(ApplicationConfig project, VariableSubset predefinedVariables) {
        this.project = project;
        this.predefinedVariables = predefinedVariables;
        this.pendingContext = true;
    }

    /**
     * Also stops the panel's pending analysis from publishing its result, since clearSelection
     * advances the panel's generation counter.
     */
    public void clearContext() {
        this.project = null;
        this.predefinedVariables = null;
        this.bindingPanel.clearSelection();
    }
}
