/*
 * Stand-in for the class-file library's org.gjt.jclasslib.structures.ClassFile: only the members
 * this project calls.
 */
package org.gjt.jclasslib.structures;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A parsed class file. The whole structure (constant pool, fields, methods and attributes) is read
 * and checked; kept are the name of the class it defines and, for a module-info class, the
 * module's name and requires (which the JDK module reader needs).
 */
public class ClassFile {
    private static final int MAGIC = 0xCAFEBABE;

    private static final int CONSTANT_UTF8 = 1;
    private static final int CONSTANT_INTEGER = 3;
    private static final int CONSTANT_FLOAT = 4;
    private static final int CONSTANT_LONG = 5;
    private static final int CONSTANT_DOUBLE = 6;
    private static final int CONSTANT_CLASS = 7;
    private static final int CONSTANT_STRING = 8;
    private static final int CONSTANT_FIELDREF = 9;
    private static final int CONSTANT_METHODREF = 10;
    private static final int CONSTANT_INTERFACE_METHODREF = 11;
    private static final int CONSTANT_NAME_AND_TYPE = 12;
    private static final int CONSTANT_METHOD_HANDLE = 15;
    private static final int CONSTANT_METHOD_TYPE = 16;
    private static final int CONSTANT_DYNAMIC = 17;
    private static final int CONSTANT_INVOKE_DYNAMIC = 18;
    private static final int CONSTANT_MODULE = 19;
    private static final int CONSTANT_PACKAGE = 20;

    private int minorVersion;
    private int majorVersion;
    private int[] tags;
    private String[] utf8Entries;
    private int[] classNameIndices;
    private int accessFlags;
    private int thisClass;
    private String moduleName;
    private final List<String> requiredModules = new ArrayList<>();

    /**
     * Reads a class file from the stream, from its magic number up to its last attribute.
     */
    public void read(DataInput in) throws InvalidByteCodeException, IOException {
        try {
            if (in.readInt() != MAGIC) {
                throw new InvalidByteCodeException("invalid magic number");
            }
            minorVersion = in.readUnsignedShort();
            majorVersion = in.readUnsignedShort();
            readConstantPool(in);
            accessFlags = in.readUnsignedShort();
            thisClass = in.readUnsignedShort();
            int superClass = in.readUnsignedShort();
            checkClassIndex(thisClass, false);
            checkClassIndex(superClass, true);
            int interfaceCount = in.readUnsignedShort();
            for (int i = 0; i < interfaceCount; i++) {
                checkClassIndex(in.readUnsignedShort(), false);
            }
            readMembers(in); // fields
            readMembers(in); // methods
            readClassAttributes(in);
        } catch (EOFException e) {
            throw new InvalidByteCodeException("unexpected end of class file", e);
        }
    }

    private void readConstantPool(DataInput in) throws InvalidByteCodeException, IOException {
        int count = in.readUnsignedShort();
        tags = new int[count];
        utf8Entries = new String[count];
        classNameIndices = new int[count];
        // Entry 0 is unused; long and double entries take two slots.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            tags[i] = tag;
            switch (tag) {
                case CONSTANT_UTF8 -> utf8Entries[i] = in.readUTF();
                case CONSTANT_INTEGER, CONSTANT_FLOAT -> in.readInt();
                case CONSTANT_LONG, CONSTANT_DOUBLE -> {
                    in.readLong();
                    i++;
                }
                case CONSTANT_CLASS, CONSTANT_MODULE, CONSTANT_PACKAGE -> classNameIndices[i] = in.readUnsignedShort();
                case CONSTANT_STRING, CONSTANT_METHOD_TYPE -> in.readUnsignedShort();
                case CONSTANT_FIELDREF, CONSTANT_METHODREF, CONSTANT_INTERFACE_METHODREF, CONSTANT_NAME_AND_TYPE,
                     CONSTANT_DYNAMIC, CONSTANT_INVOKE_DYNAMIC -> {
                    in.readUnsignedShort();
                    in.readUnsignedShort();
                }
                case CONSTANT_METHOD_HANDLE -> {
                    in.readUnsignedByte();
                    in.readUnsignedShort();
                }
                default -> throw new InvalidByteCodeException("invalid constant pool tag " + tag + " at index " + i);
            }
        }
    }

    private void checkClassIndex(int index, boolean zeroAllowed) throws InvalidByteCodeException {
        if (index == 0 && zeroAllowed) {
            return;
        }
        if (index <= 0 || index >= tags.length || tags[index] != CONSTANT_CLASS) {
            throw new InvalidByteCodeException("invalid class index " + index);
        }
        getUtf8(classNameIndices[index]);
    }

    private void readMembers(DataInput in) throws InvalidByteCodeException, IOException {
        int count = in.readUnsignedShort();
        for (int i = 0; i < count; i++) {
            in.readUnsignedShort(); // access flags
            getUtf8(in.readUnsignedShort()); // name
            getUtf8(in.readUnsignedShort()); // descriptor
            readAttributes(in);
        }
    }

    private void readAttributes(DataInput in) throws InvalidByteCodeException, IOException {
        int count = in.readUnsignedShort();
        for (int i = 0; i < count; i++) {
            getUtf8(in.readUnsignedShort());
            int length = in.readInt();
            if (length < 0) {
                throw new InvalidByteCodeException("invalid attribute length " + length);
            }
            in.readFully(new byte[length]);
        }
    }

    private void readClassAttributes(DataInput in) throws InvalidByteCodeException, IOException {
        int count = in.readUnsignedShort();
        for (int i = 0; i < count; i++) {
            String name = getUtf8(in.readUnsignedShort());
            int length = in.readInt();
            if (length < 0) {
                throw new InvalidByteCodeException("invalid attribute length " + length);
            }
            byte[] data = new byte[length];
            in.readFully(data);
            if ("Module".equals(name)) {
                readModuleAttribute(new DataInputStream(new ByteArrayInputStream(data)));
            }
        }
    }

    /**
     * The module's name and its requires entries; exports, opens, uses and provides are not kept.
     */
    private void readModuleAttribute(DataInput in) throws InvalidByteCodeException, IOException {
        moduleName = getModuleEntryName(in.readUnsignedShort());
        in.readUnsignedShort(); // flags
        in.readUnsignedShort(); // version
        int requiresCount = in.readUnsignedShort();
        for (int i = 0; i < requiresCount; i++) {
            requiredModules.add(getModuleEntryName(in.readUnsignedShort()));
            in.readUnsignedShort(); // flags
            in.readUnsignedShort(); // version
        }
    }

    private String getModuleEntryName(int index) throws InvalidByteCodeException {
        if (index <= 0 || index >= tags.length || tags[index] != CONSTANT_MODULE) {
            throw new InvalidByteCodeException("invalid module index " + index);
        }
        return getUtf8(classNameIndices[index]);
    }

    private String getUtf8(int index) throws InvalidByteCodeException {
        if (index <= 0 || index >= tags.length || tags[index] != CONSTANT_UTF8) {
            throw new InvalidByteCodeException("invalid constant pool index " + index);
        }
        return utf8Entries[index];
    }

    /**
     * The name of the class defined by this file, in internal form: packages are separated by
     * slashes, for example {@code com/foo/Bar}.
     */
    public String getThisClassName() {
        // read() has checked that this index names a class entry with a UTF-8 name
        return utf8Entries[classNameIndices[thisClass]];
    }

    /**
     * For a module-info class file, the module's name; else null.
     */
    public String getModuleName() {
        return moduleName;
    }

    /**
     * For a module-info class file, the names of the modules it requires (java.base included);
     * else empty.
     */
    public List<String> getRequiredModules() {
        return Collections.unmodifiableList(requiredModules);
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getAccessFlags() {
        return accessFlags;
    }
}
