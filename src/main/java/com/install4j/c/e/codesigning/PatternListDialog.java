/*
 * Wraps a PatternSelector in a dialog for editing a list of string patterns. editPatterns loads
 * the list, shows the dialog and returns the edited list, or null if the dialog was canceled.
 */
package com.install4j.c.e.codesigning;

import com.welneria.internal.gui.BaseDialog;
import com.install4j.build.ProjectFrame;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class PatternListDialog extends BaseDialog {
    private PatternSelector patternSelector;
    private ProjectFrame frame;

    public PatternListDialog(ProjectFrame frame) {
        super(frame);
        this.frame = frame;
        // Called after the frame field is assigned, because setupControls builds the selector from
        // that field.
        initDialog();
    }

    @Override
    protected String getTitleText() {
        // There is no fixed title; editPatterns sets one on every call.
        return null;
    }

    @Override
    protected void setupControls() {
        super.setupControls();

        patternSelector = new PatternSelector(frame);
    }

    public List<String> editPatterns(List<String> patterns, String title) {
        setTitle(title);
        patternSelector.setValues(patterns);
        setVisible(true);
        if (isCanceled()) {
            return null;
        }
        return patternSelector.getValues();
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        panel.add(patternSelector, "grow, pushy");
        return panel;
    }

    @Override
    protected int getFrameWidth() {
        return 400;
    }

    @Override
    protected int getFrameHeight() {
        return 400;
    }
}
