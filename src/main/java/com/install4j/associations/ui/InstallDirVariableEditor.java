package com.install4j.associations.ui;

import com.install4j.b.d.b.jvmversions.ClassPathEntry;
import com.install4j.b.d.b.jvmversions.ModulePathEntry;
import com.install4j.build.ProjectFrame;
import com.install4j.config.editor.MainClassPanel;
import com.install4j.config.launcher.BundleFileAssociationScanner;
import com.install4j.entry.panel.ChooserEntryPanel;
import com.install4j.entry.panel.EntryType;
import com.install4j.launcher.model.classpath.ArtifactProvider;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher4.LauncherWizard;

import java.io.File;

/**
 * The Java invocation page of the launcher wizard. Class path and module path entries are paths in
 * the distribution tree, and the main class chooser searches the files found there.
 */
public class InstallDirVariableEditor extends MainClassPanel {
    private final LauncherWizard wizard;
    private final ProjectFrame project;

    public InstallDirVariableEditor(LauncherWizard wizard, ProjectFrame project) {
        super(wizard);
        this.wizard = wizard;
        this.project = project;
    }

    @Override
    protected ClassPathEntry createClasspathEditor() {
        return new ClassPathEntry(this) {
            @Override
            public boolean accepts(EntryType entryType) {
                return true;
            }

            @Override
            public File resolveFile(File file, ProjectFile projectFile) {
                return file;
            }

            @Override
            public String getDisplayName() {
                return ChooserEntryPanel.relativePathDescription;
            }
        };
    }

    @Override
    protected ModulePathEntry createModulePathEditor() {
        return new ModulePathEntry(this) {
            @Override
            public boolean accepts(EntryType entryType) {
                return true;
            }

            @Override
            public File resolveFile(File file, ProjectFile projectFile) {
                return file;
            }

            @Override
            public String getDisplayName() {
                return ChooserEntryPanel.relativePathDescription;
            }
        };
    }

    /**
     * Entries are looked up in the distribution tree, first in the file set of the launcher.
     */
    @Override
    protected ArtifactProvider createArtifactProvider() {
        return new BundleFileAssociationScanner(project, () -> wizard.getLauncher().getFileset());
    }
}
