/*
 * Action that stops the open edit, refreshes all views of the content view, and then exports the
 * frame's configuration as an HTML report.
 */
package com.install4j.c.actions;

import com.welneria.internal.gui.LocalizedAction;
import com.install4j.AppUi;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;

import java.awt.event.ActionEvent;

/**
 * Writes an HTML report of the project and opens it in the browser.
 */
public class GenerateReportAction extends LocalizedAction {
    private final ProjectFrame frame;

    public GenerateReportAction(ProjectFrame frame) {
        super(Messages2.message("project.report.action", "Generate Project &Report"), AppUi.loadIcon("report.svg"));
        this.frame = frame;
        setShortDescription(Messages2.message("project.report.description", "Generate an HTML report of the project"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Stopping the edit and refreshing the views come before the export reads
        // frame.getConfig(), so the report is built from the state after both steps.
        frame.stopEditing();
        frame.getContentView().refreshAll();
        new HtmlReportExporter(frame).exportReport(frame.getConfig());
    }
}
