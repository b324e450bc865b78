/*
 * Container of PlatformVariable children whose report strings call them compiler variables.
 * setVariable updates or adds a variable by name. writeReport lists each variable with its
 * separator conversion, platform overrides and hidden flag, and getVariablesForPlatform resolves
 * every variable for one media platform.
 */
package com.install4j.config.i;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdContainsChildren;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.ProjectFrame;
import com.install4j.config.ConfigMessages;
import com.install4j.config.ReportWriter;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.runtime.installer.MediaPlatformType;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

@XsdComplexType(inline = true)
@XsdContainsChildren(PlatformVariable.class)
public class VariableList extends VariableContainer<PlatformVariable> implements ReportWriter {

    public VariableList(ProjectFile root) {
        super(root);
    }

    /**
     * Also used by createChild, so the generic container and setVariable create the same node type
     * bound to this project.
     */
    public PlatformVariable createVariable() {
        return new PlatformVariable(getRoot());
    }

    /**
     * Sets the value of the variable with the given name, adding the variable if there is none.
     */
    public void setVariable(String name, String value) {
        // Looks the variable up by exact name through getVariable. When it is absent, a new
        // variable is named before it is added, and the value is set only after it is in the list.
        PlatformVariable variable = getVariable(name);
        if (variable == null) {
            variable = createVariable();
            variable.setName(name);
            getChildren().add(variable);
        }
        variable.setValue(value);
    }

    @Override
    public void writeReport(PrintWriter pw, ProjectFrame projectFrame) {
        HtmlReportExporter.writePropertyTable(pw, getChildren(), ConfigMessages.formatMessage("compiler.variables.report.empty", "no variables defined", new Object[0]), pv -> {
            List<String> details = new ArrayList<>();
            details.add(ConfigMessages.formatMessage("compiler.variables.report.separators", "{0,comment:option label}: {1,comment:separator conversion}", new Object[]{SeparatorConversion.title, pv.getSeparatorConversion()}));
            // Adds one detail line per media platform whose value is overridden, in
            // MediaPlatformType declaration order.
            for (MediaPlatformType platformType : MediaPlatformType.values()) {
                if (pv.isPlatformOverride(platformType)) {
                    details.add(ConfigMessages.formatMessage("compiler.variables.report.platform.override", "{0,comment:media platform}: {1,comment:overridden value}", new Object[]{platformType, pv.getPlatformValue(platformType)}));
                }
            }
            if (pv.isHidden()) {
                details.add(ConfigMessages.formatMessage("compiler.variables.report.hidden", "Do not write to the config file", new Object[0]));
            }
            return details;
        });
    }

    public List<? extends Variable> getVariablesForPlatform(@Nullable MediaPlatformType platformType) {
        // Without a platform the live child list itself is returned, not a copy.
        if (platformType == null) {
            return getChildren();
        }

        List<Variable> platformVariables = new ArrayList<>();
        // Otherwise a new list holds forPlatform's result for each variable, in the same order as
        // the children.
        for (PlatformVariable platformVariable : getChildren()) {
            platformVariables.add(platformVariable.forPlatform(platformType));
        }

        return platformVariables;
    }

    @Override
    public ProjectNode createChild() {
        return createVariable();
    }
}
