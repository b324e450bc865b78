/*
 * Lists the custom code classes that match a list of class relations, using a RequiredTypeSelector
 * built once in the constructor and returned by every call to createSelector. Both the header and
 * the warning shown when nothing matches describe only the first relation.
 */
package com.install4j.c.e.e.customcode;

import com.welneria.internal.classpath.ClassSelector;
import com.welneria.internal.classpath.RequiredTypeSelector;
import com.welneria.internal.types.ClassRelation;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;

import java.awt.Window;
import java.util.List;

import javax.swing.JOptionPane;

public class ClassSelectorDialog extends AbstractClassSelectionDialog {
    private RequiredTypeSelector selector;
    private List<? extends ClassRelation> classes;

    public ClassSelectorDialog(Window parent, ProjectFrame frame, List<? extends ClassRelation> classes) {
        super(parent, frame);
        this.classes = classes;
        selector = new RequiredTypeSelector(this, classes);
    }

    @Override
    protected String getHeaderText() {
        // List.getFirst throws on an empty list, so classes must contain at least one relation.
        ClassRelation classDescription = classes.getFirst();
        return Messages2.message("customCode.classSelector.header", "Classes {0,comment:class filter relation} {1,comment:class name}:", classDescription.getKind().getText(), classDescription.getClassName());
    }

    @Override
    protected ClassSelector createSelector() {
        return selector;
    }

    @Override
    protected boolean checkEntries() {
        // An empty list produces a warning and a false result, which on the reuse path of
        // refreshEntries makes it return null.
        if (getListModel().getSize() == 0) {
            ClassRelation classDescription = classes.getFirst();
            AppUi.showInfo(getParentWindow(), Messages2.message("customCode.classSelector.noneFound.title", "No classes found in custom code"), Messages2.buildText("customCode.classSelector.noneFound.message", "Your custom code does not contain any classes {0,comment:class filter relation}\n\n{1,comment:class name}\n\nPlease check your custom code configuration.").format(classDescription.getKind().getText(), classDescription.getClassName()), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }
}
