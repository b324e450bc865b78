/*
 * Offers a combo box for choosing the Windows architecture of generated executables and keeps it
 * in step with an ArchitectureMedia settings object. A caller places it with addTo, fills it from
 * settings with setFrom and writes the choice back with applyTo. addReportEntry works from the
 * settings alone, so a report row needs no widget.
 */
package com.install4j.c.e.g.media;

import com.welneria.internal.gui.EnumComboBox;
import com.welneria.internal.gui.LayoutHelper;
import com.install4j.build.Messages2;
import com.install4j.config.media.ArchitectureMedia;
import com.install4j.launcher2.WindowsArchitecture;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Combo box over all WindowsArchitecture values, bound to ArchitectureMedia and reported as its
 * own row.
 */
public class ArchitectureSelector extends EnumComboBox<WindowsArchitecture> {

    /**
     * Passes every value of the enum, so the box offers each architecture the enum defines, with
     * no list kept here.
     */
    public ArchitectureSelector() {
        super(WindowsArchitecture.values());
    }

    /**
     * Adds the label first and then the combo box as a row carrying the long description; the
     * caller's panel layout decides how the two are placed.
     */
    public void addTo(JPanel panel)  {
        panel.add(new JLabel(Messages2.message("media.common.architecture.label",
                "Architecture for executables and JVM:")));
        LayoutHelper.addRow(this, panel, Messages2.html("media.common.architecture.description",
                "On Windows, a native executable can be either a 32-bit or a 64-bit executable. This setting applies to all generated executables, <b>including the generated launchers</b>. " +
                        "The JRE has to have the same bitness because the launcher create the JVM via JNI." +
                        "<p>64-bit executables do not work on 32-bit Windows installations, but 32-bit executables work on both 32-bit and 64-bit Windows installations. If you target both 32-bit and 64-bit systems, " +
                        "you either have to choose the 32-bit option or generate different media files for 32-bit and 64-bit.</p>" +
                        "<p>install4j also supports ARM64 JREs and launchers that run natively on Windows 10+ on ARM. Alternatively, 32-bit x86 binaries can be used in a slower emulated " +
                        "mode on Windows ARM. Starting with Windows 11, also 64-bit x86 binaries can run in an emulated mode on ARM.</p>"));
    }

    /**
     * setFrom and applyTo move the same single value in opposite directions, so applyTo right
     * after setFrom writes back an unchanged architecture.
     */
    public void setFrom(ArchitectureMedia archSettings) {
        setSelected(archSettings.getArchitecture());
    }

    public void applyTo(ArchitectureMedia archSettings) {
        archSettings.setArchitecture(getSelected());
    }

    /**
     * Static so a report can be written straight from stored settings. The settings must hold an
     * architecture, since its toString() fills the value cell.
     */
    public static void addReportEntry(List<String[]> exportEntries, ArchitectureMedia archSettings) {
        exportEntries.add(new String[] {Messages2.message("media.common.architecture.report", "Architecture"),
                archSettings.getArchitecture().toString()});
    }
}
