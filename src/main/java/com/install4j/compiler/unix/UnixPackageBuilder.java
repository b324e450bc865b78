package com.install4j.compiler.unix;

import com.welneria.internal.util.ProgressMapper;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.deb.DebArchiveWriter;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.bundle.FileEntry;
import com.install4j.compiler.tasks.CompilerTask;
import com.install4j.compiler.tasks.UnixCompilerTask;
import com.install4j.config.launcher.ContentFragment;
import com.install4j.config.media.PackageMediaBase;

import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the Linux package media: the distribution tree and the launcher scripts are installed
 * below the installation directory of the media file, and the package scripts of the media
 * settings become the maintainer scripts of the package. Every maintainer script starts with a
 * header from {@link #appendScriptHeader}; the pre- and post-remove scripts run their content
 * inside the uninstall guard, which subclasses close in {@link #appendFooters}.
 */
public abstract class UnixPackageBuilder extends UnixLauncherBuilder {
    protected final StringBuffer preInstallScript = new StringBuffer();
    protected final StringBuffer postInstallScript = new StringBuffer();
    protected final StringBuffer postInstallContent = new StringBuffer();
    protected final StringBuffer preRemoveScript = new StringBuffer();
    protected final StringBuffer postRemoveScript = new StringBuffer();
    private String uninstallGuard = "";

    protected UnixPackageBuilder(PackageMediaBase mediaSettings, MediaCompiler context) {
        super(mediaSettings, context);
    }

    /**
     * Starts a maintainer script. {@code allowWorkingDirectory} is true for scripts that run while
     * the installation directory exists.
     */
    protected abstract void appendScriptHeader(StringBuffer buffer, boolean allowWorkingDirectory);

    /**
     * The writer of the package; it is created before the package scripts are completed.
     */
    protected abstract ArchiveWriter createControlFileWriter(OutputStream outputStream, ProgressMapper p) throws IOException;

    /**
     * Whether uninstall steps also run when the package is replaced by an upgrade.
     */
    protected abstract boolean isUninstallUpgrade();

    /**
     * Whether the package scripts of the media settings are templates whose variables are resolved.
     */
    protected abstract boolean supportsTemplate();

    /**
     * Closes the maintainer scripts.
     */
    protected abstract void appendFooters();

    protected abstract String getPackageFileName();

    public PackageMediaBase getMediaSet() {
        return (PackageMediaBase)getOwner();
    }

    /**
     * The line that opens the "if" around the uninstall content of the remove scripts.
     */
    protected void setUninstallGuard(String uninstallGuard) {
        this.uninstallGuard = uninstallGuard;
    }

    /**
     * Removes the installation directory after the package was removed, if nothing is left in it.
     */
    protected void appendRemoveGuard() {
        postRemoveScript.append("rmdir \"$I4J_INSTALL_LOCATION\" 2>/dev/null" + '\n');
    }

    @Override
    protected ArchiveWriter createArchiveWriter(OutputStream out, ProgressMapper progressMapper) throws IOException {
        appendScriptHeader(preInstallScript, false);
        appendScriptHeader(postInstallScript, true);
        appendScriptHeader(preRemoveScript, true);
        appendScriptHeader(postRemoveScript, false);
        ArchiveWriter writer = createControlFileWriter(out, progressMapper);

        PackageMediaBase mediaSet = getMediaSet();
        String preInstallContent = getScriptContent(mediaSet.getPreInstallScript());
        preInstallScript.append(preInstallContent);
        postInstallContent.append(getGuardedContent(mediaSet.getPostInstallScript()));
        preRemoveScript.append(uninstallGuard);
        preRemoveScript.append(getGuardedContent(mediaSet.getPreUninstallScript()));
        postRemoveScript.append(uninstallGuard);
        postRemoveScript.append(getScriptContent(mediaSet.getPostUninstallScript()));
        appendRemoveGuard();
        appendFooters();

        if (writer instanceof DebArchiveWriter debWriter) {
            // Without user content the pre-install script would only consist of its header.
            debWriter.setControlScript("preinst", preInstallContent.isEmpty() ? null : preInstallScript.toString());
            debWriter.setControlScript("postinst", postInstallScript.toString());
            debWriter.setControlScript("prerm", preRemoveScript.toString());
            debWriter.setControlScript("postrm", postRemoveScript.toString());
        }
        return writer;
    }

    /**
     * The content for the body of an "if"; an empty body would not parse, so it is at least ":".
     */
    private String getGuardedContent(ContentFragment fragment) {
        String content = getScriptContent(fragment);
        return content.isEmpty() ? ":" + '\n' : content;
    }

    private String getScriptContent(ContentFragment fragment) {
        String content = fragment == null ? null : fragment.getContent(supportsTemplate());
        if (content == null || content.trim().isEmpty()) {
            return "";
        }
        return content.endsWith("\n") ? content : content + '\n';
    }

    /**
     * {@code value} for use inside double quotes in a shell script.
     */
    protected static String quoteForShell(String value) {
        return value.replaceAll("([\\\\\"$`])", "\\\\$1");
    }

    /**
     * The size of the distribution tree in bytes.
     */
    protected long getInstalledSize() {
        return getTreeSize(getCache());
    }

    private static long getTreeSize(FileEntry entry) {
        long size = entry.isIncluded() ? entry.getSize() : 0;
        for (FileEntry child : entry.getChildren()) {
            size += getTreeSize(child);
        }
        return size;
    }

    /**
     * The installation directory without a trailing slash, e.g. "/opt/app"; empty for the root
     * directory.
     */
    @Override
    protected String getInstallDirectory() {
        String installDir = super.getInstallDirectory();
        return installDir.isEmpty() || installDir.startsWith("/") ? installDir : "/" + installDir;
    }

    @Override
    public String getArchivePath(String path) {
        return getInstallDirectory() + "/" + super.getArchivePath(path);
    }

    protected String getBaseFileName() {
        return getMediaFileName();
    }

    @Override
    protected String getBaseName() {
        return getPackageFileName();
    }

    @Override
    protected CompilerTask createCompilerTask() {
        return new UnixCompilerTask(this);
    }

    @Override
    protected void addResources() {
        // The launcher scripts are part of the distribution tree; no platform files are added.
    }

    @NotNull
    @Override
    public String getInstallerType() {
        return getOwner().getPlatform().getXMLValue();
    }
}
