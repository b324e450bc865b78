package com.welneria.internal.classpath;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.tree.TreeNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A directory of classes and resources on a class path. The directory is either given by its path
 * or by a node of a file tree whose children are its content; in the second case the files are
 * found below the base directory along the node names.
 */
public class DirectoryPathEntry extends ClassPathEntry {
    private TreeNode node;
    private File baseDir;

    public void setNode(@Nullable TreeNode node) {
        this.node = node;
    }

    public void setBaseDir(@Nullable File baseDir) {
        this.baseDir = baseDir;
    }

    @Nullable
    @Override
    public File getFile() {
        File file = super.getFile();
        if (file == null && node != null) {
            file = baseDir != null ? new File(baseDir, nodePath(node)) : new File(nodePath(node));
        }
        return file;
    }

    @Override
    void listResources(@NotNull List<String> paths, boolean classesOnly) throws IOException {
        if (super.getFile() == null && node != null) {
            listNode(node, "", paths, classesOnly);
            return;
        }
        File dir = getFile();
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        Path root = dir.toPath();
        try (Stream<Path> files = Files.walk(root)) {
            files.filter(Files::isRegularFile).forEach(p -> {
                String relative = root.relativize(p).toString().replace(File.separatorChar, '/');
                if (!classesOnly || relative.endsWith(".class")) {
                    paths.add(relative);
                }
            });
        }
    }

    private static void listNode(TreeNode parent, String prefix, List<String> paths, boolean classesOnly) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            TreeNode child = parent.getChildAt(i);
            String path = prefix + child;
            if (child.isLeaf()) {
                if (!classesOnly || path.endsWith(".class")) {
                    paths.add(path);
                }
            } else {
                listNode(child, path + "/", paths, classesOnly);
            }
        }
    }

    @NotNull
    @Override
    InputStream openStream(@NotNull String resourcePath) throws IOException {
        File dir = getFile();
        if (dir == null) {
            throw new FileNotFoundException(resourcePath);
        }
        return Files.newInputStream(new File(dir, resourcePath.replace('/', File.separatorChar)).toPath());
    }

    /**
     * The names of the path segments of file, from the first to the last: "a/b/c.txt" gives a, b,
     * c.txt. "." segments are left out.
     */
    @NotNull
    public static List<String> splitPath(@NotNull File file) {
        List<String> parts = new ArrayList<>();
        for (File f = file; f != null; f = f.getParentFile()) {
            String name = f.getName();
            if (name.isEmpty()) {
                String path = f.getPath();
                if (!path.isEmpty() && !path.equals(".")) {
                    parts.addFirst(path);
                }
            } else if (!name.equals(".")) {
                parts.addFirst(name);
            }
        }
        return parts;
    }

    /**
     * The child of node whose text is name, or null.
     */
    @Nullable
    public static TreeNode findChild(@NotNull TreeNode node, @NotNull String name) {
        for (int i = 0; i < node.getChildCount(); i++) {
            TreeNode child = node.getChildAt(i);
            if (name.equals(String.valueOf(child))) {
                return child;
            }
        }
        return null;
    }

    private static String nodePath(TreeNode node) {
        StringBuilder b = new StringBuilder();
        for (TreeNode n = node; n != null && n.getParent() != null; n = n.getParent()) {
            b.insert(0, "/" + n);
        }
        return b.isEmpty() ? "." : b.substring(1);
    }
}
