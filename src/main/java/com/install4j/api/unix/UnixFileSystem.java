package com.install4j.api.unix;

import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;
import java.util.Set;

/**
 * File system operations on Unix-like systems.
 */
public class UnixFileSystem {

    private static final PosixFilePermission[] PERMISSIONS_BY_BIT = {
            PosixFilePermission.OTHERS_EXECUTE, PosixFilePermission.OTHERS_WRITE, PosixFilePermission.OTHERS_READ,
            PosixFilePermission.GROUP_EXECUTE, PosixFilePermission.GROUP_WRITE, PosixFilePermission.GROUP_READ,
            PosixFilePermission.OWNER_EXECUTE, PosixFilePermission.OWNER_WRITE, PosixFilePermission.OWNER_READ
    };

    private UnixFileSystem() {
    }

    /**
     * The user's login shell from the SHELL environment variable, or /bin/sh.
     */
    public static String getShell() {
        String shell = System.getenv("SHELL");
        return shell == null || shell.isEmpty() ? "/bin/sh" : shell;
    }

    /**
     * Searches the directories of the PATH environment variable for an executable file with the given name.
     * Returns null if there is none.
     */
    @Nullable
    public static File findExecutableInPath(String executableName) {
        String path = System.getenv("PATH");
        if (path == null) {
            return null;
        }
        for (String directory : path.split(File.pathSeparator)) {
            if (directory.isEmpty()) {
                continue;
            }
            File file = new File(directory, executableName);
            if (file.isFile() && file.canExecute()) {
                return file;
            }
        }
        return null;
    }

    /**
     * Sets the permissions of a file. The mode is an octal number such as "755" or a list of symbolic clauses as
     * accepted by chmod, such as "u+x" or "go-w,a+r". Returns false if the mode could not be set.
     */
    public static boolean setMode(String mode, File file) {
        try {
            Path path = file.toPath();
            Set<PosixFilePermission> permissions = parseMode(mode, Files.getPosixFilePermissions(path));
            Files.setPosixFilePermissions(path, permissions);
            return true;
        } catch (IOException | UnsupportedOperationException | IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Applies a mode string (see {@link #setMode(String, File)}) to existing permissions.
     */
    public static Set<PosixFilePermission> parseMode(String mode, Set<PosixFilePermission> current) {
        String trimmed = mode.trim();
        if (trimmed.matches("[0-7]{1,4}")) {
            return fromBits(Integer.parseInt(trimmed, 8));
        }
        Set<PosixFilePermission> result = current.isEmpty() ? EnumSet.noneOf(PosixFilePermission.class) : EnumSet.copyOf(current);
        for (String clause : trimmed.split(",")) {
            int opIndex = indexOfOperator(clause);
            if (opIndex < 0) {
                throw new IllegalArgumentException("Invalid mode: " + mode);
            }
            String who = clause.substring(0, opIndex);
            if (who.isEmpty()) {
                who = "a";
            }
            char operator = clause.charAt(opIndex);
            String what = clause.substring(opIndex + 1);
            int bits = 0;
            for (char w : who.toCharArray()) {
                int shift;
                switch (w) {
                    case 'u': shift = 6; break;
                    case 'g': shift = 3; break;
                    case 'o': shift = 0; break;
                    case 'a': bits |= permissionBits(what, 6) | permissionBits(what, 3) | permissionBits(what, 0); continue;
                    default: throw new IllegalArgumentException("Invalid mode: " + mode);
                }
                bits |= permissionBits(what, shift);
            }
            Set<PosixFilePermission> changed = fromBits(bits);
            if (operator == '+') {
                result.addAll(changed);
            } else if (operator == '-') {
                result.removeAll(changed);
            } else {
                for (char w : who.toCharArray()) {
                    int mask = w == 'u' ? 0700 : w == 'g' ? 070 : w == 'o' ? 07 : 0777;
                    result.removeAll(fromBits(mask));
                }
                result.addAll(changed);
            }
        }
        return result;
    }

    private static int indexOfOperator(String clause) {
        for (int i = 0; i < clause.length(); i++) {
            char c = clause.charAt(i);
            if (c == '+' || c == '-' || c == '=') {
                return i;
            }
        }
        return -1;
    }

    private static int permissionBits(String what, int shift) {
        int bits = 0;
        for (char c : what.toCharArray()) {
            switch (c) {
                case 'r': bits |= 4; break;
                case 'w': bits |= 2; break;
                case 'x': bits |= 1; break;
                default: throw new IllegalArgumentException("Invalid permission: " + c);
            }
        }
        return bits << shift;
    }

    private static Set<PosixFilePermission> fromBits(int bits) {
        Set<PosixFilePermission> permissions = EnumSet.noneOf(PosixFilePermission.class);
        for (int i = 0; i < PERMISSIONS_BY_BIT.length; i++) {
            if ((bits & (1 << i)) != 0) {
                permissions.add(PERMISSIONS_BY_BIT[i]);
            }
        }
        return permissions;
    }

    private static int toBits(Set<PosixFilePermission> permissions) {
        int bits = 0;
        for (int i = 0; i < PERMISSIONS_BY_BIT.length; i++) {
            if (permissions.contains(PERMISSIONS_BY_BIT[i])) {
                bits |= 1 << i;
            }
        }
        return bits;
    }

    /**
     * Reads the type, link target and mode of a file without following a symbolic link. Returns null if the file
     * does not exist or the file system has no Unix attributes.
     */
    @Nullable
    public static FileInformation getFileInformation(File file) {
        Path path = file.toPath();
        try {
            PosixFileAttributes attributes = Files.readAttributes(path, PosixFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
            String linkTarget = attributes.isSymbolicLink() ? Files.readSymbolicLink(path).toString() : null;
            return new FileInformation(attributes.isSymbolicLink(), linkTarget, toBits(attributes.permissions()),
                    attributes.owner().getName(), attributes.group().getName());
        } catch (IOException | UnsupportedOperationException e) {
            return null;
        }
    }

    /**
     * Type, link target, mode and owner of a file.
     */
    public static class FileInformation {
        private final boolean link;
        private final String linkTarget;
        private final int mode;
        private final String owner;
        private final String group;

        public FileInformation(boolean link, @Nullable String linkTarget, int mode, String owner, String group) {
            this.link = link;
            this.linkTarget = linkTarget;
            this.mode = mode;
            this.owner = owner;
            this.group = group;
        }

        public boolean isLink() {
            return link;
        }

        /**
         * The target of a symbolic link as stored in the link, which may be relative; null for other files.
         */
        @Nullable
        public String getLinkTarget() {
            return linkTarget;
        }

        /**
         * The permission bits, such as 0755.
         */
        public int getMode() {
            return mode;
        }

        public String getOwner() {
            return owner;
        }

        public String getGroup() {
            return group;
        }
    }
}
