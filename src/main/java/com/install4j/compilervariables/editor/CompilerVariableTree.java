/*
 * Builds the tree model behind the compiler variable selection dialog. populate adds the system
 * compiler variables and the build machine's environment variables, but only when not in select
 * mode. It then adds the project's own compiler variables and a "Merged variables" category. That
 * category lists each enabled merged project's variables, nesting further merged projects
 * recursively. Category descriptions are found by matching node text against VariableCategory
 * constants, and the environment category has its own text.
 */
package com.install4j.compilervariables.editor;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.tree.CategoryNode;
import com.welneria.internal.gui.tree.TreeGroup;
import com.welneria.internal.gui.tree.RootNode;
import com.install4j.build.Messages2;
import com.install4j.editor.variables.VariableTreeModel;
import com.install4j.config.Install4JConfig;
import com.install4j.config.VariableNames;
import com.install4j.config.jre.MergedProject;
import com.install4j.config.i.SimpleVariable;
import com.install4j.config.i.VariableCategory;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CompilerVariableTree extends VariableTreeModel {
    /**
     * Localized once at class load. The same string is the title created in addEnvironmentNodes
     * and the key compared in getCategoryDescription, so both uses must stay identical.
     */
    private static final String ENVIRONMENT_CATEGORY = Messages2.message("variables.compiler.environment.category", "Environment variables");

    public CompilerVariableTree(CompilerVariablesDialog compilerVariablesDialog) {
        super(compilerVariablesDialog);
    }

    @Override
    protected void populate() {
        // In select mode the system and environment variables are left out, while user-defined and
        // merged variables are added in both modes.
        if (!isSelectMode()) {
            populateTree(VariableNames.COMPILER_SYSTEM_VARIABLES);
            this.addEnvironmentNodes();
        }
        // The root is assumed to be a RootNode; any other root type makes this cast throw.
        RootNode rootNode = (RootNode) root;
        this.addVariableNodes(this.getConfig(), rootNode);
        // The merged category is built detached and attached only if it received children, so a
        // project without merged variables shows no empty folder.
        CategoryNode mergedVariablesNode = new CategoryNode(Messages2.message("variables.compiler.merged.category", "Merged variables"), "");
        this.addModuleNodes(this.getConfig(), mergedVariablesNode);
        if (mergedVariablesNode.getChildCount() > 0) {
            this.addChild(mergedVariablesNode, rootNode);
        }
    }

    // recurses into the projects merged by each merged project
    private void addModuleNodes(Install4JConfig config, TreeGroup parent) {
        // Disabled merged projects are skipped together with everything they merge. Each enabled
        // one gets its own category holding its variables, with its own merged projects nested
        // below, and categories left empty are dropped.
        try {
            for (MergedProject mergedProject : config.getGeneralConfig().getMergedProjects().getEntries()) {
                if (mergedProject.isEnabled()) {
                    CategoryNode categoryNode = new CategoryNode(mergedProject.getName(false), "");
                    // If loading throws IOException, control jumps to the catch below, so the
                    // remaining merged projects at this level are not added and the exception is
                    // only printed.
                    Install4JConfig mergedConfig = mergedProject.loadMergedProject();
                    this.addVariableNodes(mergedConfig, categoryNode);
                    this.addModuleNodes(mergedConfig, categoryNode);
                    if (categoryNode.getChildCount() > 0) {
                        this.addChild((TreeGroup) categoryNode, parent);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void addVariableNodes(Install4JConfig config, TreeGroup parent) {
        // Adds the direct children of the given config's compiler variable list under parent; the
        // same call serves the main project and every merged project.
        this.addNodes(config.getGeneralConfig().getCompilerVariables().getChildren(), parent);
    }

    private void addEnvironmentNodes() {
        // Each environment variable of the machine running the editor becomes a node named "env."
        // plus its name, with an empty value. For example, PATH becomes env.PATH. Nodes follow the
        // map's iteration order with no sorting, and CompilerVariablesDialog.formatValue reads the
        // real value when it is displayed.
        CategoryNode environmentCategory = this.addCategory(ENVIRONMENT_CATEGORY, (RootNode)root);
        for (String env : System.getenv().keySet()) {
            addChild(new EnvironmentVariableNode(new SimpleVariable("env." + env, "")), environmentCategory);
        }
    }

    @NotNull
    @Override
    @NonLocalized
    protected String getCategoryDescription(String node) {
        // A node matches a category when its text equals the constant's toString. Other text falls
        // through to the environment check, and anything else gets an empty description.
        VariableCategory category = findVariableType(node);
        if (category != null) {
            // There is no default branch, so any category not handled in this switch falls out to
            // the empty result below.
            switch (category) {
                case SYSTEM:
                    // The {0} placeholder is filled with the localized "edit" label, so the text
                    // names the link the user actually sees.
                    return Messages2.buildHtml("variables.compiler.category.description.system", "System variables are pre-defined. You can also add your own compiler variables by clicking on \"{0,comment:edit link}\" in the top-right corner. " +
                            "User-defined compiler variables can be overridden externally and for each media file.")
                            .format(Messages2.messageRef("common.word.edit"));
                case MACHINE_SPECIFIC:
                    return Messages2.html("variables.compiler.category.description.machineSpecific", "These compiler variables do not depend on the project configuration, but only on the build machine. " +
                            "They are replaced at compile-time, so they do not reflect properties at runtime.");
                case PROJECT_SPECIFIC:
                    return Messages2.html("variables.compiler.category.description.projectSpecific", "These compiler variables depend on your project " +
                            "configuration and have values that are valid outside of the context of compiling specific media files.");
                case MEDIA_SPECIFIC:
                    return Messages2.html("variables.compiler.category.description.mediaSpecific", "These compiler variables depend on the properties of a media file " +
                            "and can only be used in a context where a media file is compiled.");
            }
        } else if (ENVIRONMENT_CATEGORY.equals(node)) {
            return Messages2.html("variables.compiler.category.description.environment", "Environment variable values will be replaced at compile time and not at runtime.");
        }
        return "";
    }

    @Nullable
    private static VariableCategory findVariableType(String node) {
        // Linear scan over all constants, comparing by toString rather than name(). A null node
        // never matches and yields null.
        for (VariableCategory category : VariableCategory.values()) {
            if (category.toString().equals(node)) {
                return category;
            }
        }
        return null;
    }
}
