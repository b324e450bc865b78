/*
 * Gathers the launch flags and launch parameters of a launcher under numeric ids for a Windows
 * executable's configuration block. The setters return the builder so calls can be chained, and
 * each one writes a single entry into the properties map. getResources reads the launcher's Java
 * and executable settings anew on every call, so it reflects the configuration as it stands when
 * called, not when the builder was created.
 */
package com.install4j.log.compile;

import com.install4j.compiler.BuildMode;
import com.install4j.launcher2.ConfigStore;
import com.install4j.launcher2.ConfigurableBase;
import com.install4j.launcher2.ExecutableSettings;
import com.install4j.launcher2.JavaLauncherConfig;

import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects the numbered settings of a Windows executable that go into the configuration block
 * appended to the template: the launch flags ({@link #getProperties()}) and the launch
 * parameters of the launcher ({@link #getResources()}). Resource ids are in the same numbering as
 * the other resources of the block (e.g. 20017 is the service name).
 */
public class ExeBuilder {
    /**
     * Ids 20001 to 20008 key the launch parameters returned by getResources, and the sorted map
     * orders them by these numbers.
     */
    public static final int MAIN_CLASS_ID = 20001;
    public static final int VM_PARAMETERS_ID = 20002;
    public static final int ARGUMENTS_ID = 20003;
    public static final int MIN_VERSION_ID = 20004;
    public static final int MAX_VERSION_ID = 20005;
    public static final int JVM_LOCATION_ID = 20006;
    public static final int PRODUCT_NAME_ID = 20007;
    public static final int WORKING_DIRECTORY_ID = 20008;

    /**
     * Ids 21001 to 21015 key the launch flags in properties. The boolean flags are stored as the
     * text "true" or "false".
     */
    public static final int HEADLESS_ID = 21001;
    public static final int LOGGING_ID = 21002;
    public static final int SINGLE_INSTANCE_ID = 21003;
    public static final int REGISTRY_ID = 21004;
    public static final int ICON_EMBEDDED_ID = 21005;
    public static final int BUNDLED_JRE_ID = 21006;
    public static final int RELAUNCH_ID = 21007;
    public static final int STARTUP_CHECK_ID = 21008;
    public static final int REQUIRES_ADMIN_ID = 21009;
    public static final int PROCESS_PRIORITY_ID = 21010;
    public static final int ALLOW_UNICODE_ID = 21011;
    public static final int UI_HIDDEN_ID = 21012;
    public static final int DEBUG_MODE_ID = 21013;
    public static final int VERSION_STRING_ID = 21014;
    public static final int BUILD_MODE_ID = 21015;

    private final ConfigurableBase configurable;
    private final String jvmLocation;
    private final String productName;
    /**
     * A TreeMap keeps the entries in ascending id order, so iteration does not depend on the order
     * in which setters were called. Calling a setter again overwrites its earlier value.
     */
    private final Map<Integer, String> properties = new TreeMap<>();

    public ExeBuilder(@NotNull ConfigurableBase configurable, @Nullable ConfigStore jvmSource, @Nullable String jvmLocation, @Nullable String productName, @Nullable BuildMode buildMode) {
        this.configurable = configurable;
        this.jvmLocation = jvmLocation;
        this.productName = productName;
        // Without a build mode no entry for BUILD_MODE_ID is written. Otherwise the enum
        // constant's name() text is stored.
        if (buildMode != null) {
            properties.put(BUILD_MODE_ID, buildMode.name());
        }
    }

    /**
     * Shared by the boolean setters: it stores String.valueOf(value), so setHeadless(true) puts
     * "true" under 21001, then returns this for chaining.
     */
    private ExeBuilder flag(int id, boolean value) {
        properties.put(id, String.valueOf(value));
        return this;
    }

    public ExeBuilder setHeadless(boolean headless) {
        return flag(HEADLESS_ID, headless);
    }

    public ExeBuilder setLoggingEnabled(boolean loggingEnabled) {
        return flag(LOGGING_ID, loggingEnabled);
    }

    public ExeBuilder setSingleInstance(boolean singleInstance) {
        return flag(SINGLE_INSTANCE_ID, singleInstance);
    }

    public ExeBuilder setRegistryEnabled(boolean registryEnabled) {
        return flag(REGISTRY_ID, registryEnabled);
    }

    public ExeBuilder setIconEmbedded(boolean iconEmbedded) {
        return flag(ICON_EMBEDDED_ID, iconEmbedded);
    }

    public ExeBuilder setUseBundledJre(boolean useBundledJre) {
        return flag(BUNDLED_JRE_ID, useBundledJre);
    }

    public ExeBuilder setRelaunch(boolean relaunch) {
        return flag(RELAUNCH_ID, relaunch);
    }

    public ExeBuilder setStartupCheck(boolean startupCheck) {
        return flag(STARTUP_CHECK_ID, startupCheck);
    }

    public ExeBuilder setRequiresAdmin(boolean requiresAdmin) {
        return flag(REQUIRES_ADMIN_ID, requiresAdmin);
    }

    /**
     * The priority is stored as its decimal text, so -1 becomes "-1". No range is checked here.
     */
    public ExeBuilder setProcessPriority(int processPriority) {
        properties.put(PROCESS_PRIORITY_ID, String.valueOf(processPriority));
        return this;
    }

    public ExeBuilder setAllowUnicode(boolean allowUnicode) {
        return flag(ALLOW_UNICODE_ID, allowUnicode);
    }

    public ExeBuilder setUiHidden(boolean uiHidden) {
        return flag(UI_HIDDEN_ID, uiHidden);
    }

    public ExeBuilder setDebugMode(boolean debugMode) {
        return flag(DEBUG_MODE_ID, debugMode);
    }

    /**
     * A null version leaves any value set earlier in place instead of removing it.
     */
    public ExeBuilder setVersionString(@Nullable String versionString) {
        if (versionString != null) {
            properties.put(VERSION_STRING_ID, versionString);
        }
        return this;
    }

    /**
     * The launch flags, by id.
     */
    public Map<Integer, String> getProperties() {
        // Returns the map itself, not a copy, so later setter calls show up in a map obtained
        // earlier, and changes made by the caller show up here.
        return properties;
    }

    /**
     * The launch parameters of the launcher, by id. Empty values are left out.
     */
    public Map<Integer, String> getResources() {
        // A fresh map is built on each call, and every value goes through put, so a null or empty
        // setting leaves its id out entirely.
        Map<Integer, String> resources = new TreeMap<>();
        ExecutableSettings executableSettings = configurable.getExecutableSettings();
        JavaLauncherConfig javaConfig = configurable.getJavaLauncherConfig();
        put(resources, MAIN_CLASS_ID, javaConfig.getMainClass(true));
        put(resources, VM_PARAMETERS_ID, javaConfig.getVmParameters(true));
        put(resources, ARGUMENTS_ID, javaConfig.getArguments(true));
        put(resources, MIN_VERSION_ID, javaConfig.getEffectiveMinVersion());
        put(resources, MAX_VERSION_ID, javaConfig.getEffectiveMaxVersion());
        put(resources, JVM_LOCATION_ID, jvmLocation);
        put(resources, PRODUCT_NAME_ID, productName);
        // The working directory is included only when the executable is set to change it.
        // Otherwise id 20008 is absent.
        if (executableSettings.isChangeWorkingDirectory()) {
            put(resources, WORKING_DIRECTORY_ID, executableSettings.getWorkingDirectory(true));
        }
        return resources;
    }

    /**
     * Skips null and empty values, so an empty VM parameter string adds nothing. Whitespace-only
     * values are still kept.
     */
    private static void put(Map<Integer, String> resources, int id, @Nullable String value) {
        if (value != null && !value.isEmpty()) {
            resources.put(id, value);
        }
    }
}
