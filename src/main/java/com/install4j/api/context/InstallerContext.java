/*
 * Extends Context with operations that only an installer needs. These cover default installation
 * directories, file-set lookup, and installing files and directories with overwrite and uninstall
 * rules. They also cover response-file variable registration and running RemoteCallable code in
 * another process. Values that cross processes are typed Serializable.
 */
package com.install4j.api.context;

import java.io.File;
import java.io.Serializable;
import java.util.Collection;

/**
 * The context of an installer: in addition to {@link Context}, it installs files and manages the installation
 * directory, the file sets and the elevated helper process.
 */
public interface InstallerContext extends Context {

    File getDefaultInstallationDirectory();

    File getAllUsersDefaultInstallationDirectory();

    File getUserWritableDefaultInstallationDirectory();

    Collection<FileSetSetup> getFileSets();

    FileSetSetup getFileSetById(String fileSetId);

    /**
     * Overloaded to resolve either a given file or a file set ID to its destination.
     */
    File getDestinationFile(File file);

    File getDestinationFile(String fileSetId);

    FileInfo getDestinationFileInfo(String fileSetId);

    void registerResponseFileVariable(String variableName);

    void unregisterResponseFileVariable(String variableName);

    void registerResponseFileComment(String variableName, String comment);

    void registerHiddenVariable(String variableName);

    void setInstallationDirectory(File installationDirectory);

    boolean isUpdateInstallation();

    File getInstallerFile();

    String getMediaName();

    /**
     * Every installFile overload declares the checked UserCanceledException, so callers must
     * handle a user cancel.
     */
    boolean installFile(File fileSetFile, File targetFile) throws UserCanceledException;

    /**
     * A FileOptions built from a file time alone uses OverwriteMode.IF_NEWER_OTHERWISE_ASK and
     * UninstallMode.IF_CREATED, and a file time of -1 keeps the source file's time.
     */
    boolean installFile(File fileSetFile, File targetFile, FileOptions fileOptions) throws UserCanceledException;

    boolean installFile(File fileSetFile, File targetFile, FileOptions fileOptions, ProgressInterface progressInterface, int unit, int totalInstallationUnits) throws UserCanceledException;

    void installDirectory(File targetDirectory, UninstallMode uninstallMode);

    void registerUninstallFile(File targetFile);

    void triggerReboot(boolean immediate);

    boolean isRebootRequired();

    FileSetSetup getFileSetByName(String name);

    boolean hasBeenElevated();

    /**
     * Both the RemoteCallable and its result are Serializable, so each can be passed between the
     * installer and the helper process.
     */
    Serializable runElevated(RemoteCallable remoteCallable, boolean useProgressInterface);

    Serializable runUnelevated(RemoteCallable remoteCallable);

    void initializeLazilyCreatedScreens();

    String getMediaFileId();
}
