package com.install4j.compiler.bundle;

public class FileEntry {
    public interface Source {
    }
    public interface Attributes {
    }
}
