package com.install4j.config;

import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.config.i.PlatformVariable;
import com.install4j.config.i.SimpleVariable;
import com.install4j.config.i.Variable;
import com.install4j.config.i.VariableInfo;
import com.install4j.config.media.Config;
import com.install4j.launcher2.ResolveContext;
import com.install4j.launcher2.ResolveException;
import com.install4j.launcher2.VariableResolver;
import com.install4j.runtime.installer.MediaPlatformType;

import java.io.File;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/**
 * The compiler variables of a project and their resolution. A variable is looked up in this
 * order: the overrides given on the command line (-D and -f) for the media file being built,
 * then for its platform ("windows:NAME=V"), then without a prefix; the compiler variables of the
 * project (with the platform override of the media file's platform); the system variables;
 * environment variables as "env.NAME". ${compiler:NAME} references are expanded recursively, other
 * references such as ${installer:NAME} are left for the runtime, and ${i18n:KEY} is expanded when a
 * context with messages is given.
 */
public class VariableNames extends VariableResolver {
    public static final String SYSTEM_CATEGORY = "System";
    public static final String BUILT_IN_CATEGORY = "Built-in";

    private static final String COMPILER_PREFIX = "compiler";
    private static final String I18N_PREFIX = "i18n";
    private static final String ENV_PREFIX = "env.";
    private static final int MAX_LEVEL = 20;
    private static final Pattern REFERENCE = Pattern.compile("\\$\\{(\\w+):([^${}]+)}");

    public static final List<VariableInfo> COMPILER_SYSTEM_VARIABLES = List.of(
            new SimpleVariable("sys.fullName", "Full name of the application", SYSTEM_CATEGORY),
            new SimpleVariable("sys.shortName", "Short name of the application", SYSTEM_CATEGORY),
            new SimpleVariable("sys.version", "Version of the application", SYSTEM_CATEGORY),
            new SimpleVariable("sys.publisher", "Publisher of the application", SYSTEM_CATEGORY),
            new SimpleVariable("sys.publisherUrl", "Web site of the publisher", SYSTEM_CATEGORY),
            new SimpleVariable("sys.applicationId", "Application ID of the project", SYSTEM_CATEGORY),
            new SimpleVariable("sys.languageId", "Principal language of the project", SYSTEM_CATEGORY),
            new SimpleVariable("sys.date", "Date of the build (yyyyMMdd)", SYSTEM_CATEGORY),
            new SimpleVariable("sys.time", "Time of the build (HHmmss)", SYSTEM_CATEGORY),
            new SimpleVariable("sys.platform", "Platform of the media file being built (windows, macos or unix)", SYSTEM_CATEGORY),
            new SimpleVariable("sys.setName", "Name of the media file being built", SYSTEM_CATEGORY),
            new SimpleVariable("sys.mediaFileId", "ID of the media file being built", SYSTEM_CATEGORY),
            new SimpleVariable("sys.fileSeparator", "File separator of the build machine", SYSTEM_CATEGORY),
            new SimpleVariable("sys.pathlistSeparator", "Path list separator of the build machine", SYSTEM_CATEGORY),
            new SimpleVariable("sys.mediaFileSeparator", "File separator of the platform of the media file", SYSTEM_CATEGORY),
            new SimpleVariable("sys.mediaPathlistSeparator", "Path list separator of the platform of the media file", SYSTEM_CATEGORY),
            new SimpleVariable("sys.newLine", "Line separator of the build machine", SYSTEM_CATEGORY)
    );

    public static final List<String> COMPILER_SYSTEM_VARIABLE_NAMES = COMPILER_SYSTEM_VARIABLES.stream().map(VariableInfo::getName).toList();

    /**
     * Installer variables that the installer sets itself; predefined installer variables cannot take their names.
     */
    public static final List<String> INSTALLER_SYSTEM_VARIABLE_NAMES = List.of(
            "sys.installationDir", "sys.contentDir", "sys.userHome", "sys.docsDir", "sys.installerApplicationMode",
            "sys.installForAllUsers", "sys.streamlinedInstallation", "sys.preventComponentCustomization",
            "sys.programGroupName", "sys.programGroupDisabled", "sys.programGroupAllUsers", "sys.symlinkDir");

    /**
     * The names of all system variables; they cannot be defined by the project.
     */
    public static final Set<String> SYSTEM_VARIABLES = Collections.unmodifiableSet(new TreeSet<>(COMPILER_SYSTEM_VARIABLE_NAMES));

    /**
     * System variables that the command line may still override.
     */
    public static final Set<String> OVERRIDABLE_VARIABLES = Collections.unmodifiableSet(new TreeSet<>(Arrays.asList(
            "sys.fullName", "sys.shortName", "sys.version", "sys.publisher", "sys.publisherUrl", "sys.languageId")));

    /**
     * Variables that launchers resolve when they start.
     */
    public static final List<VariableInfo> RUNTIME_VARIABLES = List.of(
            new SimpleVariable("launcher:sys.launcherDirectory", "Directory of the launcher executable", BUILT_IN_CATEGORY),
            new SimpleVariable("launcher:sys.launcherName", "File name of the launcher executable", BUILT_IN_CATEGORY),
            new SimpleVariable("launcher:sys.javaHome", "Home directory of the Java runtime that runs the launcher", BUILT_IN_CATEGORY),
            new SimpleVariable("launcher:sys.tempDir", "Temporary directory of the user", BUILT_IN_CATEGORY),
            new SimpleVariable("launcher:sys.userHome", "Home directory of the user", BUILT_IN_CATEGORY),
            new SimpleVariable("launcher:sys.pathlistSeparator", "Path list separator of the platform", BUILT_IN_CATEGORY)
    );

    public static final String VARIABLES_HINT = "You can use compiler variables with the syntax ${compiler:variableName}.";
    public static final String ENVIRONMENT_TIP = "<html>Environment variables of the build machine are available as compiler variables with the syntax ${compiler:env.VARIABLE_NAME}.</html>";

    private final Install4JConfig project;
    private Map<String, Map<String, Variable>> fileMap;
    private AbstractInstallerCompiler compiler;

    public VariableNames(Install4JConfig project) {
        this.project = project;
    }

    /**
     * A copy that shares the project and the command line overrides; binding it to another
     * compiler leaves this one unchanged.
     */
    public VariableNames(VariableNames other) {
        super(other);
        this.project = other.project;
        this.fileMap = other.fileMap;
        this.compiler = other.compiler;
    }

    /**
     * The command line overrides keyed by media file id, platform or null for all media files.
     */
    public Map<String, Map<String, Variable>> getFileMap() {
        return fileMap;
    }

    public void setFileMap(Map<String, Map<String, Variable>> fileMap) {
        this.fileMap = fileMap;
    }

    /**
     * Binds the variables to the compiler of the media file being built, which supplies the
     * media file's system variables and platform overrides.
     */
    public void applyTo(AbstractInstallerCompiler compiler) {
        this.compiler = compiler;
    }

    @Nullable
    public AbstractInstallerCompiler getCompiler() {
        return compiler;
    }

    /**
     * The values of the project's compiler variables by name, with the command line overrides
     * applied. With resolve set, the values are expanded.
     */
    public Map<String, String> getValues(boolean resolve) {
        Map<String, String> values = new LinkedHashMap<>();
        for (PlatformVariable variable : project.getGeneralConfig().getCompilerVariables().getChildren()) {
            String name = variable.getName();
            String value = findValue(name);
            values.put(name, resolve && value != null ? expand(value) : value);
        }
        return values;
    }

    @Override
    public boolean isDefined(String name) {
        return findValue(name) != null;
    }

    /**
     * The unexpanded value of the variable, or null if it is not defined.
     */
    @Nullable
    public String getValue(String name) {
        return findValue(name);
    }

    /**
     * The expanded value of the variable, or null if it is not defined. The subject names the
     * place that refers to the variable in error messages.
     */
    @Override
    @Nullable
    public String resolve(String subject, String name) throws ResolveException {
        String value = findValue(name);
        if (value == null) {
            return null;
        }
        try {
            return expand(value);
        } catch (ResolveException e) {
            throw subject == null || subject.isEmpty() ? e : new ResolveException(subject + ": " + e.getMessage(), e);
        }
    }

    /**
     * The expanded value of a command line override of the variable, or null if there is none.
     */
    @Override
    @Nullable
    public String resolveOverride(String subject, String name) throws ResolveException {
        Variable override = findOverride(name);
        return override == null ? null : resolve(subject, name);
    }

    @Override
    public String expand(String s) throws ResolveException {
        return expandWith(s, null);
    }

    @Override
    public String expandPath(String escapedPath) throws ResolveException {
        return expand(escapedPath);
    }

    @Override
    public String evaluate(String s) throws ResolveException {
        return expand(s);
    }

    @Override
    public String expandWith(String s, @Nullable ResolveContext resolveContext) throws ResolveException {
        return expand(s, resolveContext, 0);
    }

    private String expand(String s, ResolveContext resolveContext, int level) {
        if (s == null || !s.contains("${")) {
            return s;
        }
        if (level > MAX_LEVEL) {
            throw new ResolveException(ConfigMessages.formatMessage("variables.recursion.error", "Compiler variables are nested too deeply or refer to themselves: {0}", s));
        }
        Matcher matcher = REFERENCE.matcher(s);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            String prefix = matcher.group(1);
            String name = matcher.group(2);
            String replacement;
            if (prefix.equals(COMPILER_PREFIX)) {
                String value = findValue(name);
                if (value == null) {
                    throw new ResolveException(ConfigMessages.formatMessage("variables.undefined.error", "Undefined compiler variable {0}", name));
                }
                replacement = expand(value, resolveContext, level + 1);
            } else if (prefix.equals(I18N_PREFIX) && resolveContext != null) {
                replacement = findMessage(resolveContext.getResourceBundle(), name, matcher.group());
            } else {
                replacement = matcher.group();
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        // A reference whose argument held a reference, such as ${i18n:Key(${compiler:NAME})}, is
        // complete only now.
        String expanded = result.toString();
        return expanded.equals(s) ? expanded : expand(expanded, resolveContext, level + 1);
    }

    /**
     * The message of the key; a key such as Key(a,b) formats the message with the arguments.
     */
    private static String findMessage(ResourceBundle bundle, String key, String reference) {
        if (bundle == null) {
            return reference;
        }
        int argumentsStart = key.indexOf('(');
        try {
            if (argumentsStart > 0 && key.endsWith(")")) {
                Object[] arguments = key.substring(argumentsStart + 1, key.length() - 1).split(",");
                return MessageFormat.format(bundle.getString(key.substring(0, argumentsStart)), arguments);
            }
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return reference;
        }
    }

    @Nullable
    private String findValue(String name) {
        Variable override = findOverride(name);
        if (override != null) {
            return override.getValue();
        }
        for (PlatformVariable variable : project.getGeneralConfig().getCompilerVariables().getChildren()) {
            if (name.equals(variable.getName())) {
                return variable.getEffectiveValue(getMediaPlatform());
            }
        }
        String systemValue = getSystemValue(name);
        if (systemValue != null) {
            return systemValue;
        }
        if (name.startsWith(ENV_PREFIX)) {
            return System.getenv(name.substring(ENV_PREFIX.length()));
        }
        return null;
    }

    @Nullable
    private Variable findOverride(String name) {
        if (fileMap == null) {
            return null;
        }
        Config media = getMedia();
        String[] keys = media == null ? new String[] {null} : new String[] {media.getId(), media.getPlatform().getXMLValue(), null};
        for (String key : keys) {
            Map<String, Variable> variables = fileMap.get(key);
            if (variables != null && variables.containsKey(name)) {
                return variables.get(name);
            }
        }
        return null;
    }

    @Nullable
    private Config getMedia() {
        return compiler != null ? compiler.getOwner() : null;
    }

    @Nullable
    private MediaPlatformType getMediaPlatform() {
        Config media = getMedia();
        return media != null ? media.getPlatform() : null;
    }

    @Nullable
    private String getSystemValue(String name) {
        ApplicationConfig general = project.getGeneralConfig();
        Config media = getMedia();
        MediaPlatformType platform = getMediaPlatform();
        switch (name) {
            case "sys.fullName":
                return general.getFullName(false);
            case "sys.shortName":
                return general.getShortName(false);
            case "sys.version":
                return general.getVersion(false);
            case "sys.publisher":
                return general.getPublisher(false);
            case "sys.publisherUrl":
                return general.getPublisherWeb(false);
            case "sys.applicationId":
                return general.getApplicationId(false);
            case "sys.languageId":
                return general.getConfigState().getPrincipalLanguage().getLanguageId();
            case "sys.date":
                return new SimpleDateFormat("yyyyMMdd").format(new Date());
            case "sys.time":
                return new SimpleDateFormat("HHmmss").format(new Date());
            case "sys.fileSeparator":
                return File.separator;
            case "sys.pathlistSeparator":
                return File.pathSeparator;
            case "sys.newLine":
                return System.lineSeparator();
            case "sys.platform":
                return platform != null ? platform.getXMLValue() : null;
            case "sys.setName":
                return media != null ? media.getDisplayName(false) : null;
            case "sys.mediaFileId":
                return media != null ? media.getId() : null;
            case "sys.mediaFileSeparator":
                return platform != null ? String.valueOf(platform.getFileSeparatorChar()) : null;
            case "sys.mediaPathlistSeparator":
                return platform != null ? String.valueOf(platform.getPathSeparatorChar()) : null;
            default:
                return null;
        }
    }
}
