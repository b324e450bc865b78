/*
 * Sets up the Code Signing section as two pages, the Windows signing page and then the macOS one,
 * each built from the project frame after the base components exist. Its title message key is also
 * used by the build options' help texts, which link here.
 */
package com.install4j.ui.sections;

import com.welneria.internal.gui.ColorPalette;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.codesigning.MacosCodeSigningStep;
import com.install4j.c.e.codesigning.WindowsCodeSigningPage;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;

public class CodeSigningScreen extends ConfigScreenBase {
    public static final String CODE_SIGNING_TITLE = Messages2.message("codeSigning.section.title", "Code Signing");
    
    public CodeSigningScreen(ProjectFrame frame) {
        super(frame);
    }

    @Override
    public String getTitle() {
        return CODE_SIGNING_TITLE;
    }

    @Override
    @NotNull
    protected Color getAccentColor() {
        return ColorPalette.CODE_SIGNING;
    }

    @Override
    @NotNull
    protected String getIconName(boolean editing) {
        // The large icon is used while the section is being edited.
        return editing ? "code_signing_large.svg" : "code_signing.svg";
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        final ProjectFrame frame = getFrame();
        // Each page is created from a handed-in value p plus the project frame.
        addSection(p-> new WindowsCodeSigningPage(frame, p));
        addSection(p-> new MacosCodeSigningStep(frame, p));
    }

}
