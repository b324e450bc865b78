package com.install4j.launcher;

/**
 * Registers default texts for entry-related message keys when the class initializes; get then
 * looks them up through Messages2.messageRef.
 */
public final class EntryMessages {

    // Default texts for the entry message keys.
    static {
        Messages2.define("entry.directory.chooser.title", "Choose directory");
        Messages2.define("entry.directory.name", "a directory");
        Messages2.define("entry.relative.prefix.label", "relative prefix");
        Messages2.define("entry.separator.label", "separator");
        Messages2.define("entry.type.archive.label", "Archive");
        Messages2.define("entry.type.compiler.variable.label", "Compiler variable");
        Messages2.define("entry.type.directory.header", "Directory:");
        Messages2.define("entry.type.directory.label", "Directory");
        Messages2.define("entry.type.environment.variable.label", "Environment variable");
        Messages2.define("entry.unknown.label", "unknown entry");
    }

    /**
     * The first call initializes the class, so the defaults above are defined before any lookup.
     */
    public static String get(String key) {
        return Messages2.messageRef(key);
    }

    private EntryMessages() {}
}
