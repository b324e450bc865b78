/*
 * Value panel for a compiler variable. It has a common value field, a separator conversion
 * drop-down and, for each media platform type, a checkbox that enables that platform's own value
 * field, followed by a security section. createComponents builds all controls and sets their undo
 * subjects. addSpecificControls places them in the row order that getRowConstraints declares.
 * updateData binds each control to getter and setter pairs of the current PlatformVariable. Each
 * value field is combined with a chooser field and a CompilerVariableTextField.
 */
package com.install4j.compilervariables.editor;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.SectionLabel;
import com.install4j.build.Messages2;
import com.install4j.build.gui.editors.tree.DefinitionEditor;
import com.install4j.variables.editor.ValuePanel;
import com.install4j.undo.BooleanProperty;
import com.install4j.undo.BoundComboBox;
import com.install4j.undo.BoundTextField;
import com.install4j.undo.UndoBinder;
import com.install4j.undo.UndoCheckBox;
import com.install4j.undo.ValueProvider;
import com.install4j.config.i.PlatformVariable;
import com.install4j.config.i.SeparatorConversion;
import com.install4j.runtime.installer.MediaPlatformType;

import java.util.EnumMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class PlatformOverridePanel extends ValuePanel<PlatformVariable, CompilerVariablesEditor> {
    /**
     * Holds the variable's common value, bound to getValue and setValue.
     */
    private BoundTextField valueField;
    private BoundComboBox<SeparatorConversion> separatorDropDown;
    /**
     * Both maps are keyed by MediaPlatformType, and createComponents fills them for every
     * constant. Each checkbox here enables or disables the field under the same key in
     * valueFields.
     */
    private Map<MediaPlatformType, UndoCheckBox> overrideCheckboxes;
    private Map<MediaPlatformType, BoundTextField> valueFields;

    public PlatformOverridePanel(MediaOverridesEditor editor) {
        super(editor);
    }

    public CompilerVariablesContainer getContainer() {
        // Assumes this panel sits inside a CompilerVariablesContainer; createFieldPanel needs that
        // container's chooser dialogs.
        return (CompilerVariablesContainer)super.getDefinitionContainer();
    }

    @Override
    protected String getQuickHelpIntro() {
        return Messages2.message("variables.compiler.help.preText", "Compiler variables are replaced at build-time and cannot be changed at run-time.");
    }

    @Override
    protected String getQuickHelpOutro() {
        return Messages2.message("variables.compiler.help.postText", "You can override variable values for each media set and override variable values from the install4j ant task.");
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // The common field uses the bare name prefix, while each platform field appends its
        // platform's XML value.
        valueField = createValueField(VALUE_TEXT_FIELD_NAME);
        // The choices are all SeparatorConversion constants in declaration order.
        separatorDropDown = new BoundComboBox<>(SeparatorConversion.values(), this::createViewActivator, getProjectFrame());
        separatorDropDown.setName(SEPARATOR_DROPDOWN_NAME);

        overrideCheckboxes = new EnumMap<>(MediaPlatformType.class);
        valueFields = new EnumMap<>(MediaPlatformType.class);
        // Controls are built for each platform type in enum order. addSpecificControls and
        // updateData walk the same order and look controls up in these maps, so every type must
        // have an entry.
        for (MediaPlatformType mediaPlatformType : MediaPlatformType.values()) {
            UndoCheckBox overrideCheckbox = new UndoCheckBox(mediaPlatformType.toString(), this::createViewActivator, getProjectFrame());
            // Names combine a prefix with the platform's XML value, so each checkbox and field
            // gets a distinct component name.
            overrideCheckbox.setName(OVERRIDE_CHECKBOX_NAME + mediaPlatformType.getXMLValue());
            // The undo subject includes the platform, so each checkbox's undo entries say which
            // platform they changed.
            UndoBinder.setSubject(Messages2.message("variables.compiler.undo.platformOverride", "Override variable value on {0,comment:platform}", mediaPlatformType), overrideCheckbox);
            overrideCheckboxes.put(mediaPlatformType, overrideCheckbox);
            // This local variable shadows the valueField field; the common field created above is
            // not changed here.
            BoundTextField valueField = createValueField(VALUE_TEXT_FIELD_NAME + mediaPlatformType.getXMLValue());
            UndoBinder.setSubject(Messages2.message("variables.compiler.undo.platformValue", "Variable value on {0,comment:platform}", mediaPlatformType), valueField);
            valueFields.put(mediaPlatformType, valueField);
        }
    }

    public static final String OVERRIDE_CHECKBOX_NAME = "overrideCheckbox";
    public static final String VALUE_TEXT_FIELD_NAME = "valueTextField";
    public static final String SEPARATOR_DROPDOWN_NAME = "separatorConversionDropDown";

    private BoundTextField createValueField(String name) {
        BoundTextField textField = new BoundTextField(this::createViewActivator, getProjectFrame());
        // Flags the field for insert-file-path and insert-directory-path actions.
        textField.putClientProperty("showInsertFilePath", true);
        textField.putClientProperty("showInsertDirectoryPath", true);
        textField.setName(name);
        return textField;
    }

    /**
     * Rows follow the add order in addSpecificControls: the value and separator rows, a paragraph
     * gap, the platform section title, an unrelated gap, one row per platform type, another
     * paragraph gap, then the security title. With three platform types the result is
     * "[][]para[]unrel[][][]para[]".
     */
    @Override
    protected String getRowConstraints() {
        StringBuilder sb = new StringBuilder();
        sb.append("[][]para");
        sb.append("[]unrel");
        // One plain row per platform type, so a new enum constant gets its row without editing
        // this string.
        sb.append("[]".repeat(MediaPlatformType.values().length));
        sb.append("para[]");
        return sb.toString();
    }

    @Override
    protected void addSpecificControls() {
        // The label text is also registered as the undo subject for the common value field.
        add(new JLabel(UndoBinder.registerSubject(Messages2.message("variables.compiler.value.label", "Variable value"), valueField)));
        add(createFieldPanel(valueField), "growx");

        add(new JLabel(UndoBinder.registerSubject(SeparatorConversion.title, separatorDropDown)));
        // The drop-down is not added anywhere else; this call places it in the panel together with
        // its help text.
        LayoutHelper.addHelp(separatorDropDown, this, SeparatorConversion.help);

        add(new SectionLabel(Messages2.message("variables.compiler.platformSpecificValues.title", "Platform-Specific Values"),
                Messages2.buildHtml("variables.compiler.platformSpecificValues.help", "You can override the compiler variable value based on the platform of the media type.<p>" +
                        "The common base value can be referenced with the syntax <tt>$'{'compiler:variableName}</tt> and does not lead to a recursive replacement error when used in a compiler variable value override.</p>" +
                        "<p>In addition, media file-specific overrides are available in the media file wizard or on the \"{0,comment:tab title}\" tab</p>")
                        .format(MediaOverridesPanel.TITLE)
        ), "spanx, growx");
        for (MediaPlatformType mediaPlatformType : MediaPlatformType.values()) {
            UndoCheckBox overrideCheckbox = overrideCheckboxes.get(mediaPlatformType);
            add(overrideCheckbox);
            // The field panel's enabled state follows its checkbox, so a platform value can be
            // edited only while that platform's override is checked.
            add(BorderUtil.bindEnabled(createFieldPanel(valueFields.get(mediaPlatformType)), overrideCheckbox), "growx");
        }

        add(new SectionLabel(Messages2.message("variables.compiler.security.title", "Security")), "spanx, growx");
    }

    private JPanel createFieldPanel(BoundTextField valueField) {
        // Combines a chooser field built for valueField with a CompilerVariableTextField on the
        // same field, which receives getProjectFrame as its frame provider.
        return FileChooserDialogs.combine(getContainer().getChooserDialogs().createChooserField(valueField), new CompilerVariableTextField(valueField, this::getProjectFrame));
    }

    @Override
    public void updateData() {
        super.updateData();
        // All bindings below point at this object, so updateData has to run again whenever the
        // edited variable changes.
        PlatformVariable compilerVariables = getConfig();

        valueField.bindPrimitive((BooleanProperty<String>) compilerVariables::getValue, compilerVariables::setValue);

        separatorDropDown.bindPrimitive(compilerVariables::getSeparatorConversion, (ValueProvider<SeparatorConversion>) compilerVariables::setSeparatorConversion);

        for (MediaPlatformType mediaPlatformType : MediaPlatformType.values()) {
            // Each lambda captures its own mediaPlatformType, so every checkbox and field reads
            // and writes only its platform's override flag and value on this variable.
            overrideCheckboxes.get(mediaPlatformType).bindPrimitive(() -> compilerVariables.isPlatformOverride(mediaPlatformType), checked -> compilerVariables.setPlatformOverride(mediaPlatformType, checked));
            this.valueFields.get(mediaPlatformType).bindPrimitive(() -> compilerVariables.getPlatformValue(mediaPlatformType), fieldString -> compilerVariables.setPlatformValue(mediaPlatformType, fieldString));
        }
    }

    @NotNull
    @Override
    protected String createCheckBoxLabel() {
        // Label for the checkbox that the base panel creates.
        return Messages2.message("variables.compiler.hidden.label", "Sensitive information, do not write to the runtime config file");
    }

    @Override
    public DefinitionEditor getDefinitionContainer() {
        // Returns the same container as getContainer, typed as DefinitionEditor.
        return getContainer();
    }
}
