/*
 * Serves as the base for a project kept as an XML file: its file, the version and transform
 * sequence read from it, a common settings node, and an id counter. loadFile checks the file,
 * reads it, and rejects incompatible versions. It then brings an older file up to date by
 * applying, in ascending order, each numbered XSLT stylesheet and text-replacement file found in
 * the transforms directory. After that it reads the common settings, then the subclass settings,
 * and resets the id counter. saveFile writes a root element stamped with the current version and
 * sequence, then the common and subclass settings. It writes to a temporary file in the same
 * directory and moves that file over the target.
 */
package com.install4j.launcher2;

import com.welneria.internal.io.PathUtil;
import com.welneria.internal.util.JdomUtil;
import com.welneria.internal.util.JdomUtil;
import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdFillsElement;
import com.welneria.xsdgen.api.XsdRoot;
import com.install4j.project.settings.SettingsSection;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.jdom2.transform.JDOMResult;
import org.jdom2.transform.JDOMSource;

import static com.install4j.launcher.Messages2.message;
import static com.install4j.launcher.Messages2.messageRef;

@XsdRoot(elementName = "base", schemaFile = "base.xsd", mergeOnly = true)
@XsdComplexType
public abstract class ProjectFile extends ProjectNode implements SequenceTracker {
    @XsdDoc("project file format version. Written by the IDE; used to apply XSLT migrations when an older project is opened with a newer install4j.")
    private static final String VERSION_ATTR = "version";
    @XsdDoc("Internal counter that tracks which migration transforms have already been applied to this file. Managed by install4j; don't edit manually.")
    private static final String SEQUENCE_ATTR = "transformSequenceNumber";

    /**
     * Migration step n is read from getMigrationBaseDir()/transforms/transform_n.xsl and
     * transform_n.replacements. Either file may be absent, in which case that part of the step is
     * skipped.
     */
    private static final String TRANSFORMS_DIR = "transforms";
    private static final String TRANSFORM_PREFIX = "transform_";
    private static final String XSL_SUFFIX = ".xsl";
    private static final String REPLACEMENTS_SUFFIX = ".replacements";

    private File file;
    private boolean migrationSkipped;
    private String fileVersion;
    private int fileSequence;
    private SettingsSection settingsNode;
    /**
     * Set as soon as a load finds an older sequence, before any step runs; only saveFile clears it
     * again.
     */
    private boolean migrated;
    private int idCounter = 1;
    private int maxId;

    protected ProjectFile() {
        // The project is its own root, so it passes null. A ProjectFile's own getRoot therefore
        // returns null, and its expandVariable returns strings unchanged.
        super(null);
        this.settingsNode = createSettingsNode();
    }

    @Override
    public synchronized void releaseId() {
        idCounter--;
    }

    @Override
    public synchronized int nextId() {
        return idCounter++;
    }

    @Override
    public synchronized void updateMaxId(String maxIdString) {
        try {
            maxId = Math.max(Integer.parseInt(maxIdString), maxId);
        } catch (NumberFormatException e) {
            // ignore
        }
    }

    public void resetIdCounter() {
        idCounter = maxId + 1;
    }

    protected SettingsSection createSettingsNode() {
        return new SettingsSection();
    }

    public File getFile() {
        return file;
    }

    public String getFilePath() {
        // Null for a project that has no file.
        if (getFile() != null) {
            return getFile().getPath();
        }
        return null;
    }

    /**
     * False for a project loaded only to be read, such as the template, whose values are not
     * changed on load.
     */
    public boolean isEditable() {
        return !isMigrationSkipped();
    }

    /**
     * True for a project that has no file of its own yet, such as a new project made from the
     * template.
     */
    public boolean isUntitled() {
        return getFile() == null || isMigrationSkipped();
    }

    public boolean isMigrated() {
        return migrated;
    }

    public boolean isMigrationSkipped() {
        return migrationSkipped;
    }

    public SettingsSection getSettingsNode() {
        return settingsNode;
    }

    /**
     * Writes the project's content into the given element, as saveFile does into the root.
     */
    @Override
    public void writeTo(Element element) {
        writeSettings(element);
    }

    /**
     * Reads the project's content from the given element, as loading does from the root.
     */
    @Override
    public void readFrom(Element element) {
        applyRootElement(element);
    }

    public File resolvePath(File path) {
        // A blank file name returns path unchanged. A relative name is placed in the project
        // file's directory, so project /p/a.xml with file name "out" gives /p/out. When there is
        // no file, or migration was skipped, a relative name returns path unchanged instead.
        String fileName = getFileName();
        if (fileName.trim().isEmpty()) return path;
        if (!new File(fileName).isAbsolute()) {
            if (isMigrationSkipped() || getFile() == null) return path;
            fileName = new File(getFile().getParent(), fileName).toString();
        }
        return PathUtil.resolve(path, new File(fileName));
    }

    /**
     * Only the file reference and the subclass settings are taken over. fileVersion, the migration
     * flags and the settings node keep this project's values, and applyRootElement resets the id
     * counter afterwards.
     */
    public void copyFrom(ProjectFile source) {
        file = source.file;
        // Copies through a temporary element. writeSettings fills it and readSettings reads it
        // back, the same pairing saveFile uses. settingsNode is not part of this copy.
        Element root = new Element("temp");
        source.writeSettings(root);
        applyRootElement(root);
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public void saveFile(File f) throws IOException, JDOMException {
        // The file is set first, because writeDocument places its temporary file next to it. If
        // writing throws, the file field already points at f while the version and the flags stay
        // as they were.
        setFile(f);
        Element root = createRootElement();
        writeCommonSettings(root);
        writeSettings(root);
        Document doc = new Document(root);
        writeDocument(doc);
        fileVersion = getCurrentVersion();
        migrationSkipped = false;
        migrated = false;
    }

    public void setFile(File file) {
        // Clears migrationSkipped, which makes the project editable; isUntitled then depends only
        // on whether a file is set.
        this.file = file;
        migrationSkipped = false;
    }

    @XsdFillsElement
    protected void writeCommonSettings(Element root) {
        settingsNode.writeTo(root);
    }

    @XsdFillsElement
    private Element createRootElement() {
        Element root = new Element(getRootName());
        // Stamping the current version and sequence means a later load of this file runs no
        // migration.
        writeAttribute(root, VERSION_ATTR, getCurrentVersion());
        writeAttribute(root, SEQUENCE_ATTR, getCurrentSequence());
        return root;
    }

    protected void loadFile(File file, boolean migrationSkipped) throws IOException, JDOMException {
        // Both fields are assigned before any check, so they change even when the load throws.
        this.file = file;
        this.migrationSkipped = migrationSkipped;
        if (!file.exists()) {
            throw new IOException(message("config.file.missing.message", "File does not exist: {0}", file));
        }
        if (!file.canRead()) {
            throw new IOException(message("config.file.unreadable.message", "File cannot be read {0}", file));
        }
        Document doc = readDocument();
        Element root = doc.getRootElement();
        fileVersion = root.getAttributeValue(VERSION_ATTR);
        // A file without a version attribute is treated as the current version.
        if (fileVersion == null) {
            fileVersion = getCurrentVersion();
        }

        // Because && binds tighter than ||, this rejects versions starting with "1." or "2.", and
        // versions starting with "3." other than "3.9". For example, "3.2" is rejected, while
        // "3.9.1" and "4.0" pass.
        if (fileVersion.startsWith("1.") || fileVersion.startsWith("2.") || fileVersion.startsWith("3.") && !fileVersion.startsWith("3.9")) {
            throw new IOException(message("config.incompatible.message", "The config file is incompatible with this version."));
        }

        // A file without a sequence attribute counts as fully current and is never migrated.
        if (root.getAttributeValue(SEQUENCE_ATTR) == null) {
            fileSequence = getCurrentSequence();
        } else {
            fileSequence = readAttribute(root, SEQUENCE_ATTR, 0);
        }
        if (!migrationSkipped) {
            final int currentSequence = getCurrentSequence();
            // A file written by a newer sequence than this code knows is refused.
            if (fileSequence > currentSequence) {
                throw new IOException(messageRef("config.incompatible.message"));
            }
            if (fileSequence < currentSequence) {
                migrated = true;
                // With file sequence 3 and current sequence 5, steps 4 and then 5 run. Each step
                // applies the stylesheet, which may return a new document, then the replacements,
                // which edit that document in place, and finally the hook.
                for (int i = fileSequence + 1; i <= currentSequence; i++) {
                    try {
                        doc = applyXslt(doc, findTransformFile(i, XSL_SUFFIX));
                        applyReplacements(doc, findTransformFile(i, REPLACEMENTS_SUFFIX));
                        onTransformApplied(doc, i);
                    } catch (TransformerException e) {
                        // Only the transformer's message is kept in the IOException.
                        throw new IOException(e.getMessage());
                    }
                }
            }
        }
        // afterLoad runs only for a file that was migrated neither now nor by being skipped and
        // that already carries the current version string.
        if (!migrationSkipped && !migrated && getCurrentVersion().equals(fileVersion)) {
            afterLoad(doc);
        }

        // The root is fetched again because a stylesheet may have replaced the document.
        root = doc.getRootElement();

        // Common settings are read before the subclass settings.
        settingsNode.readFrom(root);
        applyRootElement(root);
    }

    protected void afterLoad(Document doc) throws IOException {
    }

    private void applyRootElement(Element root) {
        // resetIdCounter runs after readSettings, so the counter lands past the largest id passed
        // to updateMaxId up to that point.
        readSettings(root);
        resetIdCounter();
    }

    protected void onTransformApplied(Document doc, int transformIndex) {
    }

    private File findTransformFile(int index, String type) {
        // Index 0 never has a transform file; any other index yields null when its file does not
        // exist.
        if (index == 0) {
            return null;
        } else {
            File transformDir = new File(getMigrationBaseDir(), TRANSFORMS_DIR);
            File transformFile = new File(transformDir, TRANSFORM_PREFIX + index + type);
            if (transformFile.exists()) {
                return transformFile;
            }
        }
        return null;
    }

    protected void writeDocument(Document doc) throws IOException, JDOMException {
        Format format = JdomUtil.createFormat();
        // TRIM_FULL_WHITE drops text that consists only of whitespace, so indentation picked up on
        // load is not written back as content.
        format.setTextMode(Format.TextMode.TRIM_FULL_WHITE);
        // The temporary file sits in the target's directory with a name starting with the target's
        // name. With a null suffix, File.createTempFile uses ".tmp".
        File tempFile = File.createTempFile(file.getName(), null, file.getParentFile());
        try {
            try (FileOutputStream os = new FileOutputStream(tempFile)) {
                XMLOutputter outputter = new XMLOutputter(format);
                outputter.output(doc, os);
            }
            // After a successful move the temporary file no longer exists, and the delete in
            // finally does nothing. After a failure it removes the partial file.
            moveFile(tempFile, file);
        } finally {
            //noinspection ResultOfMethodCallIgnored
            tempFile.delete();
        }
    }

    private static void moveFile(File src, File dest) throws IOException {
        try {
            // An atomic replace is tried first; where the file system cannot do that, a plain
            // replacing move is used.
            Files.move(src.toPath(), dest.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    protected Document readDocument() throws IOException, JDOMException {
        // Reads the current file field, which loadFile sets before calling this.
        try (FileInputStream inStream = new FileInputStream(file)) {
            BufferedInputStream isr = new BufferedInputStream(inStream);
            return JdomUtil.createBuilder().build(isr);
        }
    }

    public Document applyXslt(Document document, File xslFile) throws TransformerException, IOException, JDOMException {
        // A null stylesheet leaves the document as it is; otherwise the result is a new Document
        // built from the transform output.
        if (xslFile == null) return document;

        TransformerFactory factory = TransformerFactory.newInstance();
        factory.setFeature("jdk.xml.enableExtensionFunctions", true);
        Transformer transformer = factory.newTransformer(new StreamSource(xslFile));
        JDOMResult result = new JDOMResult();
        transformer.transform(new JDOMSource(document), result);
        return result.getDocument();
    }

    private void applyReplacements(Document doc, File replacementsFile) throws FileNotFoundException {
        if (replacementsFile == null) return;
        LinkedHashMap<Matcher, String> replacements = parseReplacements(replacementsFile);
        Element root = doc.getRootElement();
        replaceInElement(root, replacements);
    }

    private LinkedHashMap<Matcher, String> parseReplacements(File replacementsFile) throws FileNotFoundException {
        // Each line has the form find=replace and is split at the first '=' that has no backslash
        // before it; lines without one are skipped. The line a\=b=c gives the regex a\=b, which
        // matches "a=b", and the replacement c. The find part is compiled as a regex, and the
        // replace part is used by replaceAll, so $ and backslash keep their replaceAll meaning.
        // Rules keep file order, and a repeated find text stays as a separate rule, because each
        // Matcher is a distinct key.
        LinkedHashMap<Matcher, String> result = new LinkedHashMap<>();
        try (Scanner sc = new Scanner(replacementsFile)) {
            Pattern lineMatcher = Pattern.compile("(.*?)(?<!\\\\)=(.*)");
            while (sc.hasNextLine()) {
                String foundLine = sc.findInLine(lineMatcher);
                if (foundLine != null) {
                    MatchResult match = sc.match();
                    String find = match.group(1);
                    String replace = match.group(2);
                    result.put(Pattern.compile(find).matcher(""), replace);
                }
                // Moves past the rest of the current line, whether or not it matched, so the next
                // loop iteration reads a fresh line.
                if (sc.hasNextLine()) {
                    sc.nextLine();
                }
            }
        }
        return result;
    }

    private void replaceInElement(Element element, LinkedHashMap<Matcher, String> replacements) {
        // Rewrites the attributes of every element, but only the text of elements without child
        // elements; an element that has children keeps its own text untouched.
        List<Attribute> atts = element.getAttributes();
        for (Attribute att : atts) {
            String text = replaceInText(att.getValue(), replacements);
            att.setValue(text);
        }
        List<Element> children = element.getChildren();
        if (!children.isEmpty()) {
            for (Element child : children) {
                replaceInElement(child, replacements);
            }
        } else {
            element.setText(replaceInText(element.getText(), replacements));
        }
    }

    private String replaceInText(String text, LinkedHashMap<Matcher, String> replacements) {
        // Null or empty text is returned unchanged.
        if (text == null || text.isEmpty()) {
            return text;
        } else {
            String result = text;
            // Rules run in file order, each on the output of the previous one. Rules a=b then b=c
            // therefore turn "a" into "c".
            for (Map.Entry<Matcher, String> entry : replacements.entrySet()) {
                String s = entry.getValue();
                result = entry.getKey().reset(result).replaceAll(s);
            }
            return result;
        }
    }

    public abstract VariableResolver getResolver();

    protected abstract String getCurrentVersion();

    /**
     * Number of the newest migration step; loading migrates older files up to this number.
     */
    protected abstract int getCurrentSequence();

    /**
     * Directory that contains the transforms folder.
     */
    protected abstract File getMigrationBaseDir();

    public abstract String getFileName();

    protected abstract String getRootName();

    @XsdFillsElement
    protected abstract void writeSettings(Element root);

    protected abstract void readSettings(Element root);

}
