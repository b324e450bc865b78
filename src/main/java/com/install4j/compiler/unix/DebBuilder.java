/*
 * Builds Debian packages by filling in the hooks of UnixPackageBuilder. It writes the
 * maintainer-script shell header and creates a DebArchiveWriter from application and media-set
 * metadata. It also wraps script bodies in conditionals on the dpkg action passed as $1.
 * createControlFileWriter opens the post-install "configure" block and sets the uninstall guard.
 * appendRemoveGuard and appendFooters append the matching "fi" lines, so these openings and
 * closings must stay paired or the generated scripts become unbalanced.
 */
package com.install4j.compiler.unix;

import com.welneria.internal.util.ProgressMapper;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.deb.DebArchiveWriter;
import com.install4j.compiler.MediaCompiler;
import com.install4j.config.ApplicationConfig;
import com.install4j.config.media.DebMediaSet;

import java.io.IOException;
import java.io.OutputStream;

public class DebBuilder extends UnixPackageBuilder {
    private final static String REMOVE_GUARD_SCRIPT = "if [ \"$1\" = \"remove\" ] || [ \"$1\" = \"purge\" ]; then" + '\n';

    public DebBuilder(DebMediaSet mediaSettings, MediaCompiler context) {
        super(mediaSettings, context);
    }

    @Override
    protected void appendScriptHeader(StringBuffer buffer, boolean allowWorkingDirectory) {
        buffer.append("#!/bin/sh" + '\n');
        // The install directory is shell-quoted into a variable. The script changes into it only
        // when the caller allows a working directory.
        buffer.append("I4J_INSTALL_LOCATION=\"" + quoteForShell(getMediaSet().getInstallDir(true)) + "\"" + '\n');
        if (allowWorkingDirectory) {
            buffer.append("cd \"$I4J_INSTALL_LOCATION\"" + '\n');
        }
    }

    @Override
    protected ArchiveWriter createControlFileWriter(OutputStream outputStream, ProgressMapper p) throws IOException {
        String uninstallGuardScriptLine;
        // When upgrade is included, uninstall steps also run when the package is upgraded. The
        // debUninstallGuard variable can replace the whole guard line.
        if (isUninstallUpgrade()) {
            uninstallGuardScriptLine = "if [ \"$1\" = \"upgrade\" ] || [ \"$1\" = \"remove\" ] || [ \"$1\" = \"purge\" ]; then" + '\n';
        } else {
            uninstallGuardScriptLine = "if [ \"$1\" = \"remove\" ] || [ \"$1\" = \"purge\" ]; then" + '\n';
        }
        setUninstallGuard(getConfigContext().getVariable("debUninstallGuard", uninstallGuardScriptLine));

        // Opens the block that restricts post-install content to the "configure" action;
        // appendFooters closes it, so this method must run before appendFooters.
        postInstallScript.append("if [ \"$1\" = \"configure\" ]; then" + '\n');

        ApplicationConfig applicationConfig = getConfig().getGeneralConfig();
        DebMediaSet mediaSettings = (DebMediaSet) getMediaSet();
        // section holds the architecture, or "all" when none is set.
        String section = (mediaSettings.isArchitectureSet() ? mediaSettings.getArchitecture(true) : "all");
        // The useConfigFiles compiler variable overrides the media set's overwrite-never setting.
        boolean useConfigFiles = getConfigContext().getBooleanVariable("useConfigFiles", getMediaSet().isOverwriteNeverAsConfigFiles());
        // The revision defaults to an empty string when debRevision is not defined.
        String revision = getConfigContext().getVariable("debRevision", "");
        DebArchiveWriter writer = new DebArchiveWriter(outputStream, p, getConfigContext(), getLogger(), mediaSettings.getPackageName(), applicationConfig.getFullName(true), applicationConfig.getVersion(true),
                revision, applicationConfig.getPublisherWeb(true), mediaSettings.getMaintainerEmail(true), mediaSettings.getArchiveDescription(true), mediaSettings.getPriority(true), section, getInstalledSize(), useConfigFiles);
        writer.setDependencies(mediaSettings.getDependencies(true));
        writer.setAdditionalControlFileEntries(getConfigContext().getVariable("debAdditionalControlFileEntries", ""));
        return writer;
    }

    @Override
    protected void appendRemoveGuard() {
        // Wraps the inherited remove-guard output so it runs only on remove or purge, not on
        // upgrade. The "fi" two lines below closes this block, separately from the one
        // appendFooters adds.
        postRemoveScript.append("if [ \"$1\" = \"remove\" ] || [ \"$1\" = \"purge\" ]; then" + '\n');
        super.appendRemoveGuard();
        postRemoveScript.append("fi" + '\n');
    }

    @Override
    protected boolean isUninstallUpgrade() {
        // Defaults to true when the debUninstallUpgrade variable is unset.
        return getConfigContext().getBooleanVariable("debUninstallUpgrade", true);
    }

    @Override
    protected boolean supportsTemplate() {
        return true;
    }

    @Override
    protected void appendFooters() {
        // postInstallContent lands inside the "configure" block. Each of the three scripts gets a
        // closing "fi" and exits with status 0.
        postInstallScript.append(postInstallContent);
        postInstallScript.append("fi" + '\n');
        postInstallScript.append("exit 0" + '\n');
        preRemoveScript.append("fi" + '\n');
        preRemoveScript.append("exit 0" + '\n');
        postRemoveScript.append("fi" + '\n');
        postRemoveScript.append("exit 0" + '\n');
    }

    @Override
    protected String getPackageFileName() {
        return getBaseFileName() + ".deb";
    }
}
