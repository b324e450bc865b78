/*
 * Stand-in for the class-file library's org.gjt.jclasslib.io.ClassFileReader: only the members
 * this project calls.
 */
package org.gjt.jclasslib.io;

import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads class files into {@link ClassFile} structures.
 */
public class ClassFileReader {

    private ClassFileReader() {
    }

    public static ClassFile readFromFile(File file) throws InvalidByteCodeException, IOException {
        try (InputStream in = new FileInputStream(file)) {
            return readFromInputStream(in);
        }
    }

    /**
     * Reads one class file from the stream. The stream is not closed.
     */
    public static ClassFile readFromInputStream(InputStream stream) throws InvalidByteCodeException, IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(stream));
        ClassFile classFile = new ClassFile();
        classFile.read(in);
        return classFile;
    }
}
