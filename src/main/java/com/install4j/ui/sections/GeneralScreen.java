/*
 * Sets up the General Settings section of a project window as eight pages, added in
 * createComponents after the base class has built its own components. They run from application
 * info and JRE bundling through search sequence, languages, media options and compiler variables
 * to merged projects and project options. The section title is a public constant, and
 * getGeneralText lets other code build text that refers to this section without an instance. Its
 * message key is also the one the build options' help texts use for the section name.
 */
package com.install4j.ui.sections;

import com.welneria.internal.gui.ColorPalette;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.jresearch.ApplicationInfoView;
import com.install4j.c.e.jresearch.CompilerVariablesView;
import com.install4j.c.e.jresearch.SearchSequenceView;
import com.install4j.c.e.jresearch.LanguagesPanel;
import com.install4j.c.e.jresearch.MediaOptionsStep;
import com.install4j.c.e.jresearch.MergedProjectsStep;
import com.install4j.c.e.jresearch.ProjectOptionsView;
import com.install4j.c.e.d.jdkselect.JreBundleStep;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;

public class GeneralScreen extends ConfigScreenBase {
    public static final String GENERAL_TITLE = Messages2.message("general.section.title", "General Settings");
    
    @NotNull 
    public static String getGeneralText(@NotNull String id) {
        return sectionText(GENERAL_TITLE, id);
    }

    public GeneralScreen(ProjectFrame frame) {
        super(frame);
    }

    @Override
    public String getTitle() {
        return GENERAL_TITLE;
    }

    @Override
    @NotNull
    protected String getIconName(boolean editing) {
        return editing ? "general_large.svg" : "general.svg";
    }

    @Override
    @NotNull
    protected Color getAccentColor() {
        return ColorPalette.GENERAL;
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        final ProjectFrame frame = getFrame();
        // Each page gets the project frame and the value p passed in by addSection; the calls fix
        // the order of the pages.
        addSection(p-> new ApplicationInfoView(frame, p));
        addSection(p-> new JreBundleStep(frame, p));
        addSection(p-> new SearchSequenceView(frame, p));
        addSection(p-> new LanguagesPanel(frame, p));
        addSection(p-> new MediaOptionsStep(frame, p));
        addSection(p-> new CompilerVariablesView(frame, p));
        addSection(p-> new MergedProjectsStep(frame, p));
        addSection(p-> new ProjectOptionsView(frame, p));
    }
}
