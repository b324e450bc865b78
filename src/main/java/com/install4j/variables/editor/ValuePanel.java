/*
 * Builds the common Value tab for a variable: subclasses add their own controls and row
 * constraints, and this class appends a hidden check box and a quick help section for the selected
 * variable kind. The check box made in createComponents is used by layoutComponents and
 * addListeners, so it must be created before either runs. Toggling the box only marks the panel
 * modified; saveHiddenState writes it to the variable and updateData reads it back.
 */
package com.install4j.variables.editor;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.SectionLabel;
import com.install4j.build.Messages2;
import com.install4j.build.gui.editors.tree.ValuePanelBase;
import com.install4j.editor.variables.VariableChooserButton;
import com.install4j.config.i.SimpleVariable;
import com.install4j.config.i.Variable;
import com.install4j.config.i.VariableInfo;
import com.install4j.config.i.VariableKind;

import javax.swing.JCheckBox;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

abstract public class ValuePanel<C extends Variable, T extends VariableDefinitionTree> extends ValuePanelBase<C, T> {

    public static final String HIDDEN_CHECK_BOX_NAME = "hiddenCheckBox";
    private JCheckBox hiddenCheckBox;

    protected ValuePanel(VariableEditorTabs<C, T> tabs) {
        super(tabs);
    }

    abstract protected String getQuickHelpIntro();

    @Override
    protected void createComponents() {
        super.createComponents();
        hiddenCheckBox = new JCheckBox(createCheckBoxLabel());
        hiddenCheckBox.setName(HIDDEN_CHECK_BOX_NAME);
    }

    abstract protected String getQuickHelpOutro();

    // Row constraints placed before the rows of the hidden check box and the quick help
    abstract protected String getRowConstraints();

    abstract protected void addSpecificControls();

    @NotNull
    abstract protected String createCheckBoxLabel();

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        // Subclass rows come first, then an unrelated gap, the check box row, a pushing gap and
        // the two quick help rows; with two columns and wrap, each spanx component fills a whole
        // row.
        setLayout(new MigLayout("insets 0, wrap", "[][grow]", getRowConstraints() + "unrel[]push[][]"));
        addSpecificControls();
        add(hiddenCheckBox, "spanx");
        add(new SectionLabel(Messages2.message("variables.quickHelp.title", "Quick Help")), "spanx, growx, gaptop para");
        VariableKind variableKind = ((VariableDefinitionTree) getEditorTabs().getEditor().getSelectedNode()).getVariableType();
        // A sample named myVariable only feeds the example placeholder and script call shown in
        // the help.
        SimpleVariable dummyVar = new SimpleVariable("myVariable", null);
        // The usage table and the selector help are joined with no space between them, while the
        // other parts are separated by spaces.
        add(new HtmlLabel(getQuickHelpIntro() + " " + buildUsageHelp(variableKind, dummyVar) + buildSelectorButtonsHelp(variableKind) + " " + getQuickHelpOutro()), "growx, spanx");
    }

    @NotNull
    @NonLocalized
    private String buildUsageHelp(VariableKind variableType, VariableInfo varInfo) {
        // {0} gets the placeholder for a variable named ... as the general pattern, {1} the
        // sample's placeholder and {2} its script call.
        return Messages2.buildHtml("variables.quickHelp.usage",
                "They can be used\n" +
                        "<table border=\"0\" style=\"padding-top:5px\" cellspacing=\"3\">\n" +
                        "<tr><td>&#8226;</td><td>in all <b>text fields</b> in install4j by surrounding the variable name with {0,comment:text field format}, like {1,comment:example}.</td></tr>\n" +
                        "<tr><td>&#8226;</td><td>in <b>scripts</b> with the syntax {2,comment:code editor format}</td></tr></table>").
                format(variableType.toPlaceholder(new SimpleVariable("...", null)), variableType.toPlaceholder(varInfo), variableType.toContextCall(varInfo));
    }

    @NotNull
    private String buildSelectorButtonsHelp(VariableKind variableKind) {
        String selectorButtonsHelp;
        // The chooser icon becomes an inline HTML image that fills {0} in each message below.
        String buttonIconString = BorderUtil.toHtmlImage(VariableChooserButton.variableIcon);
        // Each kind has its own message key; a kind not listed throws instead of returning text.
        switch (variableKind) {
            case COMPILER:
                selectorButtonsHelp = Messages2.message("variables.quickHelp.selectorButtons.compiler", "Use the variable selector buttons ({0,comment:icon}) where available to select available compiler variables.", buttonIconString);
                break;
            case LAUNCHER_RUNTIME:
                selectorButtonsHelp = Messages2.message("variables.quickHelp.selectorButtons.launcherRuntime", "Use the variable selector buttons ({0,comment:icon}) where available to select available launcher runtime variables.", buttonIconString);
                break;
            case I18N:
                selectorButtonsHelp = Messages2.message("variables.quickHelp.selectorButtons.i18n", "Use the variable selector buttons ({0,comment:icon}) where available to select available i18n message.", buttonIconString);
                break;
            case RUNTIME_ENVIRONMENT:
                selectorButtonsHelp = Messages2.message("variables.quickHelp.selectorButtons.environment", "Use the variable selector buttons ({0,comment:icon}) where available to select available runtime environment variables.", buttonIconString);
                break;
            case INSTALLER_RUNTIME:
                selectorButtonsHelp = Messages2.message("variables.quickHelp.selectorButtons.installerRuntime", "Use the variable selector buttons ({0,comment:icon}) where available to select available installer runtime variables.", buttonIconString);
                break;
            default:
                throw new MatchException(null, null);
        }
        return selectorButtonsHelp;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        hiddenCheckBox.addActionListener(e -> modified());
    }

    public void saveHiddenState() {
        // Called from the tabs' saveState only while a variable is set.
        getConfig().setHidden(hiddenCheckBox.isSelected());
    }

    @Override
    public void updateData() {
        // setSelected fires no action event, so loading a variable here does not mark the panel
        // modified.
        hiddenCheckBox.setSelected(getConfig().isHidden());
    }
}
