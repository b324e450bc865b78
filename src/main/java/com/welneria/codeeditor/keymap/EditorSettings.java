/*
 * Keeps the Java editor's settings in fields with built-in defaults and reads and writes them as a
 * properties file. The constructor loads the file at once, overwriting each default for which the
 * file has a usable value. getInstance creates one shared object lazily, with its file placed in
 * the keymap file's directory. Setters change only memory; nothing reaches the file until save
 * writes every key. The problem-level list is copied on get and set, so callers cannot change it
 * behind the object.
 */
package com.welneria.codeeditor.keymap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The settings of the Java code editor: tab size, completion behaviour, formatting and which code
 * problems are shown. They are stored in a properties file beside the keymap file.
 */
public class EditorSettings {
    /**
     * Only the file name is fixed; getInstance puts it in the keymap file's parent directory.
     */
    public static final String FILE_NAME = "javaEditor.properties";

    /**
     * load and save must use the same keys, or values written by save are lost on the next load.
     */
    private static final String TAB_SIZE = "tabSize";
    private static final String AUTO_IMPORT = "autoImport";
    private static final String INSERT_STUBS = "insertStubs";
    private static final String SUGGEST_AS_YOU_TYPE = "suggestAsYouType";
    private static final String POPUP_HEIGHT = "popupHeight";
    private static final String USE_ECLIPSE_PROFILE = "useEclipseProfile";
    private static final String ECLIPSE_PROFILE_PATH = "eclipseProfilePath";
    private static final String FORMAT_ON_CLOSING_BRACE = "formatOnClosingBrace";
    private static final String PROBLEM_LEVELS = "problemLevels";

    /**
     * Created on the first getInstance call; the constructor is public, so other instances with
     * their own file can exist beside it.
     */
    private static EditorSettings instance;

    private final File file;
    /**
     * These initial values are the defaults; each stays when the file is missing, unreadable or
     * lacks its key.
     */
    private int tabSize = 4;
    private boolean autoImport = true;
    private boolean insertStubs = true;
    private boolean suggestAsYouType = true;
    private int popupHeight = 12;
    private boolean useEclipseProfile;
    private String eclipseProfilePath = "";
    private boolean formatOnClosingBrace = true;
    /**
     * By default both levels are listed, so isShowErrors and isShowWarnings are both true.
     */
    private List<ProblemsLevel> problemLevels = new ArrayList<>(List.of(ProblemsLevel.ERRORS, ProblemsLevel.ALL));

    /**
     * The settings stored beside the keymap file, read on first use.
     */
    public static synchronized EditorSettings getInstance() {
        // Being synchronized keeps two threads from each creating an instance; the keymap's file
        // is looked up only on this first call.
        if (instance == null) {
            instance = new EditorSettings(new File(Keymap.getInstance().getKeymapFile().getParentFile(), FILE_NAME));
        }
        return instance;
    }

    /**
     * Settings stored in the file; they are read from it if it exists.
     */
    public EditorSettings(File file) {
        this.file = file;
        // Loading here means a new instance already reflects the file.
        load();
    }

    public File getFile() {
        return file;
    }

    private void load() {
        // A missing file, or a path that is a directory, leaves all defaults untouched.
        if (file == null || !file.isFile()) {
            return;
        }
        Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(file.toPath())) {
            properties.load(in);
        } catch (IOException e) {
            // A read error returns before any field is assigned, so a partly read file changes
            // nothing.
            e.printStackTrace();
            return;
        }
        // Each read passes the current value as fallback, so a missing or bad entry keeps the
        // default.
        tabSize = readInt(properties, TAB_SIZE, tabSize);
        autoImport = readBoolean(properties, AUTO_IMPORT, autoImport);
        insertStubs = readBoolean(properties, INSERT_STUBS, insertStubs);
        suggestAsYouType = readBoolean(properties, SUGGEST_AS_YOU_TYPE, suggestAsYouType);
        popupHeight = readInt(properties, POPUP_HEIGHT, popupHeight);
        useEclipseProfile = readBoolean(properties, USE_ECLIPSE_PROFILE, useEclipseProfile);
        // The profile path is taken as written, without trimming.
        eclipseProfilePath = properties.getProperty(ECLIPSE_PROFILE_PATH, eclipseProfilePath);
        formatOnClosingBrace = readBoolean(properties, FORMAT_ON_CLOSING_BRACE, formatOnClosingBrace);
        String levels = properties.getProperty(PROBLEM_LEVELS);
        // Without the key the default levels stay; with it, the list is rebuilt from
        // comma-separated values, each trimmed and matched against the levels' XML values. Unknown
        // or empty values are dropped, so a key holding only those gives an empty list and makes
        // both isShowErrors and isShowWarnings false; repeated values are added again.
        if (levels != null) {
            problemLevels = new ArrayList<>();
            for (String value : levels.split(",")) {
                for (ProblemsLevel level : ProblemsLevel.values()) {
                    if (level.getXMLValue().equals(value.trim())) {
                        problemLevels.add(level);
                    }
                }
            }
        }
    }

    private static int readInt(Properties properties, String key, int defaultValue) {
        try {
            // A missing key falls back through the default's own string form; " 8 " is trimmed to
            // 8, while "abc" or an empty value throws NumberFormatException and yields the
            // default. No range check is made, so 0 or negative numbers are kept.
            return Integer.parseInt(properties.getProperty(key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static boolean readBoolean(Properties properties, String key, boolean defaultValue) {
        String value = properties.getProperty(key);
        // Only "true" in any letter case gives true; any other present value, such as "yes" or
        // "1", gives false rather than the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    /**
     * Writes the settings to their file.
     */
    public void save() {
        // Without a file, save does nothing.
        if (file == null) {
            return;
        }
        Properties properties = new Properties();
        properties.setProperty(TAB_SIZE, String.valueOf(tabSize));
        properties.setProperty(AUTO_IMPORT, String.valueOf(autoImport));
        properties.setProperty(INSERT_STUBS, String.valueOf(insertStubs));
        properties.setProperty(SUGGEST_AS_YOU_TYPE, String.valueOf(suggestAsYouType));
        properties.setProperty(POPUP_HEIGHT, String.valueOf(popupHeight));
        properties.setProperty(USE_ECLIPSE_PROFILE, String.valueOf(useEclipseProfile));
        // The setter turns null into an empty string, which matters here because
        // Properties.setProperty rejects a null value.
        properties.setProperty(ECLIPSE_PROFILE_PATH, eclipseProfilePath);
        properties.setProperty(FORMAT_ON_CLOSING_BRACE, String.valueOf(formatOnClosingBrace));
        List<String> levels = new ArrayList<>();
        for (ProblemsLevel level : problemLevels) {
            levels.add(level.getXMLValue());
        }
        // Written as comma-separated XML values in list order, the form load parses; an empty list
        // is written as an empty string.
        properties.setProperty(PROBLEM_LEVELS, String.join(",", levels));
        try {
            // Missing parent directories are created first, so a first save works even before the
            // directory exists.
            if (file.getParentFile() != null) {
                Files.createDirectories(file.getParentFile().toPath());
            }
            try (OutputStream out = Files.newOutputStream(file.toPath())) {
                // store replaces the whole file, writing the given comment and a date line before
                // the keys.
                properties.store(out, "Java editor settings");
            }
        } catch (IOException e) {
            // Write errors are only printed; callers are not told that the save failed.
            e.printStackTrace();
        }
    }

    public int getTabSize() {
        return tabSize;
    }

    public void setTabSize(int tabSize) {
        this.tabSize = tabSize;
    }

    public boolean isAutoImport() {
        return autoImport;
    }

    public void setAutoImport(boolean autoImport) {
        this.autoImport = autoImport;
    }

    public boolean isInsertStubs() {
        return insertStubs;
    }

    public void setInsertStubs(boolean insertStubs) {
        this.insertStubs = insertStubs;
    }

    public boolean isSuggestAsYouType() {
        return suggestAsYouType;
    }

    public void setSuggestAsYouType(boolean suggestAsYouType) {
        this.suggestAsYouType = suggestAsYouType;
    }

    public int getPopupHeight() {
        return popupHeight;
    }

    public void setPopupHeight(int popupHeight) {
        this.popupHeight = popupHeight;
    }

    public boolean isUseEclipseProfile() {
        return useEclipseProfile;
    }

    public void setUseEclipseProfile(boolean useEclipseProfile) {
        this.useEclipseProfile = useEclipseProfile;
    }

    public String getEclipseProfilePath() {
        return eclipseProfilePath;
    }

    public void setEclipseProfilePath(String eclipseProfilePath) {
        this.eclipseProfilePath = eclipseProfilePath == null ? "" : eclipseProfilePath;
    }

    public boolean isFormatOnClosingBrace() {
        return formatOnClosingBrace;
    }

    public void setFormatOnClosingBrace(boolean formatOnClosingBrace) {
        this.formatOnClosingBrace = formatOnClosingBrace;
    }

    public List<ProblemsLevel> getProblemLevels() {
        // A copy, so changes to the returned list take effect only when passed to
        // setProblemLevels.
        return new ArrayList<>(problemLevels);
    }

    public void setProblemLevels(List<ProblemsLevel> problemLevels) {
        // Copies the argument so later changes by the caller do not reach the settings.
        this.problemLevels = new ArrayList<>(problemLevels);
    }

    /**
     * Whether errors are shown.
     */
    public boolean isShowErrors() {
        // ALL implies errors, so either level shows errors, while warnings need ALL.
        return problemLevels.contains(ProblemsLevel.ERRORS) || problemLevels.contains(ProblemsLevel.ALL);
    }

    /**
     * Whether warnings are shown as well.
     */
    public boolean isShowWarnings() {
        return problemLevels.contains(ProblemsLevel.ALL);
    }
}
