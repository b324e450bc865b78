/*
 * Contract for writing a report to a PrintWriter, given a project frame.
 */
package com.install4j.config;

import com.install4j.build.ProjectFrame;

import java.io.PrintWriter;

public interface ReportWriter {
    void writeReport(PrintWriter printWriter, ProjectFrame projectFrame);
}
