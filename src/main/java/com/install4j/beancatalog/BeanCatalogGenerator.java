/*
 * Builds a Markdown reference of bean classes by scanning a source tree for BeanInfo sources,
 * loading and instantiating each concrete one by reflection, and grouping the beans into one page
 * per category file plus an enums page and a master index. Data moves in one pass: discovery,
 * bucketing by file name, category pages, enums page, then the index. The static enumTypes set is
 * filled as a side effect while the category tables are built, so the enums page can only be
 * written after every category page, and the set is never cleared between calls to generate in the
 * same JVM. When an English reference catalog is given, it supplies the file names and anchors, so
 * localized pages link the same way. All visible text goes through Messages2.message with a key
 * and an English default.
 */
package com.install4j.beancatalog;

import com.welneria.internal.i18n.Language;
import com.install4j.Install4JApplication;
import com.install4j.api.beaninfo.ActionListPropertyDescriptor;
import com.install4j.api.beaninfo.EnumerationMapEntry;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.install4j.build.Messages2;
import com.install4j.runtime.beans.mappers.DefaultEnumerationMapper;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Stream;

/**
 * Generates Markdown documentation of the install4j bean model from the
 * {@code BeanInfo} classes under {@code com.install4j.runtime.beans}.
 *
 * <p>Required system properties:
 * <ul>
 *   <li>{@code beanCatalog.sourceRoot} - an existing source root that
 *       contains the {@code BeanInfo} sources (files ending in
 *       {@code BeanInfo.java}).</li>
 *   <li>{@code beanCatalog.outputDir} - the directory where the Markdown
 *       reference files are written. It is created if needed. All existing
 *       {@code .md} files under its {@code beans/} directory are deleted
 *       before each run.</li>
 * </ul>
 * <p>Optional system properties:
 * <ul>
 *   <li>{@code beanCatalog.locale} - the language handed to
 *       {@code Install4JApplication.start}.</li>
 *   <li>{@code beanCatalog.englishReferenceDir} - points at a previously
 *       generated English catalog that is used as a reference for file
 *       mapping, anchors and the set of documented beans. Required when the
 *       current language is not English.</li>
 * </ul>
 */
public class BeanCatalogGenerator {

    /**
     * Keys of the -D system properties that configure the run; main takes no arguments, so these
     * are the only inputs.
     */
    private static final String SOURCE_ROOT_PROPERTY = "beanCatalog.sourceRoot";
    private static final String OUTPUT_DIR_PROPERTY = "beanCatalog.outputDir";
    private static final String LOCALE_PROPERTY = "beanCatalog.locale";
    private static final String ENGLISH_REFERENCE_DIR_PROPERTY = "beanCatalog.englishReferenceDir";

    /**
     * Also used as a path: the dots become slashes to find the package directory under the source
     * root, for example "com/install4j/runtime/beans".
     */
    public static final String BEANS_PACKAGE = "com.install4j.runtime.beans";

    /**
     * Serves as both the output file name and the relative link target written into type cells;
     * the link resolves because category pages sit in the same beans/ directory.
     */
    private static final String ENUMS_FILE_NAME = "enums.md";

    /**
     * Enum types referenced as {@code enum} property types across the
     * generated catalog. They are collected as the per-bean tables are
     * emitted and rendered once into {@code beans/enums.md} at the end of
     * the run. Sorted by simple name then class name.
     */
    private static final Set<Class<?>> enumTypes = new TreeSet<>(
            Comparator.<Class<?>, String>comparing(Class::getSimpleName).thenComparing(Class::getName));

    /**
     * The command-line arguments are ignored.
     */
    public static void main(String[] args) throws Exception {
        generate();
    }

    /**
     * Order matters: the application is started first so that the Language.current() check below
     * and all message lookups come after it. If the locale property is absent, null is passed on.
     */
    static void generate() throws Exception {
        Install4JApplication.start((File) null, System.getProperty(LOCALE_PROPERTY));

        Path sourceRoot = requireDirectory(SOURCE_ROOT_PROPERTY);
        // Unlike the source root, the output directory need not exist yet; it is made absolute, so
        // the final log line prints a full path.
        Path outputDir = Path.of(requireSystemProperty(OUTPUT_DIR_PROPERTY)).toAbsolutePath();

        // Loaded and checked before anything is created on disk, so a localized run without a
        // reference fails before the output directory is touched.
        BeanCatalogIndex englishReference = loadEnglishReference();
        if (Language.current() != Language.ENGLISH && englishReference == null) {
            throw new IllegalStateException("Localized catalog generation requires -D" + ENGLISH_REFERENCE_DIR_PROPERTY
                    + " pointing to the generated English catalog");
        }

        Files.createDirectories(outputDir);

        // Beans that fail to load are logged and left out here, so the count printed below only
        // covers the beans that will actually be documented.
        List<BeanDocInfo> infos = findBeanInfoClasses(sourceRoot);
        if (englishReference != null) {
            // Every discovered bean must have an entry and an anchor in the English reference.
            englishReference.requireEntries(infos.stream().map(i -> i.getBeanClass().getName()).toList());
        }
        System.out.println("Discovered " + infos.size() + " concrete BeanInfo classes");

        // Bucket beans by category file.
        Map<String, List<BeanDocInfo>> byCategoryFile = new TreeMap<>();
        // The key is the target file name, for example "actions-files.md"; the TreeMap keeps keys
        // sorted, so pages are written, and enum types collected, in a fixed order.
        for (BeanDocInfo info : infos) {
            byCategoryFile.computeIfAbsent(info.getMarkdownFile(englishReference), k -> new ArrayList<>()).add(info);
        }

        // Clean any stale per-category files left over from a previous build.
        Path beansDir = outputDir.resolve("beans");
        // Files.list is not recursive: only .md files directly in beans/ are deleted, including an
        // old enums.md, while other files and subdirectories stay. The paths are gathered into a
        // list first, and the stream is closed by try-with-resources.
        if (Files.isDirectory(beansDir)) {
            try (Stream<Path> stream = Files.list(beansDir)) {
                List<Path> staleFiles = stream.filter(p -> p.toString().endsWith(".md")).toList();
                for (Path staleFile : staleFiles) {
                    Files.delete(staleFile);
                }
            }
        }
        // Does nothing if beans/ already exists; needed for a first run, when the cleanup above
        // was skipped.
        Files.createDirectories(beansDir);

        // Per-category pages (this also collects enum-typed property types
        // into enumTypes, which the enums page is built from).
        for (Map.Entry<String, List<BeanDocInfo>> categoryEntry : byCategoryFile.entrySet()) {
            // Sorted in place by sort name, so both the contents list and the sections follow that
            // order; the key also goes to categoryTitle, which throws for an unknown file name and
            // stops the run after the earlier pages were already written.
            List<BeanDocInfo> categoryInfos = categoryEntry.getValue();
            categoryInfos.sort(Comparator.comparing(BeanDocInfo::getSortName));
            String md = buildCategoryPage(categoryEntry.getKey(), categoryInfos, englishReference);
            Files.writeString(beansDir.resolve(categoryEntry.getKey()), md, StandardCharsets.UTF_8);
        }

        // Standalone enum-constants page, linked from the property type columns.
        Files.writeString(beansDir.resolve(ENUMS_FILE_NAME), buildEnumsPage(), StandardCharsets.UTF_8);

        // Cross-doc index.
        Files.writeString(outputDir.resolve("bean-index.md"), buildIndexPage(infos, englishReference), StandardCharsets.UTF_8);
        // The +2 counts enums.md and bean-index.md on top of the per-category pages.
        System.out.println("Wrote " + (byCategoryFile.size() + 2) + " Markdown files to " + outputDir);
    }

    /**
     * Returns null when the property is unset or blank, which generate accepts only for an English
     * run.
     */
    private static BeanCatalogIndex loadEnglishReference() {
        String referenceDir = System.getProperty(ENGLISH_REFERENCE_DIR_PROPERTY);
        if (referenceDir == null || referenceDir.isBlank()) {
            return null;
        }
        return BeanCatalogIndex.open(Path.of(referenceDir).toAbsolutePath());
    }

    /**
     * Writes one section per collected enum, in the set's order. The "## SimpleName" heading is
     * what the links from describeType point at, since those anchors are built with toAnchor from
     * the same typeName.
     */
    private static String buildEnumsPage() {
        StringBuilder sb = new StringBuilder();
        sb.append("# ").append(Messages2.message("bean.catalog.enums.title", "Bean enums")).append("\n\n");
        sb.append(Messages2.message("bean.catalog.enums.explanation", "Constants for the enum-typed properties referenced from the per-category bean files. Inside a `<serializedBean>` blob the JDK XML encoder writes the constant via `Enum.name()`, so the **Name** column is what goes into the `value=\"\u2026\"` attribute (e.g. `<property name=\"propertiesSource\" type=\"enum\" class=\"\u2026\" value=\"VARIABLE\"/>`).")).append("\n\n");
        for (Class<?> enumType : enumTypes) {
            String simpleName = typeName(enumType);
            sb.append("## ").append(simpleName).append("\n");
            sb.append("- **").append(classLabel()).append("** `")
                    .append(enumType.getName()).append("`\n\n");
            // The set only holds types whose isEnum() was true, so this is normally an array; the
            // null check also covers it, and an enum with no constants gets the placeholder line.
            Object[] constants = enumType.getEnumConstants();
            if (constants == null || constants.length == 0) {
                sb.append(Messages2.message("bean.catalog.enums.no.constants", "_(no constants)_")).append("\n\n");
                continue;
            }
            // A table is used only if at least one constant's toString() differs from name(). For
            // example, with constants A and B where B prints as "Beta", the table shows A with an
            // empty label and B with "Beta"; if none differ, a single line lists the names.
            boolean hasCustomToString = false;
            for (Object c : constants) {
                Enum<?> enumConstant = (Enum<?>) c;
                if (!enumConstant.toString().equals(enumConstant.name())) {
                    hasCustomToString = true;
                    break;
                }
            }
            if (hasCustomToString) {
                sb.append("| ").append(Messages2.message("bean.catalog.enums.name.header", "Name")).append(" | ").append(Messages2.message("bean.catalog.enums.label.header", "Label")).append(" |\n");
                sb.append("|---|---|\n");
                for (Object c : constants) {
                    Enum<?> enumConstant = (Enum<?>) c;
                    String name = enumConstant.name();
                    String label = enumConstant.toString();
                    sb.append("| `").append(name).append("` | ")
                            .append(escapeTableCell(label.equals(name) ? "" : label)).append(" |\n");
                }
            } else {
                // Fallback line for enums whose toString() always equals name(), for example "`A`,
                // `B`" passed as the argument of the constants message.
                StringJoiner names = new StringJoiner(", ");
                for (Object c : constants) {
                    names.add("`" + ((Enum<?>) c).name() + "`");
                }
                sb.append(Messages2.message("bean.catalog.enums.constants.list", "Constants: {0,comment:enum constant names}", names.toString())).append("\n");
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Walks the package directory recursively and keeps files ending in BeanInfo.java, sorted by
     * path so discovery order is stable. Each file is mapped to a class name and loaded; anything
     * thrown, including linkage errors from loading or instantiating, is caught as Throwable and
     * logged, so one broken bean cannot stop the whole catalog.
     */
    private static List<BeanDocInfo> findBeanInfoClasses(Path sourceRoot) throws IOException {
        Path beansRoot = sourceRoot.resolve(BEANS_PACKAGE.replace('.', '/'));
        if (!Files.isDirectory(beansRoot)) {
            throw new IllegalStateException("Beans package was not found under the source root: " + beansRoot);
        }
        List<BeanDocInfo> result = new ArrayList<>();
        try (Stream<Path> stream = Files.walk(beansRoot)) {
            List<Path> beanInfoFiles = stream
                    .filter(p -> p.getFileName().toString().endsWith("BeanInfo.java"))
                    .sorted()
                    .toList();
            for (Path file : beanInfoFiles) {
                String className = toClassName(sourceRoot, file);
                try {
                    BeanDocInfo info = loadBeanInfo(className);
                    if (info != null) {
                        result.add(info);
                    }
                } catch (Throwable t) {
                    System.err.println("Skipped " + className + ": " + t);
                }
            }
        }
        return result;
    }

    /**
     * The file must lie under sourceRoot and end in ".java", which the filter in the caller
     * ensures. Example: /src plus /src/com/install4j/runtime/beans/actions/FooBeanInfo.java gives
     * "com/install4j/runtime/beans/actions/FooBeanInfo.java"; the last 5 characters are cut, and
     * the slashes become dots. Backslashes are normalized first so Windows paths work the same
     * way.
     */
    private static String toClassName(Path sourceRoot, Path file) {
        String relative = sourceRoot.relativize(file).toString().replace('\\', '/');
        String withoutExtension = relative.substring(0, relative.length() - ".java".length());
        return withoutExtension.replace('/', '.');
    }

    /**
     * Returns null, meaning skip without a log line, for abstract classes, classes that are not
     * Install4JBeanInfo, classes without a no-arg constructor, and beans with a blank display
     * name. Class.forName also initializes the class, and any exception from that or from
     * newInstance reaches the caller's catch.
     */
    private static BeanDocInfo loadBeanInfo(String className) throws Exception {
        Class<?> beanInfoClass = Class.forName(className);
        if (Modifier.isAbstract(beanInfoClass.getModifiers())) {
            return null;
        }
        if (!Install4JBeanInfo.class.isAssignableFrom(beanInfoClass)) {
            return null;
        }
        Constructor<?> constructor;
        try {
            constructor = beanInfoClass.getDeclaredConstructor();
        } catch (NoSuchMethodException e) {
            return null;
        }
        Install4JBeanInfo beanInfo = (Install4JBeanInfo) constructor.newInstance();
        // A blank display name is the test for whether a bean is meant to be documented at all.
        String displayName = beanInfo.getBeanDescriptor().getDisplayName();
        if (displayName == null || displayName.trim().isEmpty()) {
            return null;
        }
        return new BeanDocInfo(beanInfo, className);
    }

    /**
     * The contents list links to getAnchor and the sections are headed by getHeading; both get the
     * English reference, so a localized page keeps the same anchors. Both loops walk the same
     * sorted list, so the links and sections stay in step.
     */
    private static String buildCategoryPage(String mdFile, List<BeanDocInfo> infos, BeanCatalogIndex englishReference) {
        StringBuilder sb = new StringBuilder();
        sb.append("# ").append(categoryTitle(mdFile)).append("\n\n");
        sb.append(Messages2.message("bean.catalog.category.intro", "install4j BeanInfo catalog. Each entry below documents a bean class that can appear inside a `<serializedBean>` element in an install4j project file.")).append("\n\n");
        sb.append("## ").append(Messages2.message("bean.catalog.contents.heading", "Contents")).append("\n\n");
        for (BeanDocInfo info : infos) {
            String anchor = info.getAnchor(englishReference);
            // The display name is pipe-escaped inside the link text; the class name follows after
            // an em dash in code formatting.
            sb.append("- [").append(escapePipes(info.getDisplayName())).append("](#").append(anchor).append(") \u2014 `")
                    .append(info.getBeanClass().getName()).append("`\n");
        }
        sb.append("\n---\n\n");
        for (BeanDocInfo info : infos) {
            appendBeanSection(sb, info, englishReference);
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Each attribute line is written only when the bean defines it. Installed files required
     * appears only when true, while multiple instances prints yes or no whenever it is set. The
     * description is written raw after HTML stripping, since it is a paragraph and not a table
     * cell.
     */
    private static void appendBeanSection(StringBuilder sb, BeanDocInfo info, BeanCatalogIndex englishReference) {
        sb.append("### ").append(info.getHeading(englishReference)).append("\n");
        sb.append("- **").append(classLabel()).append("** `")
                .append(info.getBeanClass().getName()).append("`\n");
        String beanCategory = info.getBeanProperty("beanCategory", String.class);
        if (beanCategory != null) {
            sb.append("- **").append(Messages2.message("bean.catalog.category.label", "Category:")).append("** ").append(escapePipes(beanCategory)).append("\n");
        }
        Boolean multiInstance = info.getBeanProperty("multipleInstancesSupported", Boolean.class);
        if (multiInstance != null) {
            sb.append("- **").append(Messages2.message("bean.catalog.multiple.instances.label", "Multiple instances:")).append("** ").append(multiInstance ? yesText() : noText()).append("\n");
        }
        Boolean requiresInstalledFiles = info.getBeanProperty("installedFilesRequired", Boolean.class);
        if (requiresInstalledFiles != null && requiresInstalledFiles) {
            sb.append("- **").append(Messages2.message("bean.catalog.installed.files.required.label", "Installed files required:")).append("** ").append(yesText()).append("\n");
        }
        String minimumJava = info.getBeanProperty("minimumJavaVersion", String.class);
        if (minimumJava != null) {
            sb.append("- **").append(Messages2.message("bean.catalog.minimum.java.version.label", "Minimum Java version:")).append("** ").append(escapePipes(minimumJava)).append("\n");
        }
        // The customizer class, if there is one, comes from the bean descriptor, not from a named
        // bean property as the lines above do.
        Class<?> customizer = info.getBeanDescriptor().getCustomizerClass();
        if (customizer != null) {
            sb.append("- **").append(Messages2.message("bean.catalog.customizer.label", "Customizer:")).append("** `").append(customizer.getName()).append("`\n");
        }
        String shortDescription = info.getBeanDescriptor().getShortDescription();
        if (shortDescription != null && !shortDescription.isBlank()) {
            sb.append("\n").append(stripHtml(shortDescription)).append("\n");
        }
        // An empty or null descriptor array leaves the section with no table.
        PropertyDescriptor[] properties = info.getBeanInfo().getPropertyDescriptors();
        if (properties != null && properties.length > 0) {
            appendPropertyTable(sb, properties);
        }
    }

    /**
     * Hidden descriptors and those with a blank display name are dropped; if none remain, the
     * method returns before writing the header, so no empty table appears. The full array, not the
     * filtered list, is passed on to resolveCategory and describeVisibility, so a hidden parent
     * property still resolves.
     */
    private static void appendPropertyTable(StringBuilder sb, PropertyDescriptor[] properties) {
        List<PropertyDescriptor> visible = Arrays.stream(properties)
                .filter(p -> !p.isHidden())
                .filter(p -> p.getDisplayName() != null && !p.getDisplayName().trim().isEmpty())
                .toList();
        if (visible.isEmpty()) {
            return;
        }
        sb.append("\n| ").append(Messages2.message("bean.catalog.table.property.header", "Property")).append(" | ").append(Messages2.message("bean.catalog.table.type.header", "Type"))
                .append(" | ").append(Messages2.message("bean.catalog.table.category.header", "Category")).append(" | ")
                .append(Messages2.message("bean.catalog.table.visible.when.header", "Visible when"))
                .append(" | ").append(Messages2.message("bean.catalog.table.description.header", "Description")).append(" |\n");
        sb.append("|---|---|---|---|---|\n");
        for (PropertyDescriptor property : visible) {
            // Each row must stay on one line: name and display name, type, category, visibility
            // and description, each run through escapeTableCell so pipes or newlines cannot break
            // the row.
            sb.append("| `").append(property.getName()).append("`").append(" \u2014 ")
                    .append(escapeTableCell(property.getDisplayName())).append(" |").append(" ")
                    .append(escapeTableCell(describeType(property))).append(" |").append(" ")
                    .append(escapeTableCell(resolveCategory(property, properties))).append(" |").append(" ")
                    .append(escapeTableCell(describeVisibility(property, properties))).append(" |").append(" ")
                    .append(escapeTableCell(stripHtml(nullToEmpty(property.getShortDescription())))).append(" |\n");
        }
    }

    /**
     * Side effect: an enum-typed property adds its type to enumTypes, and the cell becomes a link,
     * for example type PlatformKind gives "[PlatformKind](enums.md#platformkind)". Other types
     * show their simple name, arrays with [] suffixes, and a null type shows "?". Kind-specific
     * notes follow, then context and variable value class, which apply to any descriptor kind.
     */
    private static String describeType(PropertyDescriptor property) {
        StringBuilder sb = new StringBuilder();
        Class<?> type = property.getPropertyType();
        if (type != null && type.isEnum()) {
            // Collect the enum type so the standalone enums page picks it up;
            // the table cell itself just links away to that page.
            enumTypes.add(type);
            sb.append("[").append(typeName(type)).append("](").append(ENUMS_FILE_NAME).append("#")
                    .append(toAnchor(typeName(type))).append(")");
        } else {
            sb.append(type == null ? "?" : typeName(type));
        }
        // Suffixes are formatted with Arrays.toString, so {".txt", ".log"} becomes "[.txt, .log]"
        // inside the suffixes message.
        if (property instanceof FilePropertyDescriptor) {
            String[] suffixes = (String[]) property.getValue("suffixes");
            if (suffixes != null && suffixes.length > 0) {
                sb.append(" ").append(Messages2.message("bean.catalog.type.suffixes", "suffixes={0,comment:file suffixes}", Arrays.toString(suffixes)));
            }
        } else if (property instanceof ScriptPropertyDescriptor) {
            Class<?> returnType = (Class<?>) property.getValue("returnType");
            if (returnType != null) {
                sb.append(" ").append(Messages2.message("bean.catalog.type.returns", "\u2192 {0,comment:return type}", typeName(returnType)));
            }
        } else if (property instanceof ActionListPropertyDescriptor) {
            sb.append(" ").append(Messages2.message("bean.catalog.type.action.list", "(action list)"));
        }
        // Context and variable value class are read from every descriptor and appended after any
        // kind-specific note, in this order.
        String context = (String) property.getValue("context");
        if (context != null) {
            sb.append(" [context=").append(context).append("]");
        }
        Class<?> variableValueClass = (Class<?>) property.getValue("variableValueClass");
        if (variableValueClass != null) {
            sb.append(" (").append(Messages2.message("bean.catalog.type.variable", "variable\u2192 {0,comment:variable value type}", typeName(variableValueClass))).append(")");
        }
        return sb.toString();
    }

    /**
     * Recurses on the component type, so int[][] becomes "int[][]" and String[] becomes
     * "String[]".
     */
    private static String typeName(Class<?> type) {
        if (type.isArray()) {
            return typeName(type.getComponentType()) + "[]";
        }
        return type.getSimpleName();
    }

    /**
     * Resolves the effective category for a property, walking up the
     * {@code parentProperty} chain. If the property carries no explicit
     * category, the category of the nearest ancestor that has one is used,
     * otherwise the default category.
     */
    private static String resolveCategory(PropertyDescriptor property, PropertyDescriptor[] allProperties) {
        // Example: c has parentProperty b, b has no category, and b's parent a has category
        // "Advanced", so c resolves to "Advanced". If a named parent is not in the array,
        // findProperty returns null, the loop ends, and the default category is returned.
        PropertyDescriptor current = property;
        while (current != null) {
            String cat = (String) current.getValue("propertyCategory");
            if (cat != null) return cat;
            String parentName = (String) current.getValue("parentProperty");
            if (parentName == null) return BeanHolder.DEFAULT_CATEGORY;
            current = findProperty(parentName, allProperties);
        }
        return BeanHolder.DEFAULT_CATEGORY;
    }

    /**
     * Returns a short description of when a property is visible. Examples:
     * "`platform`=macos", "`version` \u2208 [update, uninstall]", "`uninstall`=true",
     * or "\u2014" for properties without a parent property.
     */
    private static String describeVisibility(PropertyDescriptor property, PropertyDescriptor[] allProperties) {
        // Three shapes: no parent gives a dash, a boolean parent gives "`x`=true", and a
        // non-boolean parent without a discriminator gives the "set" text. With a discriminator,
        // every enumeration entry of the parent type is offered to isVisible with a null first
        // argument, and the names it accepts form the condition. For example, two of three entries
        // accepted gives "`version` ∈ [update, uninstall]" via List.toString.
        String parentName = (String) property.getValue("parentProperty");
        if (parentName == null) {
            return "\u2014";
        }
        PropertyDescriptor parent = findProperty(parentName, allProperties);
        // The parent name is looked up among all descriptors of the bean, including hidden ones.
        if (parent == null) {
            return Messages2.message("bean.catalog.visibility.parent.not.found", "parent={0,comment:property name} (not found)", parentName);
        }
        Class<?> parentType = parent.getPropertyType();
        if (parentType != boolean.class && parentType != Boolean.class) {
            VisibilityDiscriminator discriminator = (VisibilityDiscriminator) property.getValue("visibilityDiscriminator");
            if (discriminator == null) {
                return Messages2.message("bean.catalog.visibility.parent.set", "`{0,comment:property name}` set", parentName);
            }
            try {
                DefaultEnumerationMapper mapper = new DefaultEnumerationMapper(parentType, null);
                List<String> visibleValues = new ArrayList<>();
                for (EnumerationMapEntry e : mapper.getEnumerationMapEntries()) {
                    if (discriminator.isVisible(null, e.getObject())) {
                        visibleValues.add(e.getName());
                    }
                }
                // No accepted value and any Throwable, such as a mapper that cannot handle the
                // type or a discriminator that needs the null argument, both fall back to the
                // custom-condition text.
                if (visibleValues.isEmpty()) {
                    return customConditionText(parentName);
                }
                if (visibleValues.size() == 1) {
                    return "`" + parentName + "`=" + visibleValues.getFirst();
                }
                return "`" + parentName + "` \u2208 " + visibleValues;
            } catch (Throwable t) {
                return customConditionText(parentName);
            }
        }
        return "`" + parentName + "`=true";
    }

    /**
     * One message for both fallbacks in describeVisibility, so they read the same.
     */
    private static String customConditionText(String parentName) {
        return Messages2.message("bean.catalog.visibility.custom.condition", "`{0,comment:property name}` (custom condition)", parentName);
    }

    /**
     * Shared label for the class line on bean sections and enum sections alike.
     */
    private static String classLabel() {
        return Messages2.message("bean.catalog.class.label", "Class:");
    }

    private static String yesText() {
        return Messages2.message("bean.catalog.value.yes", "yes");
    }

    private static String noText() {
        return Messages2.message("bean.catalog.value.no", "no");
    }

    /**
     * Linear search that returns the first descriptor with an equal name, or null; callers only
     * pass names already checked to be non-null.
     */
    private static PropertyDescriptor findProperty(String name, PropertyDescriptor[] properties) {
        for (PropertyDescriptor p : properties) {
            if (name.equals(p.getName())) {
                return p;
            }
        }
        return null;
    }

    private static String buildIndexPage(List<BeanDocInfo> infos, BeanCatalogIndex englishReference) {
        StringBuilder sb = new StringBuilder();
        sb.append("# ").append(Messages2.message("bean.catalog.index.title", "Bean index")).append("\n\n");
        sb.append(Messages2.message("bean.catalog.index.explanation", "Master index of every install4j bean class. The `File` column points to the per-category Markdown file under `beans/` that documents the bean's properties. Use this when you know the bean class name (from a `beanClass=\"\u2026\"` attribute in the project XML) and want to look up its properties.")).append("\n\n");
        sb.append("| ").append(Messages2.message("bean.catalog.index.class.header", "Bean class")).append(" | ").append(Messages2.message("bean.catalog.index.display.name.header", "Display name")).append(" | ").append(Messages2.message("bean.catalog.index.bean.kind.header", "Bean kind"))
                .append(" | ").append(Messages2.message("bean.catalog.index.category.header", "Category")).append(" | ").append(Messages2.message("bean.catalog.index.file.header", "File")).append(" |\n");
        sb.append("|---|---|---|---|---|\n");
        List<BeanDocInfo> sorted = new ArrayList<>(infos);
        sorted.sort(Comparator.comparing(i -> i.getBeanClass().getName()));
        for (BeanDocInfo info : sorted) {
            sb.append("| `").append(info.getBeanClass().getName()).append("`")
                    .append(" | ").append(escapeTableCell(info.getDisplayName())).append(" |")
                    .append(" ").append(escapeTableCell(info.getCategoryName())).append(" |")
                    .append(" ").append(escapeTableCell(nullToEmpty(info.getBeanProperty("beanCategory", String.class)))).append(" |")
                    .append(" [beans/").append(info.getMarkdownFile(englishReference)).append("](beans/").append(info.getMarkdownFile(englishReference)).append(") |\n");
        }
        return sb.toString();
    }

    /**
     * A blank value counts as unset, so -Dname= fails just like an absent property.
     */
    private static String requireSystemProperty(String name) {
        String value = System.getProperty(name);
        if (value == null || value.isBlank()) {
            throw new IllegalStateException("A required system property is not set: -D" + name);
        }
        return value;
    }

    /**
     * Relative values are resolved against the working directory before the existence check.
     */
    private static Path requireDirectory(String property) {
        Path directory = Path.of(requireSystemProperty(property)).toAbsolutePath();
        if (!Files.isDirectory(directory)) {
            throw new IllegalStateException("-D" + property + " must point to an existing directory: " + directory);
        }
        return directory;
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Example: "<p>One</p><p>Two&nbsp;</p>" becomes "<p>One <p>Two&nbsp; ", then "One Two&nbsp; "
     * once tags are removed, then "One Two  ", and after collapsing and trimming "One Two". Null
     * gives an empty string. Pipes are not escaped here, so table callers wrap the result in
     * escapeTableCell.
     */
    private static String stripHtml(String s) {
        if (s == null) {
            return "";
        }
        // <br> and </p> become spaces before the other tags are removed, so words on either side
        // do not run together. &amp; is decoded before &lt;, so "&amp;lt;" ends up as "<".
        // Whitespace is collapsed last, so the spaces left by removed tags shrink to one.
        return s
                .replaceAll("(?is)<br\\s*/?>", " ")
                .replaceAll("(?is)</p>", " ")
                .replaceAll("(?is)<[^>]+>", "")
                .replace("&nbsp;", " ")
                .replace("&amp;", "&")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replaceAll("\\s+", " ")
                .trim();
    }

    /**
     * Only pipes are escaped, which is enough for attribute lines and link text that are not table
     * rows.
     */
    private static String escapePipes(String s) {
        return s == null ? "" : s.replace("|", "\\|");
    }

    /**
     * Backslashes are doubled first, so the backslash added before a pipe is not doubled again; CR
     * and LF become spaces because a table row must stay on one line. Example: "a|b\nc" becomes
     * "a\|b c".
     */
    private static String escapeTableCell(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("\\", "\\\\").replace("|", "\\|").replace("\n", " ").replace("\r", " ");
    }

    /**
     * Example: "Widget Styles (Beta)" is lowercased, each run of other characters becomes one "-"
     * giving "widget-styles-beta-", then a single edge dash is trimmed to "widget-styles-beta".
     * Because runs are already collapsed, at most one dash can sit at each end.
     */
    static String toAnchor(String s) {
        return s.toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]+", "-")
                .replaceAll("(^-|-$)", "");
    }

    /**
     * Every category file name produced by bucketing needs a case here; an unknown one throws and
     * stops generation. replace removes every ".md" in the name, not only the suffix, and the rest
     * is matched exactly.
     */
    static String categoryTitle(String mdFile) {
        return switch (mdFile.replace(".md", "")) {
            // top-level
            case "applications" -> Messages2.message("bean.catalog.category.title.applications", "Applications");
            case "groups" -> Messages2.message("bean.catalog.category.title.groups", "Groups");
            case "other" -> Messages2.message("bean.catalog.category.title.other", "Other");
            case "screen-styles" -> Messages2.message("bean.catalog.category.title.screenStyles", "Screen styles");
            case "screens" -> Messages2.message("bean.catalog.category.title.screens", "Screens");
            case "widget-styles" -> Messages2.message("bean.catalog.category.title.widgetStyles", "Widget styles");
            // actions
            case "actions-top-level" -> Messages2.message("bean.catalog.category.title.actions.topLevel", "Actions: Top level");
            case "actions-control" -> Messages2.message("bean.catalog.category.title.actions.control", "Actions: Control");
            case "actions-desktop" -> Messages2.message("bean.catalog.category.title.actions.desktop", "Actions: Desktop");
            case "actions-files" -> Messages2.message("bean.catalog.category.title.actions.files", "Actions: Files");
            case "actions-finish" -> Messages2.message("bean.catalog.category.title.actions.finish", "Actions: Finish");
            case "actions-firewall" -> Messages2.message("bean.catalog.category.title.actions.firewall", "Actions: Firewall");
            case "actions-jdbc" -> Messages2.message("bean.catalog.category.title.actions.jdbc", "Actions: Jdbc");
            case "actions-misc" -> Messages2.message("bean.catalog.category.title.actions.misc", "Actions: Misc");
            case "actions-net" -> Messages2.message("bean.catalog.category.title.actions.net", "Actions: Net");
            case "actions-properties" -> Messages2.message("bean.catalog.category.title.actions.properties", "Actions: Properties");
            case "actions-registry" -> Messages2.message("bean.catalog.category.title.actions.registry", "Actions: Registry");
            case "actions-services" -> Messages2.message("bean.catalog.category.title.actions.services", "Actions: Services");
            case "actions-text" -> Messages2.message("bean.catalog.category.title.actions.text", "Actions: Text");
            case "actions-update" -> Messages2.message("bean.catalog.category.title.actions.update", "Actions: Update");
            case "actions-xml" -> Messages2.message("bean.catalog.category.title.actions.xml", "Actions: Xml");
            // form components
            case "form-components-action-components" -> Messages2.message("bean.catalog.category.title.formComponents.actionComponents", "Form components: Action components");
            case "form-components-labels-and-spacers" -> Messages2.message("bean.catalog.category.title.formComponents.labelsAndSpacers", "Form components: Labels and spacers");
            case "form-components-option-selectors" -> Messages2.message("bean.catalog.category.title.formComponents.optionSelectors", "Form components: Option selectors");
            case "form-components-other" -> Messages2.message("bean.catalog.category.title.formComponents.other", "Form components: Other");
            case "form-components-sliders-and-spinners" -> Messages2.message("bean.catalog.category.title.formComponents.slidersAndSpinners", "Form components: Sliders and spinners");
            case "form-components-special-selectors-and-displays" -> Messages2.message("bean.catalog.category.title.formComponents.specialSelectorsAndDisplays", "Form components: Special selectors and displays");
            case "form-components-text-fields" -> Messages2.message("bean.catalog.category.title.formComponents.textFields", "Form components: Text fields");
            default -> throw new IllegalStateException("No bean.catalog.category.title message is declared for the category file \"" + mdFile + "\"");
        };
    }
}
