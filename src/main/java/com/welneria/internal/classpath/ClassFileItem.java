package com.welneria.internal.classpath;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A single class file on a class path. Its class name is read from the file, so the file may lie
 * anywhere.
 */
public class ClassFileItem extends ClassPathEntry {
    private String resourcePath;

    @Override
    void listResources(@NotNull List<String> paths, boolean classesOnly) throws IOException {
        paths.add(getResourcePath());
    }

    private synchronized String getResourcePath() throws IOException {
        if (resourcePath == null) {
            File file = getFile();
            if (file == null) {
                throw new FileNotFoundException("no class file path");
            }
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                resourcePath = readClassName(in) + ".class";
            }
        }
        return resourcePath;
    }

    @NotNull
    @Override
    InputStream openStream(@NotNull String path) throws IOException {
        File file = getFile();
        if (file == null || !path.equals(getResourcePath())) {
            throw new FileNotFoundException(path);
        }
        return Files.newInputStream(file.toPath());
    }

    /**
     * The root directory the class would have in a class tree: the file's directory, one level up
     * for each package segment. Null if the file does not lie in such a tree.
     */
    @Nullable
    @Override
    URL toUrl() throws java.net.MalformedURLException {
        try {
            String path = getResourcePath();
            File root = getFile();
            for (int i = 0; i < path.split("/").length && root != null; i++) {
                root = root.getParentFile();
            }
            return root == null ? null : root.toURI().toURL();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The internal name ("com/example/Main") from the constant pool of a class file.
     */
    static String readClassName(DataInputStream in) throws IOException {
        if (in.readInt() != 0xCAFEBABE) {
            throw new IOException("not a class file");
        }
        in.readUnsignedShort();
        in.readUnsignedShort();
        int count = in.readUnsignedShort();
        String[] utf8 = new String[count];
        int[] classNameIndex = new int[count];
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            switch (tag) {
                case 1 -> utf8[i] = in.readUTF();
                case 7 -> classNameIndex[i] = in.readUnsignedShort();
                case 8, 16, 19, 20 -> in.readUnsignedShort();
                case 15 -> {
                    in.readUnsignedByte();
                    in.readUnsignedShort();
                }
                case 3, 4, 9, 10, 11, 12, 17, 18 -> in.readInt();
                case 5, 6 -> {
                    in.readLong();
                    i++;
                }
                default -> throw new IOException("bad constant pool tag " + tag);
            }
        }
        in.readUnsignedShort();
        int thisClass = in.readUnsignedShort();
        String name = thisClass > 0 && thisClass < count ? utf8[classNameIndex[thisClass]] : null;
        if (name == null) {
            throw new IOException("class name not found");
        }
        return name;
    }
}
