/*
 * Writes a shrunk copy of a JAR by finding the classes reachable from a set of roots and copying
 * only those, plus the resources chosen by prefix. shrink indexes the JAR's class entries, seeds a
 * work queue from the keep names and keep prefixes and from the references in the user code of the
 * JAR list, then walks the queue and reads each reached class's constant pool for more names. Only
 * names that exist in the JAR are ever queued, so foreign or malformed names drop out. A second
 * pass over the JAR writes the kept entries and reports the dropped classes.
 */
package com.install4j.compiler.bundle.shrink;

import com.welneria.internal.jar.JarEntry;
import com.welneria.internal.jar.JarList;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Writes a copy of a JAR file without the classes that nothing needs. A class is kept if it is
 * one of the classes to keep, lies in a package of the keep prefixes, or is referenced from the
 * constant pool of a kept class or of a class in the given JAR list (user code). Other entries are
 * kept if their name starts with one of the resource prefixes.
 */
public class JarShrinker {
    /**
     * An object type inside a descriptor or generic signature, ended by ';' or by '<' for type
     * arguments; for "(Ljava/util/List<Lcom/a/B;>;)V" it finds java/util/List and com/a/B, with
     * '$' covering nested classes.
     */
    private static final Pattern DESCRIPTOR_PATTERN = Pattern.compile("L([\\w/$]+)[;<]");

    private final File sourceFile;
    private final File targetFile;
    /**
     * Fully qualified dotted names, such as "com.a.B", compared against each JAR class name after
     * slashes become dots.
     */
    private final Set<String> classesToKeep;
    private final List<String> resourcePrefixes;
    /**
     * Dotted package or name prefixes; every class whose dotted name starts with one is a root.
     */
    private final List<String> keepPrefixes;
    /**
     * Only the class files of these entries are scanned, for references into this JAR; the entries
     * themselves are never written.
     */
    private final JarList referencingEntries;

    public JarShrinker(@NotNull File sourceFile, @NotNull File targetFile, @NotNull Set<String> classesToKeep, @NotNull List<String> resourcePrefixes,
                       @NotNull List<String> keepPrefixes, @NotNull JarList referencingEntries) {
        this.sourceFile = sourceFile;
        this.targetFile = targetFile;
        this.classesToKeep = classesToKeep;
        this.resourcePrefixes = resourcePrefixes;
        this.keepPrefixes = keepPrefixes;
        this.referencingEntries = referencingEntries;
    }

    /**
     * Writes the shrunk JAR file and returns the names of the removed classes.
     */
    @NotNull
    public Set<String> shrink() throws IOException {
        try (ZipFile zipFile = new ZipFile(sourceFile)) {
            // Keys are entry names without ".class" in JAR order, e.g. "com/a/B.class" gives
            // "com/a/B"; these internal names are also the only names enqueue accepts.
            Map<String, ZipEntry> classEntries = new LinkedHashMap<>();
            zipFile.stream().forEach(entry -> {
                if (!entry.isDirectory() && entry.getName().endsWith(".class")) {
                    classEntries.put(entry.getName().substring(0, entry.getName().length() - 6), entry);
                }
            });

            Set<String> reachable = new HashSet<>();
            Deque<String> queue = new ArrayDeque<>();
            for (String className : classEntries.keySet()) {
                String dottedName = className.replace('/', '.');
                // Names ending in "module-info" are always roots, wherever they lie in the JAR.
                if (classesToKeep.contains(dottedName) || startsWithAny(dottedName, keepPrefixes) || className.endsWith("module-info")) {
                    enqueue(className, classEntries.keySet(), reachable, queue);
                }
            }
            // User classes are read from disk only to seed the queue, so any JAR class they name
            // is kept even if no kept JAR class needs it.
            for (JarEntry jarEntry : referencingEntries) {
                for (byte[] classBytes : readClasses(jarEntry.getFile())) {
                    enqueueReferences(classBytes, classEntries.keySet(), reachable, queue);
                }
            }
            // Breadth-first walk; each class is read only once because enqueue adds a name to the
            // queue only when it first enters the reachable set.
            while (!queue.isEmpty()) {
                String className = queue.poll();
                try (InputStream in = zipFile.getInputStream(classEntries.get(className))) {
                    enqueueReferences(in.readAllBytes(), classEntries.keySet(), reachable, queue);
                }
            }

            // Sorted dotted names, so callers get a stable order, e.g. "com.a.B" before "com.a.C".
            Set<String> removed = new TreeSet<>();
            File parent = targetFile.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // The target is overwritten if it exists; the source ZipFile stays open while writing
            // because the kept entries are copied from it.
            try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(targetFile)))) {
                for (ZipEntry entry : zipFile.stream().toList()) {
                    String name = entry.getName();
                    boolean keep;
                    // Class files are judged only by reachability; the resource prefixes never
                    // save a class file.
                    if (!entry.isDirectory() && name.endsWith(".class")) {
                        String className = name.substring(0, name.length() - 6);
                        keep = reachable.contains(className);
                        if (!keep) {
                            removed.add(className.replace('/', '.'));
                        }
                    } else {
                        // Directories and everything under META-INF/ are always kept; other
                        // resources survive only by prefix and are not listed in the returned set.
                        keep = entry.isDirectory() || name.startsWith("META-INF/") || startsWithAny(name, resourcePrefixes);
                    }
                    if (keep) {
                        // A fresh entry that carries only the name and time lets ZipOutputStream
                        // work out size, CRC and compression for the copied bytes itself.
                        ZipEntry newEntry = new ZipEntry(name);
                        newEntry.setTime(entry.getTime());
                        out.putNextEntry(newEntry);
                        try (InputStream in = zipFile.getInputStream(entry)) {
                            in.transferTo(out);
                        }
                        out.closeEntry();
                    }
                }
            }
            return removed;
        }
    }

    private static boolean startsWithAny(String name, Collection<String> prefixes) {
        for (String prefix : prefixes) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the name only if it is a class of this JAR and not yet reachable, so unknown names,
     * duplicates and cycles end here.
     */
    private static void enqueue(String className, Set<String> known, Set<String> reachable, Deque<String> queue) {
        if (known.contains(className) && reachable.add(className)) {
            queue.add(className);
        }
    }

    /**
     * Adds the classes of the JAR that the constant pool of the class file names: class entries,
     * type descriptors and signatures, and strings that hold a class name (for reflective use).
     */
    private static void enqueueReferences(byte[] classBytes, Set<String> known, Set<String> reachable, Deque<String> queue) throws IOException {
        // Every UTF-8 constant is tried, not only class entries, so a string such as "com.a.B"
        // passed to reflection also keeps com/a/B.
        for (String value : readUtf8Constants(classBytes)) {
            String internalName = value.replace('.', '/');
            // Leading array brackets are removed, so "[[Lcom/a/B;" becomes "Lcom/a/B;", which the
            // descriptor pattern then resolves to com/a/B.
            while (internalName.startsWith("[")) {
                internalName = internalName.substring(1);
            }
            enqueue(internalName, known, reachable, queue);
            // Cheap test before running the regex: a value without 'L' cannot hold an object
            // descriptor.
            if (value.indexOf('L') >= 0) {
                Matcher matcher = DESCRIPTOR_PATTERN.matcher(value);
                while (matcher.find()) {
                    enqueue(matcher.group(1), known, reachable, queue);
                }
            }
        }
    }

    /**
     * Reads only the constant pool of the class file format and ignores the rest; bytes without
     * the class file magic number give an empty list, so such entries add no references.
     */
    private static List<String> readUtf8Constants(byte[] classBytes) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(classBytes));
        if (in.readInt() != 0xCAFEBABE) {
            return List.of();
        }
        // Minor and major version, which are not needed.
        in.readUnsignedShort();
        in.readUnsignedShort();
        // The pool count is one more than the number of slots, whose indices run from 1 to count -
        // 1.
        int count = in.readUnsignedShort();
        List<String> values = new java.util.ArrayList<>();
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            switch (tag) {
                // Tag 1 holds a UTF-8 constant in the same length-prefixed modified UTF-8 form
                // that DataInputStream.readUTF reads.
                case 1 -> values.add(in.readUTF());
                case 7, 8, 16, 19, 20 -> in.skipBytes(2);
                case 15 -> in.skipBytes(3);
                case 3, 4, 9, 10, 11, 12, 17, 18 -> in.skipBytes(4);
                // Long and double constants take two pool slots, so the index moves one further.
                case 5, 6 -> {
                    in.skipBytes(8);
                    i++;
                }
                // An unknown tag means the offsets of the following entries cannot be known; the
                // exception ends the whole shrink call.
                default -> throw new IOException("invalid constant pool tag " + tag);
            }
        }
        return values;
    }

    /**
     * A missing or null file gives no classes; a directory is searched recursively, a single
     * .class file is read as is, and any other file is opened as a zip, which fails with an
     * IOException if it is not one.
     */
    private static List<byte[]> readClasses(File file) throws IOException {
        List<byte[]> classes = new java.util.ArrayList<>();
        if (file == null || !file.exists()) {
            return classes;
        }
        if (file.isDirectory()) {
            try (Stream<Path> paths = Files.walk(file.toPath())) {
                for (Path path : paths.filter(p -> p.toString().endsWith(".class")).toList()) {
                    classes.add(Files.readAllBytes(path));
                }
            }
        } else if (file.getName().endsWith(".class")) {
            classes.add(Files.readAllBytes(file.toPath()));
        } else {
            try (ZipFile zipFile = new ZipFile(file)) {
                for (ZipEntry entry : zipFile.stream().toList()) {
                    if (!entry.isDirectory() && entry.getName().endsWith(".class")) {
                        try (InputStream in = zipFile.getInputStream(entry)) {
                            classes.add(in.readAllBytes());
                        }
                    }
                }
            }
        }
        return classes;
    }
}
