/*
 * Editor panel that pairs a tree of compiler variables with a set of tabs that includes media
 * overrides. The base class calls the two factory overrides to build the tree
 * (CompilerVariablesEditor) and the tabs (MediaOverridesEditor). editNode sends compiler variable
 * nodes to editVariable with their PlatformVariable, and all other nodes go to the inherited
 * handling.
 */
package com.install4j.compilervariables.editor;

import com.welneria.internal.gui.content.ContentHost;
import com.welneria.internal.util.Modifiable;
import com.install4j.build.ProjectFrame;
import com.install4j.definition.tree.DefinitionNode;
import com.install4j.build.gui.editors.tree.DefinitionTreeBase;
import com.install4j.variables.editor.VariableEditorPanel;
import com.install4j.variables.editor.VariableEditorTabs;

public class CompilerVariablesContainer extends VariableEditorPanel {
    public CompilerVariablesContainer(ProjectFrame frame, ContentHost containerHost, Modifiable parentEditor) {
        super(frame, containerHost, parentEditor);
    }

    protected CompilerVariablesEditor createVariablesEditor() {
        return new CompilerVariablesEditor(this);
    }

    protected MediaOverridesEditor createOverridesEditor() {
        return new MediaOverridesEditor(this);
    }

    @Override
    public void editNode(DefinitionNode node) {
        // Only a CompilerVariableNode carries a PlatformVariable; folders and other nodes keep the
        // base behavior.
        if (node instanceof CompilerVariableNode) {
            editVariable(((CompilerVariableNode)node).getConfig());
        } else {
            super.editNode(node);
        }
    }

    @Override
    protected VariableEditorTabs createTabs() {
        return this.createOverridesEditor();
    }

    @Override
    protected DefinitionTreeBase createDefinitionTree() {
        return this.createVariablesEditor();
    }
}
