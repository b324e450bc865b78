/*
 * Edits a VariableEntry. A compiler-variable form holds the name and separator, and a checkbox
 * enables a relative prefix field. initPanel must run before clear, validateInput, loadFromConfig
 * or saveToConfig, because the form is built there. Loading copies the entry's values into the
 * controls. Saving writes them back, with the prefix trimmed. Validation is delegated entirely to
 * the form.
 */
package com.install4j.b.d.b.jvmversions

import com.welneria.internal.gui.BorderUtil
import com.welneria.internal.gui.DescriptionLabel
import com.welneria.internal.gui.HelpLabel
import com.welneria.internal.gui.text.TextField
import com.install4j.launcher.Messages2
import com.install4j.entry.panel.CompilerVariableEntryPanel
import com.install4j.entry.panel.EntryDialog
import com.install4j.entry.panel.EntryPanel
import com.install4j.launcher2.ProjectFile
import com.install4j.launcher2.ProjectNode
import com.install4j.settings.config.ClasspathContainer.VariableEntry
import javax.swing.JCheckBox
import javax.swing.JTextField
import net.miginfocom.swing.MigLayout

/**
 * A panel for a classpath entry that reads its paths from a compiler variable
 */
class RelativePathEntryPanel : EntryPanel() {
    /**
     * Assigned in initPanel. Any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var form: CompilerVariableEntryPanel
    private val relativeCheckBox: JCheckBox = JCheckBox(Messages2.message("entry.artifact.relativePrefix.label", "Relative path prefix:"))
    /**
     * The field is enabled only while the checkbox is ticked.
     */
    private val pathField: TextField = BorderUtil.bindEnabled(TextField(), relativeCheckBox) as TextField

    override fun initPanel(dialog: EntryDialog) {
        // The form checks its text fields through this panel's checkTextField, so errors are
        // reported the same way as in other entry panels.
        form = CompilerVariableEntryPanel(dialog.componentFactory) { field: JTextField, value: String -> checkTextField(field, value) }
        form.add(relativeCheckBox)
        // The decorated wrapper, not the raw field, is added to the layout. The help label refers
        // to both the wrapper and the checkbox.
        val wrappedField = dialog.componentFactory.decorate(pathField, true)
        form.add(wrappedField, "growx")
        form.add(HelpLabel(Messages2.message("entry.artifact.relativePrefix.tooltip", "If enabled, just use the file names without path information and prepend the relative path.<br/>The relative path may be empty to transform absolute paths to paths directly in the installation directory."),
            wrappedField, relativeCheckBox))
        // One growing column, with each component on its own row and an unrelated gap before the
        // description.
        setLayout(MigLayout("insets 0, wrap", "[grow]", "[]unrel[grow]"))
        add(form, "growx")
        add(DescriptionLabel(Messages2.text("entry.artifact.variable.description", "Reads a compiler variable that contains a list of relative JAR files paths, separated with the specified separator. The files are resolved in the distribution tree, absolute file names will not work.")), "grow, w 100")
    }

    /**
     * Restores the empty state: form defaults, checkbox off and a blank prefix.
     */
    override fun clear() {
        form.resetDefaults()
        relativeCheckBox.setSelected(false)
        pathField.setText("")
    }

    override fun createConfig(f: ProjectFile): ProjectNode {
        return VariableEntry(f)
    }

    override fun validateInput(): Boolean {
        return form.validateInput()
    }

    /**
     * The config must be a VariableEntry, or the cast throws. The prefix is loaded even when the
     * checkbox is off.
     */
    override fun loadFromConfig(config: ProjectNode) {
        val variableEntry = config as VariableEntry
        form.setVariableName(variableEntry.getName(false))
        form.setPathListSeparator(variableEntry.getSeparator(false))
        relativeCheckBox.setSelected(variableEntry.isUseRelativePrefix)
        pathField.setText(variableEntry.getRelativePrefix(false))
    }

    /**
     * The prefix is saved even when the checkbox is off, so ticking it again later brings back the
     * earlier text.
     */
    override fun saveToConfig(config: ProjectNode) {
        val variableEntry = config as VariableEntry
        variableEntry.setName(form.getVariableName())
        variableEntry.setSeparator(form.getPathListSeparator())
        variableEntry.setUseRelativePrefix(relativeCheckBox.isSelected)
        // Strips characters at or below space from both ends, so "  lib/ " becomes "lib/". An
        // all-blank input is stored as an empty prefix.
        val prefix = pathField.getText().trim { it <= ' ' }
        variableEntry.setRelativePrefix(prefix)
    }
}
