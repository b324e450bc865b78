/*
 * Holds the ordered list of entries that define the modules of a bundled JRE, and maps it to and
 * from a <modules> XML element. readFrom turns each child element into one of four nested node
 * types, chosen by tag name, and lets that node read itself. writeTo asks each entry to write
 * itself under a new <modules> element. Every nested type implements ModuleSpec, whose getKey
 * builds a string from the element name and the entry's settings; the two jmod types also add file
 * length and, for directories, modification times. relocateJmodFiles rewrites the paths of the
 * file-based entries when the installer directory moves.
 */
package com.install4j.config.jre;

import com.welneria.internal.util.XMLEnum;
import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdContainsChildren;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.config.Install4JConfig;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.settings.config.CustomCodeEntry;
import com.install4j.core.project.nodes.NamedNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Set of modules that make up the bundled JRE. → doc/concepts/jreBundles.md
 */
@XsdComplexType
@XsdContainsChildren({JreModules.DefaultModules.class, JreModules.JreModule.class, JreModules.JmodModule.class, JreModules.JmodDirectoryModule.class})
public class JreModules extends ProjectNode {
    @XsdElementName
    @XsdDoc("Set of modules that make up the bundled JRE. → doc/concepts/jreBundles.md")
    public final static String MODULES_ELEMENT = "modules";

    // getModules returns this list itself, not a copy. Entries keep their order from the file, and
    // writeTo writes them back in the same order; readFrom fills the list only with the four
    // nested types.
    private List<ProjectNode> modules = new ArrayList<>();
    // Decides in writeTo whether the <modules> element is appended even when it has no children.
    // It is false by default.
    private boolean inline;

    public JreModules(ProjectFile projectFile) {
        super(projectFile);
    }

    public List<ProjectNode> getModules() {
        return modules;
    }

    public void setInline(boolean inline) {
        this.inline = inline;
    }

    @Override
    public void writeTo(Element element) {
        Element localRoot = new Element(MODULES_ELEMENT);
        for (ProjectNode jre : modules) {
            jre.writeTo(localRoot);
        }
        // With inline set, the element is always appended, so an empty list still produces an
        // empty <modules>; otherwise addChildIfNotEmpty decides.
        if (inline) {
            element.addContent(localRoot);
        } else {
            addChildIfNotEmpty(localRoot, element);
        }
    }

    @Override
    public void readFrom(Element rootElement) {
        Element localRoot = rootElement.getChild(MODULES_ELEMENT);
        // A missing <modules> element returns before clear, so any entries already in the list are
        // kept rather than emptied.
        if (localRoot == null) {
            return;
        }
        // Clearing first makes a second readFrom replace the entries instead of appending to them.
        modules.clear();
        for (Element childElement : localRoot.getChildren()) {
            ProjectNode jreModule = createModule(childElement.getName());
            // A child element with any other tag gets null from createModule and is skipped
            // without an error.
            if (jreModule != null) {
                jreModule.readFrom(childElement);
                modules.add(jreModule);
            }
        }
    }


    // Maps a child tag to a new node bound to the root project file. The four tags match the
    // element-name constants of the nested classes; for example, "jmod" gives a JmodModule. Any
    // other tag returns null.
    @Nullable
    private ProjectNode createModule(String name) {
        return switch (name) {
            case "defaultModules" -> new DefaultModules(getRoot());
            case "module" -> new JreModule(getRoot());
            case "jmod" -> new JmodModule(getRoot());
            case "jmodDirectory" -> new JmodDirectoryModule(getRoot());
            default -> null;
        };
    }

    // Only entries that are CustomCodeEntry instances are changed. That covers JmodModule and
    // JmodDirectoryModule through JmodFileModule, while defaultModules and module entries pass
    // through unchanged. Each path is read with getPath(false) and replaced with what resolvePath
    // returns for the old and new installer directories.
    public void relocateJmodFiles(File oldInstallerDir, File newInstallerDir) {
        for (ProjectNode module : modules) {
            if (module instanceof CustomCodeEntry customCode) {
                String relocated = Install4JConfig.resolvePath(customCode.getPath(false), oldInstallerDir, newInstallerDir);
                customCode.setPath(relocated);
            }
        }
    }

    // Two instances are equal when their module lists hold equal entries in the same order,
    // compared with each entry's own equals. The inline flag is not compared.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        JreModules that = (JreModules) o;
        return Objects.equals(modules, that.modules);
    }

    // Implemented by each nested entry type. getKey returns a string that starts with the entry's
    // element name, followed by a suffix taken from its settings or its files.
    public interface ModuleSpec {
        String getKey();
    }

    @XsdComplexType
    public static class DefaultModules extends ProjectNode implements ModuleSpec {
        @XsdElementName
        @XsdDoc("Selects a predefined module baseline. Individual <module> entries layered on top add to or remove from this set.")
        private final static String DEFAULT_MODULES_ELEMENT = "defaultModules";

        @XsdDoc("Which preset module set to use as the baseline.")
        private final static String SET_ATTRIBUTE = "set";

        /**
         * A new entry uses JRE as its baseline, and readFrom keeps it when the set attribute is
         * absent.
         */
        public final static ModuleSet DEFAULT_SET = ModuleSet.JRE;

        private ModuleSet set = DEFAULT_SET;

        public DefaultModules(ProjectFile projectFile) {
            super(projectFile);
        }

        @Override
        public boolean isWriteDefaults() {
            return true;
        }

        public ModuleSet getSet() {
            return set;
        }

        /**
         * The change event is fired with the old and new values before the field is assigned.
         */
        public void setSet(@NotNull ModuleSet set) {
            firePropertyChange(SET_ATTRIBUTE, this.set, set);
            this.set = set;
        }

        @Override
        public String getKey() {
            // The key is "defaultModules" followed by the chosen set's getKeySuffix, so switching
            // the set changes the key.
            return DEFAULT_MODULES_ELEMENT + set.getKeySuffix();
        }

        @Override
        public void writeTo(Element element) {
            Element rootElement = new Element(DEFAULT_MODULES_ELEMENT);
            // Writes the set in its XMLEnum form as the "set" attribute of a new defaultModules
            // element.
            writeAttribute(rootElement, SET_ATTRIBUTE, (XMLEnum) set);
            addChildIfNotEmpty(rootElement, element);
        }

        @Override
        public void readFrom(Element rootElement) {
            // The current value is the fallback, so a missing set attribute leaves the field
            // unchanged; on a new entry that is JRE.
            set = readAttribute(rootElement, SET_ATTRIBUTE, set);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DefaultModules that = (DefaultModules) o;
            // Only the chosen set is compared, and ModuleSet constants are compared by identity.
            return set == that.set;
        }
    }

    @XsdComplexType
    public static class JreModule extends NamedNode implements ModuleSpec {
        @XsdElementName
        @XsdDoc("A single JPMS module (e.g. 'java.sql') to add to or remove from the bundled JRE.")
        private final static String MODULE_ELEMENT = "module";

        @XsdDoc("When true, this module is removed from the baseline set instead of being added.")
        private final static String EXCLUDE_ATTRIBUTE = "exclude";

        public final static boolean DEFAULT_EXCLUDE = false;

        private boolean exclude = DEFAULT_EXCLUDE;

        public JreModule(ProjectFile projectFile) {
            super(projectFile, MODULE_ELEMENT);
        }

        public boolean isExclude() {
            return exclude;
        }

        public void setExclude(boolean exclude) {
            firePropertyChange(EXCLUDE_ATTRIBUTE, this.exclude, exclude);
            this.exclude = exclude;
        }

        @Override
        public String getKey() {
            // For example, an entry whose getName(true) yields java.sql and has exclude set gives
            // "modulejava.sql#exclude". Without exclude the suffix is left off, so adding and
            // removing the same module produce different keys.
            return MODULE_ELEMENT + getName(true) + (exclude ? "#exclude" : "");
        }

        @Override
        protected void saveToElement(Element rootElement) {
            super.saveToElement(rootElement);
            // Name handling stays in the superclass. exclude is written with DEFAULT_EXCLUDE
            // passed as its default.
            writeAttribute(rootElement, EXCLUDE_ATTRIBUTE, exclude, DEFAULT_EXCLUDE);
        }

        @Override
        protected void loadFromElement(Element rootElement) {
            super.loadFromElement(rootElement);
            // A missing exclude attribute keeps the current value, which is false on a new entry.
            exclude = readAttribute(rootElement, EXCLUDE_ATTRIBUTE, exclude);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            JreModule jreModule = (JreModule) o;
            // Compares names from getName(false), whereas getKey uses getName(true).
            return Objects.equals(getName(false), jreModule.getName(false)) && exclude == jreModule.exclude;
        }
    }

    @XsdComplexType
    public static abstract class JmodFileModule extends CustomCodeEntry implements ModuleSpec {
        public JmodFileModule(ProjectFile projectFile, String elementName) {
            super(projectFile, elementName);
        }

        // path followed by the file length
        protected @NotNull String getFileSignature() {
            String name = getPath(".");
            // For example, a path from getPath(".") of "lib/x.jmod" with 2048 bytes gives
            // "lib/x.jmod2048". File.length returns 0 for a missing file, so a missing file still
            // yields a key.
            return name + new File(name).length();
        }
    }

    @XsdComplexType
    public static class JmodModule extends JmodFileModule {
        @XsdElementName
        @XsdDoc("Additional .jmod file linked into the bundled JRE.")
        private final static String JMOD_ELEMENT = "jmod";

        public JmodModule(ProjectFile projectFile) {
            super(projectFile, JMOD_ELEMENT);
        }

        @Override
        public String getKey() {
            // The key is "jmod" followed by the file signature, so the same path with a changed
            // file length gives a new key.
            return JMOD_ELEMENT + getFileSignature();
        }
    }

    @XsdComplexType
    public static class JmodDirectoryModule extends JmodFileModule {
        @XsdElementName
        @XsdDoc("Directory of additional .jmod files linked into the bundled JRE.")
        private final static String JMOD_DIRECTORY_ELEMENT = "jmodDirectory";

        public JmodDirectoryModule(ProjectFile projectFile) {
            super(projectFile, JMOD_DIRECTORY_ELEMENT);
        }

        @Override
        public String getKey() {
            // The key includes the name, length and modification time of each jmod file in the
            // directory, so adding or replacing a jmod gives a different key.
            return JMOD_DIRECTORY_ELEMENT + getDirectorySignature();
        }

        /**
         * Starts with the directory path, then appends "|" + name + length + "@" + lastModified
         * for each .jmod file. For example, one file a.jmod of 10 bytes modified at 5 under
         * "jmods" gives "jmods|a.jmod10@5".
         */
        private @NotNull String getDirectorySignature() {
            String name = getPath(".");
            StringBuilder signature = new StringBuilder(name);
            // listFiles returns null when the path is not a readable directory. In that case the
            // signature is only the path.
            File[] files = new File(name).listFiles((dir, fileName) -> fileName.endsWith(".jmod"));
            if (files != null) {
                // Sorting by pathname keeps the signature the same whatever order the file system
                // lists the files in.
                Arrays.sort(files);
                for (File file : files) {
                    signature.append('|').append(file.getName()).append(file.length()).append('@').append(file.lastModified());
                }
            }
            return signature.toString();
        }
    }
}
