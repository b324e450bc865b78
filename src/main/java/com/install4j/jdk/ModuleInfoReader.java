package com.install4j.jdk;

import com.welneria.internal.classpath.ClassPath;
import com.welneria.internal.classpath.ClassPathEntry;
import com.install4j.config.Install4JConfig;
import com.install4j.config.jre.JreBundle;
import com.install4j.config.jre.JreModules;
import com.install4j.config.launcher.Launcher;
import com.install4j.core.project.classpath.ClassPathBuilder;
import com.install4j.launcher2.ArtifactMode;
import com.install4j.launcher2.ProjectNode;
import com.install4j.log.compile.BundleLocator;

import org.gjt.jclasslib.structures.ClassFile;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.module.FindException;
import java.lang.module.ModuleDescriptor;
import java.lang.module.ModuleFinder;
import java.lang.module.ModuleReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads module descriptors of JDK modules.
 */
public final class ModuleInfoReader {
    /** Marks a module name in a collected list as excluded. */
    private static final String EXCLUDE_PREFIX = "-";
    /** Marks a predefined module set in a collected list, followed by the set's XML value. */
    private static final String DEFAULT_SET_PREFIX = "@";

    /** JDK modules that a classic JRE did not have: development tools and their internals. */
    private static final Set<String> NON_JRE_MODULES = Set.of(
            "jdk.compiler", "jdk.javadoc", "jdk.jshell", "jdk.jdeps", "jdk.jlink", "jdk.jartool", "jdk.jpackage",
            "jdk.hotspot.agent", "jdk.jcmd", "jdk.jconsole", "jdk.jstatd", "jdk.editpad", "jdk.rmic", "jdk.aot",
            "jdk.graal.compiler", "jdk.graal.compiler.management");

    private ModuleInfoReader() {
    }

    /**
     * The modules that the module-info class requires.
     */
    @NotNull
    public static List<String> fromClassFile(@NotNull ClassFile moduleInfo) {
        return new ArrayList<>(moduleInfo.getRequiredModules());
    }

    /**
     * The module entries that apply to a media file's JRE bundle: those configured for all bundles
     * of the project, followed by the platform-specific ones of the media file.
     */
    @NotNull
    public static List<ProjectNode> getDefaultModules(@NotNull JreBundle mediaBundle, @NotNull Install4JConfig project) {
        List<ProjectNode> modules = new ArrayList<>(project.getGeneralConfig().getJreBundles().getModules().getModules());
        modules.addAll(mediaBundle.getModules().getModules());
        return modules;
    }

    /**
     * The module names that the module entries and the launchers ask for: configured modules,
     * the modules of jmod files, the modules that the modular JAR files on the launchers' module
     * paths require, predefined sets as "@set" and excluded modules as "-name".
     */
    @NotNull
    public static List<String> collectModuleNames(@NotNull List<ProjectNode> items, @NotNull List<Launcher> launchers, @NotNull Install4JConfig config,
                                                  @NotNull Function<Launcher, ? extends ClassPathBuilder> builderFactory) {
        Set<String> names = new LinkedHashSet<>();
        for (ProjectNode item : items) {
            if (item instanceof JreModules.DefaultModules defaultModules) {
                names.add(DEFAULT_SET_PREFIX + defaultModules.getSet().getXMLValue());
            } else if (item instanceof JreModules.JreModule module) {
                names.add((module.isExclude() ? EXCLUDE_PREFIX : "") + module.getName(true));
            } else if (item instanceof JreModules.JmodDirectoryModule directoryModule) {
                File[] jmodFiles = BundleLocator.resolveFile(directoryModule.getPath("."), config).listFiles((dir, name) -> name.endsWith(".jmod"));
                if (jmodFiles != null) {
                    for (File jmodFile : jmodFiles) {
                        addJmodName(jmodFile, names);
                    }
                }
            } else if (item instanceof JreModules.JmodModule jmodModule) {
                addJmodName(BundleLocator.resolveFile(jmodModule.getPath("."), config), names);
            }
        }
        for (Launcher launcher : launchers) {
            if (launcher.isExternal()) {
                continue;
            }
            try (ClassPath modulePath = builderFactory.apply(launcher).build(ArtifactMode.MODULE,
                    launcher.getExecutableConfig().getJavaLauncherConfig().getModulePathConfig().getEntries(true))) {
                for (ClassPathEntry entry : modulePath.getEntries()) {
                    File file = entry.getFile();
                    if (file != null && file.exists()) {
                        addRequiredModules(file, names);
                    }
                }
            }
        }
        return new ArrayList<>(names);
    }

    /**
     * Resolves collected module names against the modules of a JDK (a JDK cache directory or a
     * Java home): predefined sets become the JDK's modules of that set, named modules of the JDK
     * are kept and excluded modules are removed.
     */
    @NotNull
    public static List<String> resolveModules(@NotNull File jdkDir, @NotNull Collection<String> moduleNames) {
        List<String> jdkModules = JdkBundleUtil.readModuleNames(jdkDir);
        Set<String> result = new LinkedHashSet<>();
        for (String name : moduleNames) {
            if (name.startsWith(DEFAULT_SET_PREFIX)) {
                boolean all = name.substring(DEFAULT_SET_PREFIX.length()).equals("all");
                for (String jdkModule : jdkModules) {
                    if (all || isJreModule(jdkModule)) {
                        result.add(jdkModule);
                    }
                }
            } else if (!name.startsWith(EXCLUDE_PREFIX) && (jdkModules.isEmpty() || jdkModules.contains(name))) {
                // modules that the JDK does not have (application modules) are not resolved here
                result.add(name);
            }
        }
        result.removeAll(getExcludedModules(moduleNames));
        return new ArrayList<>(result);
    }

    /**
     * The names of the excluded modules in a collected list.
     */
    @NotNull
    public static List<String> getExcludedModules(@NotNull Collection<String> moduleNames) {
        List<String> excluded = new ArrayList<>();
        for (String name : moduleNames) {
            if (name.startsWith(EXCLUDE_PREFIX)) {
                excluded.add(name.substring(EXCLUDE_PREFIX.length()));
            }
        }
        return excluded;
    }

    private static boolean isJreModule(String name) {
        return !NON_JRE_MODULES.contains(name) && !name.startsWith("jdk.internal.") && !name.startsWith("jdk.incubator.");
    }

    private static void addJmodName(File jmodFile, Set<String> names) {
        try (ZipFile zipFile = new ZipFile(jmodFile)) {
            ZipEntry entry = zipFile.getEntry("classes/module-info.class");
            if (entry != null) {
                try (InputStream in = zipFile.getInputStream(entry)) {
                    names.add(ModuleDescriptor.read(in).name());
                }
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static void addRequiredModules(File file, Set<String> names) {
        try {
            for (ModuleReference reference : ModuleFinder.of(file.toPath()).findAll()) {
                for (ModuleDescriptor.Requires requires : reference.descriptor().requires()) {
                    if (!requires.modifiers().contains(ModuleDescriptor.Requires.Modifier.STATIC)) {
                        names.add(requires.name());
                    }
                }
            }
        } catch (FindException e) {
            e.printStackTrace();
        }
    }
}
