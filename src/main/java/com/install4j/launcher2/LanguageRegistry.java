/*
 * Finds the UI languages from a "languages" file in a "messages" directory under a resource
 * directory, which must be set first, and builds message bundles for them. Each line maps a code
 * to a name, and a language is kept only if a matching messages_<code>.utf8 file exists. A lazily
 * created shared instance is rebuilt after each setResourceDirectory call. Lookups of unknown
 * codes fall back to English, and every language bundle has the English bundle as its parent.
 */
package com.install4j.launcher2;

import com.install4j.launcher.Messages2;
import com.install4j.runtime.util.FileResourceBundle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

public class LanguageRegistry {

    public static final String DEFAULT_LANGUAGE = "en";

    private static final String MESSAGES_DIR = "messages";
    private static final String LANGUAGES_FILE = "languages";
    private static final String MESSAGE_FILE_PREFIX = "messages_";
    private static final String MESSAGE_FILE_SUFFIX = "utf8";

    /**
     * Must be set before the first getInstance call; otherwise loadLanguages throws
     * IllegalStateException.
     */
    private static volatile File resourceDirectory;

    public static void setResourceDirectory(File resourceDirectory) {
        LanguageRegistry.resourceDirectory = resourceDirectory;
        // Clearing the instance makes the next getInstance reload from the new directory.
        instance = null;
    }

    private static volatile LanguageRegistry instance;

    /**
     * Construction reads the languages file, so the first call can throw when the directory is
     * unset or the file is missing.
     */
    public static LanguageRegistry getInstance() {
        if (instance == null) {
            instance = new LanguageRegistry();
        }
        return instance;
    }

    private File messagesDir;

    public static class LanguageEntry {
        private String code;
        private String name;
        private String displayName;
        private String fileName;

        private LanguageEntry(String code, String name, String displayName, String fileName) {
            this.code = code;
            this.name = name;
            this.displayName = displayName;
            this.fileName = fileName;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getDisplayName() {
            return displayName;
        }

        /**
         * For code "de" and name "Deutsch" this yields "Deutsch {[de]:f:(128,128,128)}".
         */
        public String getStyledName() {
            return name + " {[" + code + "]:f:(128,128,128)}";
        }

        public String getFileName() {
            return fileName;
        }

        @Override
        public String toString() {
            return displayName;
        }
    }

    private Map<String,LanguageEntry> languagesByCode = new HashMap<String, LanguageEntry>();
    private List<LanguageEntry> languageList = new ArrayList<LanguageEntry>();

    public LanguageRegistry() {
        loadLanguages();
    }

    /**
     * Entries come in the order of the languages file, in a new array on each call.
     */
    public LanguageEntry[] getLanguages() {
        LanguageEntry[] languageEntries = new LanguageEntry[languageList.size()];
        return languageList.toArray(languageEntries);
    }

    /**
     * Unknown or null codes fall back to the default entry, which is null itself if no usable "en"
     * line was loaded.
     */
    public LanguageEntry getLanguage(String code) {
        LanguageEntry languageEntry = languagesByCode.get(code);
        if (languageEntry == null) {
            return getDefaultLanguage();
        }
        return languageEntry;
    }

    public LanguageEntry getDefaultLanguage() {
        return languagesByCode.get(DEFAULT_LANGUAGE);
    }

    /**
     * Throws NullPointerException when neither the code nor "en" is registered, because the
     * fallback entry is then null.
     */
    public File getMessagesFile(String code) {
        LanguageEntry entry = getLanguage(code);
        return new File(messagesDir, entry.getFileName());
    }

    /**
     * The default bundle has no parent; a read failure becomes a RuntimeException naming the
     * default code.
     */
    public ResourceBundle getDefaultBundle() {
        try {
            return new FileResourceBundle(getMessagesFile(DEFAULT_LANGUAGE), null);
        } catch (IOException e) {
            throw new RuntimeException(Messages2.message("language.resource.file.missing.message", "resource file for id {0} does not exist", DEFAULT_LANGUAGE));
        }
    }

    /**
     * The English bundle is built first and becomes the parent, so keys missing in the requested
     * language resolve from English. For an unknown code, both bundles read the English file.
     */
    public FileResourceBundle getBundle(String code) {
        ResourceBundle defaultBundle = getDefaultBundle();
        try {
            return new FileResourceBundle(getMessagesFile(code), defaultBundle);
        } catch (IOException e) {
            throw new RuntimeException(Messages2.messageRef("language.resource.file.missing.message", code));
        }
    }

    private void loadLanguages() {
        if (resourceDirectory == null) {
            throw new IllegalStateException("LanguageRegistry.setResourceDirectory was not called");
        }
        messagesDir = new File(resourceDirectory, MESSAGES_DIR);
        File languagesFile = new File(messagesDir, LANGUAGES_FILE);
        if (!languagesFile.exists()) {
            throw new RuntimeException(Messages2.message("language.mapping.file.missing.message", "{0} does not exist.", languagesFile.getPath()));
        }
        try {
            // FileReader decodes the languages file with the platform default charset.
            BufferedReader reader = new BufferedReader(new FileReader(languagesFile));
            try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines without exactly one "=" are skipped, including blank lines, "de=" and
                // "a=b=c". For "de=Deutsch" the code is "de", the name "Deutsch", the display name
                // "Deutsch [de]" and the file messages_de.utf8; neither part is trimmed.
                String[] splitters = line.split("=");
                if (splitters.length != 2) {
                    continue;
                }
                String code = splitters[0];
                String name = splitters[1];
                String displayName = name + " [" + code + "]";
                File messagesFile = new File(messagesDir, MESSAGE_FILE_PREFIX + code + "." + MESSAGE_FILE_SUFFIX);
                // Languages listed without a messages file are left out of both collections.
                if (!messagesFile.exists()) {
                    continue;
                }
                LanguageEntry entry = new LanguageEntry(code, name, displayName, messagesFile.getName());
                // A code listed twice replaces its map entry but appears twice in the list.
                languagesByCode.put(code, entry);
                languageList.add(entry);
            }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
