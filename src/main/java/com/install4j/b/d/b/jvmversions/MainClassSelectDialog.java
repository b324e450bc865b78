/*
 * Lets the user pick one class with a main method from a class path. selectMainClass hands the
 * class path, a fresh selector model and a localized title and list label to the inherited
 * showSelection, and checkEntries stops with a warning when the list is empty.
 */
package com.install4j.b.d.b.jvmversions;

import com.welneria.internal.classpath.ClassPath;
import com.welneria.internal.classpath.ClassChooserDialog;
import com.welneria.internal.classpath.SelectorModel;
import com.welneria.internal.classpath.ThemeResource;
import com.install4j.launcher.Dialogs;
import com.install4j.launcher.Messages2;

import java.awt.Window;
import javax.swing.JOptionPane;

public class MainClassSelectDialog extends ClassChooserDialog {

    private SelectorModel selectorModel = new SelectorModel();

    public MainClassSelectDialog(Window window) {
        super(window);
        initDialog();
    }

    @Override
    protected boolean isMultiSelect() {
        // Single selection, so one class comes back rather than a set.
        return false;
    }

    public ThemeResource selectMainClass(ClassPath classProvider) {
        return showSelection(classProvider, selectorModel, Messages2.message("java.invocation.selectMainClass.title", "Select Main Class", new Object[0]),
                Messages2.message("java.invocation.mainClassList.label", "Classes with a main method:", new Object[0]), true);
    }

    @Override
    protected boolean checkEntries() {
        // An empty list model means the class path yielded no class with a main method, so the
        // user gets a warning and the check reports failure instead of success.
        if (getListModel().getSize() == 0) {
            Dialogs.showInfo(getParentWindow(), null, Messages2.message("java.invocation.mainClass.notFound.message", "No class with a main method could be found in your classpath.", new Object[0]), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }
}
