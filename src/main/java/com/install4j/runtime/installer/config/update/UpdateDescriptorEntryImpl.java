package com.install4j.runtime.installer.config.update;

import com.install4j.api.update.UpdateDescriptorEntry;

/**
 * A media file in an update descriptor, as written by the compiler and read by update checks.
 */
public class UpdateDescriptorEntryImpl implements UpdateDescriptorEntry {

    private final String newMediaFileId;
    private final String fileName;
    private final String newVersion;
    private long fileSize;
    private String md5Sum;
    private String sha256Sum;
    private final String bundledJre;
    private final String minUpdatableVersion;
    private final String maxUpdatableVersion;
    private final boolean windows;
    private final boolean macos;
    private final boolean archive;
    private final boolean singleBundle;
    private final String comment;

    /**
     * @param newMediaFileId      the id of the media file in the project
     * @param fileName            the name of the media file
     * @param newVersion          the version of the media file
     * @param fileSize            the size of the media file in bytes
     * @param md5Sum              the MD5 checksum, hexadecimal
     * @param sha256Sum           the SHA-256 checksum, hexadecimal
     * @param bundledJre          the file name of the bundled JRE, or empty
     * @param minUpdatableVersion the lowest installed version that can be updated with the media file, or empty
     * @param maxUpdatableVersion the highest installed version that can be updated with the media file, or empty
     * @param windows             whether the media file is a Windows installer
     * @param macos               whether the media file is a macOS installer
     * @param archive             whether the media file is an archive
     * @param singleBundle        whether the archive is a single bundle that updates an installation in place
     * @param comment             the comment shown to the user, may contain HTML
     */
    public UpdateDescriptorEntryImpl(String newMediaFileId, String fileName, String newVersion, long fileSize, String md5Sum, String sha256Sum,
                                     String bundledJre, String minUpdatableVersion, String maxUpdatableVersion, boolean windows, boolean macos,
                                     boolean archive, boolean singleBundle, String comment) {
        this.newMediaFileId = newMediaFileId;
        this.fileName = fileName;
        this.newVersion = newVersion;
        this.fileSize = fileSize;
        this.md5Sum = md5Sum;
        this.sha256Sum = sha256Sum;
        this.bundledJre = bundledJre;
        this.minUpdatableVersion = minUpdatableVersion;
        this.maxUpdatableVersion = maxUpdatableVersion;
        this.windows = windows;
        this.macos = macos;
        this.archive = archive;
        this.singleBundle = singleBundle;
        this.comment = comment;
    }

    public String getNewMediaFileId() {
        return newMediaFileId;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String getNewVersion() {
        return newVersion;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getMd5Sum() {
        return md5Sum;
    }

    public String getSha256Sum() {
        return sha256Sum;
    }

    /**
     * Replaces the checksums and the size, for example after the media file was signed.
     */
    public void setChecksums(String md5Sum, String sha256Sum, long fileSize) {
        this.md5Sum = md5Sum;
        this.sha256Sum = sha256Sum;
        this.fileSize = fileSize;
    }

    public String getBundledJre() {
        return bundledJre;
    }

    public String getMinUpdatableVersion() {
        return minUpdatableVersion;
    }

    public String getMaxUpdatableVersion() {
        return maxUpdatableVersion;
    }

    public boolean isWindows() {
        return windows;
    }

    public boolean isMacos() {
        return macos;
    }

    @Override
    public boolean isArchive() {
        return archive;
    }

    @Override
    public boolean isSingleBundle() {
        return singleBundle;
    }

    public String getComment() {
        return comment;
    }
}
