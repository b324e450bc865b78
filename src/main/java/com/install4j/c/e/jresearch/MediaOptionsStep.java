/*
 * Builds the required wizard step that edits the project-wide media file settings kept in the
 * general ApplicationConfig: output directory, file name pattern, name conversions, compression,
 * runtime SBOMs and external data files. createComponents makes the controls and links the
 * dependent ones to the check boxes that enable them. layoutComponents arranges the controls into
 * four section panels. load binds each control to a getter and setter pair of the config, so edits
 * go straight to the config object. validateInput reads the config again rather than the widgets
 * and stops at the first missing required value.
 */
package com.install4j.c.e.jresearch;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.Theme;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.sections.WizardStep;
import com.install4j.c.e.dialogs.FileChooserField;
import com.install4j.c.e.dialogs.FileChooserHandler;
import com.install4j.editor.variables.VariableChooserButton;
import com.install4j.c.e.g.media.CustomizeDefaultsScreen;
import com.install4j.c.e.g.a.variables.MediaFileNameScreen;
import com.install4j.undo.BooleanProperty;
import com.install4j.undo.BoundComboBox;
import com.install4j.undo.BoundTextField;
import com.install4j.undo.UndoBinder;
import com.install4j.undo.UndoCheckBox;
import com.install4j.undo.ValueProvider;
import com.install4j.undo.ValueSource;
import com.install4j.config.ApplicationConfig;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MediaOptionsStep extends WizardStep {
    /**
     * The title is returned by getTitle and is public, so other code can refer to this step by the
     * same text.
     */
    public static final String titleText = Messages2.message("mediaOptions.view.title", "Media File Options");
    /**
     * Component names passed to setName in createComponents, one per control, so each control can
     * be found by name; a renamed constant changes the name the control carries.
     */
    public static final String mediaDirFieldName = "mediaDirTextField";
    public static final String chooseMediaDirButtonName = "chooseMediaDirButton";
    public static final String mediaFilePatternFieldName = "mediaFilePatternTextField";
    public static final String convertDotsCheckBoxName = "convertDotsToUnderscoresCheckBox";
    public static final String convertSpacesCheckBoxName = "convertSpacesToUnderscoresCheckBox";
    public static final String compressionDropDownName = "compressionDropDown";
    public static final String lzmaCheckBoxName = "lzmaCheckBox";
    public static final String pack200CheckBoxName = "pack200CheckBox";
    public static final String excludeSignedCheckBoxName = "excludeSignedCheckBox";
    public static final String commonExternalFilesCheckBoxName = "commonExternalFilesCheckBox";
    public static final String createChecksumsCheckBoxName = "createChecksumsCheckBox";
    public static final String shrinkRuntimeCheckBoxName = "shrinkRuntimeCheckBox";
    public static final String externalSbomsCheckBoxName = "createExternalRuntimeSbomsCheckBox";
    public static final String embeddedSbomJsonCheckBoxName = "createEmbeddedRuntimeSbomJsonCheckBox";
    public static final String embeddedSbomXmlCheckBoxName = "createEmbeddedRuntimeSbomXmlCheckBox";
    public static final String runtimeSbomJsonPathFieldName = "runtimeSbomJsonPathTextField";
    public static final String runtimeSbomXmlPathFieldName = "runtimeSbomXmlPathTextField";
    public static final String chooseRuntimeSbomJsonButtonName = "chooseRuntimeSbomJsonButton";
    public static final String chooseRuntimeSbomXmlButtonName = "chooseRuntimeSbomXmlButton";
    /**
     * Returned by getHelpTopic; the same topic key is also a link target inside several help texts
     * below.
     */
    private static final String helpTopic = "install4j.concepts.mediaFiles";
    /**
     * Controls are created unbound in createComponents and bound to one ApplicationConfig property
     * each in load, so they are null until createComponents has run.
     */
    private BoundTextField mediaDirField;
    private JButton mediaDirButton;
    private BoundTextField mediaFilePatternField;
    private UndoCheckBox convertDotsCheckBox;
    private UndoCheckBox convertSpacesCheckBox;
    /**
     * Holds the levels 0 through 9 as Integer items and is bound to the int compression property
     * through ValueSource.ofPrimitive in load.
     */
    private BoundComboBox<Integer> compressionDropDown;
    private UndoCheckBox lzmaCheckBox;
    private UndoCheckBox pack200CheckBox;
    private UndoCheckBox excludeSignedCheckBox;
    private UndoCheckBox commonExternalFilesCheckBox;
    private UndoCheckBox createChecksumsCheckBox;
    private UndoCheckBox shrinkRuntimeCheckBox;
    private UndoCheckBox externalSbomsCheckBox;
    private UndoCheckBox embeddedSbomJsonCheckBox;
    private UndoCheckBox embeddedSbomXmlCheckBox;
    private BoundTextField runtimeSbomJsonPathField;
    private BoundTextField runtimeSbomXmlPathField;
    private JButton chooseRuntimeSbomJsonButton;
    private JButton chooseRuntimeSbomXmlButton;

    /**
     * The stacked flag is passed to WizardStep unchanged.
     */
    public MediaOptionsStep(ProjectFrame projectFrame, boolean stacked) {
        super(projectFrame, stacked);
    }

    @Override
    public String getTitle() {
        return titleText;
    }

    @Override
    public String getHeaderText() {
        return Messages2.text("mediaOptions.header", "In this step, you can define general options that apply to all generated media files. Text field with bold labels must be filled in");
    }

    @Override
    protected void load(boolean firstLoad) {
        // Reads getGeneralConfig afresh on every load and rebinds every control to it, after the
        // superclass has done its own loading. Each bind call dereferences a control field, so
        // createComponents must have run before the first load or a NullPointerException follows.
        super.load(firstLoad);
        ApplicationConfig applicationConfig = getFrame().getConfig().getGeneralConfig();
        // The casts select which functional interface each getter reference targets when bind or
        // bindPrimitive is resolved; each getter is paired with the setter of the same property.
        this.mediaDirField.bind((ValueSource<String>) applicationConfig::getMediaDir, applicationConfig::setMediaDir);
        this.mediaFilePatternField.bind((ValueSource<String>) applicationConfig::getMediaFilePattern, applicationConfig::setMediaFilePattern);
        this.convertDotsCheckBox.bindPrimitive((BooleanProperty<Boolean>) applicationConfig::isConvertDotsToUnderscores, applicationConfig::setConvertDotsToUnderscores);
        this.convertSpacesCheckBox.bindPrimitive((BooleanProperty<Boolean>) applicationConfig::isConvertSpacesToUnderscores, applicationConfig::setConvertSpacesToUnderscores);
        // The int getter is wrapped with ValueSource.ofPrimitive so it lines up with the Integer
        // items of the drop-down; for example a stored level of 9 matches the item 9 in the list 0
        // to 9.
        this.compressionDropDown.bind(ValueSource.ofPrimitive(applicationConfig::getCompression), (ValueProvider<Integer>) applicationConfig::setCompression);
        this.lzmaCheckBox.bindPrimitive((BooleanProperty<Boolean>) applicationConfig::isLzmaCompression, applicationConfig::setLzmaCompression);
        this.pack200CheckBox.bindPrimitive((BooleanProperty<Boolean>) applicationConfig::isPack200Compression, applicationConfig::setPack200Compression);
        this.excludeSignedCheckBox.bindPrimitive(applicationConfig::isExcludeSignedFromPacking, applicationConfig::setExcludeSignedFromPacking);
        // excluding signed JARs only matters while Pack200 is on
        this.excludeSignedCheckBox.setEnabled(this.pack200CheckBox.isSelected());
        // The three SBOM check boxes are independent. External SBOMs need no path, while each
        // embedded format has its own path field, bound at the end of this method and checked in
        // validateInput.
        this.commonExternalFilesCheckBox.bindPrimitive((BooleanProperty<Boolean>) applicationConfig::isCommonExternalFiles, applicationConfig::setCommonExternalFiles);
        this.createChecksumsCheckBox.bindPrimitive((BooleanProperty<Boolean>) applicationConfig::isCreateChecksums, applicationConfig::setCreateChecksums);
        this.shrinkRuntimeCheckBox.bindPrimitive((BooleanProperty<Boolean>) applicationConfig::isShrinkRuntime, applicationConfig::setShrinkRuntime);
        this.externalSbomsCheckBox.bindPrimitive((BooleanProperty<Boolean>) applicationConfig::isCreateExternalRuntimeSboms, applicationConfig::setCreateExternalRuntimeSboms);
        this.embeddedSbomJsonCheckBox.bindPrimitive((BooleanProperty<Boolean>) applicationConfig::isCreateEmbeddedRuntimeSbomJson, applicationConfig::setCreateEmbeddedRuntimeSbomJson);
        this.embeddedSbomXmlCheckBox.bindPrimitive((BooleanProperty<Boolean>) applicationConfig::isCreateEmbeddedRuntimeSbomXml, applicationConfig::setCreateEmbeddedRuntimeSbomXml);
        this.runtimeSbomJsonPathField.bind((ValueSource<String>) applicationConfig::getRuntimeSbomJsonPath, applicationConfig::setRuntimeSbomJsonPath);
        this.runtimeSbomXmlPathField.bind((ValueSource<String>) applicationConfig::getRuntimeSbomXmlPath, applicationConfig::setRuntimeSbomXmlPath);
    }

    @Override
    public boolean validateInput() {
        // Checks run in a fixed order: media directory, file name pattern, JSON SBOM path, XML
        // SBOM path, then the superclass checks. The first failure calls lateInit, shows its
        // message against the matching field and returns false, so only one error appears at a
        // time. For example, with both embedded SBOM options on and both paths blank, only the
        // JSON path is reported.
        ApplicationConfig applicationConfig = getFrame().getConfig().getGeneralConfig();
        // trim().isEmpty() treats a whitespace-only value such as three spaces as missing, the
        // same result isBlank gives for the SBOM paths below.
        if (applicationConfig.getMediaDir(false).trim().isEmpty()) {
            lateInit();
            showValidationError(Messages2.message("mediaOptions.mediaDir.missing.message", "Please choose the media directory first."), this.mediaDirField);
            return false;
        }
        if (applicationConfig.getMediaFilePattern(false).trim().isEmpty()) {
            lateInit();
            showValidationError(Messages2.message("mediaOptions.mediaFilePattern.missing.message", "Please enter the media file name pattern first."), this.mediaFilePatternField);
            return false;
        }
        // A path is required only while its embedded option is on; a blank path with the option
        // off passes.
        if (applicationConfig.isCreateEmbeddedRuntimeSbomJson() && applicationConfig.getRuntimeSbomJsonPath(false).isBlank()) {
            lateInit();
            showValidationError(Messages2.message("mediaOptions.sbomPath.missing.message", "Please enter the path of the {0,comment:SBOM format} SBOM inside the media file.", "JSON"), this.runtimeSbomJsonPathField);
            return false;
        }
        if (applicationConfig.isCreateEmbeddedRuntimeSbomXml() && applicationConfig.getRuntimeSbomXmlPath(false).isBlank()) {
            lateInit();
            // messageRef reuses the message key whose default text was given in the JSON check
            // above, with XML as the format argument.
            showValidationError(Messages2.messageRef("mediaOptions.sbomPath.missing.message", "XML"), this.runtimeSbomXmlPathField);
            return false;
        }
        return super.validateInput();
    }

    @Override
    public String getHelpTopic() {
        return helpTopic;
    }

    @Override
    protected boolean isOptional() {
        // Returning false marks this step as required, not optional.
        return false;
    }

    @Override
    protected void createComponents() {
        // Builds and names every control, then links the dependent ones through
        // BorderUtil.enableWith. The signed-JAR box is linked to the Pack200 box, and each SBOM
        // path field and its chooser button are linked to the matching embedded SBOM check box.
        super.createComponents();
        this.mediaDirField = new BoundTextField(this, getFrame());
        this.mediaDirField.setName(mediaDirFieldName);
        this.mediaDirButton = FileChooserDialogs.createChooseButton();
        this.mediaDirButton.setName(chooseMediaDirButtonName);
        this.mediaFilePatternField = new BoundTextField(this, getFrame());
        this.mediaFilePatternField.setName(mediaFilePatternFieldName);
        this.convertDotsCheckBox = new UndoCheckBox(Messages2.message("mediaOptions.convertDots.label", "Convert dots to underscores"), this, getFrame());
        this.convertDotsCheckBox.setName(convertDotsCheckBoxName);
        this.convertSpacesCheckBox = new UndoCheckBox(Messages2.message("mediaOptions.convertSpaces.label", "Convert spaces to underscores"), this, getFrame());
        this.convertSpacesCheckBox.setName(convertSpacesCheckBoxName);
        // The minimum size is pinned to the preferred size so the layout cannot squeeze the
        // drop-down below its preferred width.
        this.compressionDropDown = new BoundComboBox<>(new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, this, getFrame());
        this.compressionDropDown.setName(compressionDropDownName);
        this.compressionDropDown.setMinimumSize(this.compressionDropDown.getPreferredSize());
        this.lzmaCheckBox = new UndoCheckBox(Messages2.message("mediaOptions.useLzma.label", "Use LZMA compression"), this, getFrame());
        this.lzmaCheckBox.setName(lzmaCheckBoxName);
        this.pack200CheckBox = new UndoCheckBox(Messages2.message("mediaOptions.usePack200.label", "Use Pack200 JAR compression"), this, getFrame());
        this.pack200CheckBox.setName(pack200CheckBoxName);
        this.excludeSignedCheckBox = new UndoCheckBox(Messages2.message("mediaOptions.excludeSigned.label", "Exclude signed JARs or JARs creating digests"), this, getFrame());
        this.excludeSignedCheckBox.setName(excludeSignedCheckBoxName);
        // Links the signed-JAR option to the Pack200 check box, consistent with the enabled state
        // that load sets after binding.
        BorderUtil.enableWith(this.excludeSignedCheckBox, this.pack200CheckBox);
        this.commonExternalFilesCheckBox = new UndoCheckBox(Messages2.message("mediaOptions.commonExternalFiles.label", "Create common data files where possible"), this, getFrame());
        this.commonExternalFilesCheckBox.setName(commonExternalFilesCheckBoxName);
        this.createChecksumsCheckBox = new UndoCheckBox(Messages2.message("mediaOptions.createChecksums.label", "Create files with SHA-256 sums for checking the integrity of data files"), this, getFrame());
        this.createChecksumsCheckBox.setName(createChecksumsCheckBoxName);
        this.shrinkRuntimeCheckBox = new UndoCheckBox(Messages2.message("mediaOptions.shrinkRuntime.label", "Shrink runtime library and remove all unused classes"), this, getFrame());
        this.shrinkRuntimeCheckBox.setName(shrinkRuntimeCheckBoxName);
        this.externalSbomsCheckBox = new UndoCheckBox(Messages2.message("mediaOptions.externalSboms.label", "Create JSON and XML SBOMs next to each media file"), this, getFrame());
        this.externalSbomsCheckBox.setName(externalSbomsCheckBoxName);
        // The JSON call supplies the default label text with the format as its argument; the XML
        // label on the next control reuses the same key through messageRef.
        this.embeddedSbomJsonCheckBox = new UndoCheckBox(Messages2.message("mediaOptions.embeddedSbom.label", "Augment or create {0,comment:SBOM format} SBOM inside each media file", "JSON"), this, getFrame());
        this.embeddedSbomJsonCheckBox.setName(embeddedSbomJsonCheckBoxName);
        this.embeddedSbomXmlCheckBox = new UndoCheckBox(Messages2.messageRef("mediaOptions.embeddedSbom.label", "XML"), this, getFrame());
        this.embeddedSbomXmlCheckBox.setName(embeddedSbomXmlCheckBoxName);
        this.runtimeSbomJsonPathField = new BoundTextField(this, getFrame());
        this.runtimeSbomJsonPathField.setName(runtimeSbomJsonPathFieldName);
        // Registers the format-specific label as the field's undo subject; the XML field gets the
        // same key with XML as the argument.
        UndoBinder.setSubject(Messages2.message("mediaOptions.sbomPath.undo.subject", "{0,comment:SBOM format} SBOM path", "JSON"), this.runtimeSbomJsonPathField);
        BorderUtil.enableWith(this.runtimeSbomJsonPathField, this.embeddedSbomJsonCheckBox);
        // Each chooser button is built for the field it serves, with the format name used in the
        // dialog texts and the extension used for the file filter.
        this.chooseRuntimeSbomJsonButton = createSbomChooserButton(this.runtimeSbomJsonPathField, "JSON", "json");
        this.chooseRuntimeSbomJsonButton.setName(chooseRuntimeSbomJsonButtonName);
        BorderUtil.enableWith(this.chooseRuntimeSbomJsonButton, this.embeddedSbomJsonCheckBox);
        this.runtimeSbomXmlPathField = new BoundTextField(this, getFrame());
        this.runtimeSbomXmlPathField.setName(runtimeSbomXmlPathFieldName);
        UndoBinder.setSubject(Messages2.messageRef("mediaOptions.sbomPath.undo.subject", "XML"), this.runtimeSbomXmlPathField);
        BorderUtil.enableWith(this.runtimeSbomXmlPathField, this.embeddedSbomXmlCheckBox);
        this.chooseRuntimeSbomXmlButton = createSbomChooserButton(this.runtimeSbomXmlPathField, "XML", "xml");
        this.chooseRuntimeSbomXmlButton.setName(chooseRuntimeSbomXmlButtonName);
        BorderUtil.enableWith(this.chooseRuntimeSbomXmlButton, this.embeddedSbomXmlCheckBox);
    }

    @Override
    protected void layoutComponents() {
        // After setupLayout, the four section panels are added in display order: media files,
        // SBOMs, compression and external data files. Changing the order of these calls changes
        // the order on the page.
        super.layoutComponents();
        setupLayout();
        add(createMediaFilesPanel());
        add(createSbomPanel());
        add(createCompressionPanel());
        add(createDataFilesPanel());
    }

    private JPanel createSbomPanel() {
        // Uses two columns, a label column and a growing field column, with wrap so each row ends
        // after its second cell. Check boxes span both columns. Each path row puts a label
        // indented by the theme indent in the first column and the field combined with its chooser
        // button in the second.
        JPanel panel = BorderUtil.createDescribedPanel(Messages2.message("mediaOptions.sbomPanel.title", "SBOMs for install4j Runtime Components"), Messages2.message("mediaOptions.sbomPanel.description", "Create SBOMs for the install4j runtime components included in each media file, or add these components to existing SBOMs."));
        panel.setLayout(new MigLayout("insets 0, wrap", "[][grow]"));
        LayoutHelper.addWithHelp(this.externalSbomsCheckBox, "spanx", panel, Messages2.text("mediaOptions.externalSboms.help", "The complete media file name, including its extension, is followed by .install4j_runtime.cdx.json or .install4j_runtime.cdx.xml. The files contain only the install4j runtime components included in that media file."));
        panel.add(this.embeddedSbomJsonCheckBox, "spanx");
        // The path label shares the enabled state of its check box, like the field and button it
        // describes.
        JLabel jsonPathLabel = BorderUtil.enableWith(new JLabel(Messages2.message("mediaOptions.sbomPath.label", "{0,comment:SBOM format} SBOM path:", "JSON")), this.embeddedSbomJsonCheckBox);
        panel.add(jsonPathLabel, "gapleft " + Theme.getIndent());
        // The field is decorated by the frame before it is combined with its button; growx lets
        // the combined cell fill the second column.
        LayoutHelper.addWithHelp(FileChooserDialogs.combine(getFrame().decorate(this.runtimeSbomJsonPathField), this.chooseRuntimeSbomJsonButton), "growx", panel, Messages2.message("mediaOptions.sbomPath.select.help", "Select an existing {0,comment:SBOM format} SBOM in the distribution tree or enter the path for a new one.", "JSON"));
        panel.add(this.embeddedSbomXmlCheckBox, "spanx");
        JLabel xmlPathLabel = BorderUtil.enableWith(new JLabel(Messages2.messageRef("mediaOptions.sbomPath.label", "XML")), this.embeddedSbomXmlCheckBox);
        panel.add(xmlPathLabel, "gapleft " + Theme.getIndent());
        LayoutHelper.addWithHelp(FileChooserDialogs.combine(getFrame().decorate(this.runtimeSbomXmlPathField), this.chooseRuntimeSbomXmlButton), "growx", panel, Messages2.messageRef("mediaOptions.sbomPath.select.help", "XML"));
        return panel;
    }

    private JButton createSbomChooserButton(BoundTextField pathField, final String formatName, final String extension) {
        // In chooseFile, a file dialog is opened with a title and filter named for the format,
        // limited to the given extension and given the project directory, which is null for a
        // project never saved. Only choosing an existing file is supported: newFile throws
        // UnsupportedOperationException.
        return FileChooserField.createButton(new FileChooserHandler() {
            @Override
            public File chooseFile(ActionEvent actionEvent) {
                return FileChooserDialogs.chooseFile(MediaOptionsStep.this.getFrame(), null, Messages2.message("mediaOptions.sbomChooser.title", "Choose CycloneDX {0,comment:SBOM format} SBOM in distribution tree", formatName), new String[]{extension}, Messages2.message("mediaOptions.sbomChooser.filter", "CycloneDX {0,comment:SBOM format} SBOMs", formatName), MediaOptionsStep.this.getProjectDirectory(), null);
            }

            @Override
            public File newFile(ActionEvent actionEvent) {
                throw new UnsupportedOperationException();
            }
        }, null, pathField);
    }

    /**
     * The directory of the project file, or null for a project that was never saved.
     */
    private File getProjectDirectory() {
        File projectFile = getFrame().getProjectFile();
        return projectFile != null ? projectFile.getParentFile() : null;
    }

    private JPanel createMediaFilesPanel() {
        // Uses the same two-column grid as the SBOM panel. The directory label text also serves as
        // the directory field's undo subject, and the field is combined with its choose button
        // into one cell.
        JPanel panel = LayoutHelper.createSectionPanel(Messages2.message("mediaOptions.mediaFiles.panel.title", "Media Files"));
        panel.setLayout(new MigLayout("insets 0, wrap", "[][grow]"));
        String mediaDirLabel = Messages2.message("mediaOptions.mediaDir.label", "Media file output directory");
        UndoBinder.setSubject(mediaDirLabel, this.mediaDirField);
        // Both rows go through addLabeledField with the same two flags; the help text links to the
        // command line, Gradle, Maven and Ant help topics.
        addLabeledField(mediaDirLabel, null, FileChooserDialogs.combine(getFrame().decorate(this.mediaDirField), this.mediaDirButton), panel, true, true, Messages2.html("mediaOptions.mediaDir.help", "The directory where the generated <a href=\"install4j.concepts.mediaFiles\">media files</a> should be generated. If the project has already been saved, a relative directory will be interpreted as relative to the project file.<p>To override this value from <a href=\"install4j.cli.compiler\">the command line</a>, <a href=\"install4j.cli.gradle\">Gradle</a> <a href=\"install4j.cli.maven\">Maven</a> or <a href=\"install4j.cli.ant\">Ant</a>, there are special flags or task properties so you do not have to use a compiler variable.</p>"));
        addLabeledField(Messages2.message("mediaOptions.mediaFilePattern.label", "Media file name pattern"), null, this.mediaFilePatternField, panel, true, true, buildFilePatternHelp());
        // skip leaves the label column empty so both check boxes line up under the fields; only
        // the dots option has help text attached.
        LayoutHelper.addWithHelp(this.convertDotsCheckBox, "skip", panel, Messages2.html("mediaOptions.convertDots.help", "Usually, <tt>${compiler:sys.version}</tt> is contained in the media file name pattern and versions usually contain dots. To avoid dots in the media file name other than the one preceding the file extension and replace them with underscores, this option should be selected."));
        panel.add(this.convertSpacesCheckBox, "skip");
        return panel;
    }

    private JPanel createCompressionPanel() {
        // Uses a single column. split keeps the level label and the drop-down in one row, newline
        // starts the LZMA row, and the signed-JAR option is padded left by the theme indent so it
        // sits under the Pack200 option it depends on.
        JPanel panel = LayoutHelper.createSectionPanel(Messages2.message("mediaOptions.compression.panel.title", "Compression"));
        panel.setLayout(new MigLayout("insets 0, wrap", "[]"));
        // registerSubject returns the label text, so one string both labels the drop-down on
        // screen and is registered with it in UndoBinder.
        panel.add(new JLabel(UndoBinder.registerSubject(Messages2.message("mediaOptions.compressionLevel.label", "Compression level"), this.compressionDropDown)), "split");
        LayoutHelper.addWithHelp(this.compressionDropDown, panel, Messages2.message("mediaOptions.compressionLevel.help", """
            The level of compression for media files, chosen from a range of 1-9. "1" means least
            compressed and "9" means most compressed.."""));
        LayoutHelper.addWithInlineHelp(this.lzmaCheckBox, "newline", panel, Messages2.html("mediaOptions.useLzma.help", "<a href=\"https://en.wikipedia.org/wiki/LZMA\">LZMA compression</a> achieves much better results, but is considerably slower, especially for compilation. LZMA compression is only used for installers and not for archives.<p>For testing, you can turn off LZMA compression in the \"Build\" step for builds in the IDE or with a special flag for builds from the <a href=\"install4j.cli.compiler\">command line</a>.</p>"));
        LayoutHelper.addWithInlineHelp(this.pack200CheckBox, panel, Messages2.html("mediaOptions.usePack200.help", "<a href=\"https://docs.oracle.com/javase/8/docs/technotes/guides/deploy/deployment_networking.html#JSDPG964\">Pack200 compression</a> is a compression algorithm that was designed for JAR files and achieves exceptional results, especially for large JAR files. Compression is slow, but decompression is relatively fast. Pack200 compression is only used for installers and not for archives.<p>For testing, you can turn off Pack200 compression in the \"Build\" step for builds in the IDE or with a special flag for builds from the <a href=\"install4j.cli.compiler\">command line</a>.</p><p>Some JAR files cannot be packed with Pack200 compression. See the <a href=\"install4j.concepts.mediaFiles\">help topic on media files</a> for a discussion on how to troubleshoot and tune Pack200 compression.</p>"));
        LayoutHelper.addWithInlineHelp(this.excludeSignedCheckBox, "pad 0 " + Theme.getIndent() + " 0 0", panel, Messages2.html("mediaOptions.excludeSigned.help", "Signed JARs can only be packed with Pack200 compression if they have been specially prepared, so Pack200 is disabled for signed JAR files by default.<p>If you want to pack signed JAR files, see the <a href=\"install4j.concepts.mediaFiles\">help on media files</a> for instructions.</p>"));
        LayoutHelper.addWithInlineHelp(this.shrinkRuntimeCheckBox, panel, Messages2.html("mediaOptions.shrinkRuntime.help", "If this option selected, the runtime JAR file <tt>i4jruntime.jar</tt> that contains the support classes for the installer and the API will be shrunk and all unused classed will be removed.<p>Usages from custom code and classes in generated launchers are considered during the shrinking process. If you have Java code in external launchers that uses the API, then shrinking might lead to <tt>ClassNotFoundException</tt>s at runtime. In that case, you have to disable runtime shrinking.</p><p>If a <a href=\"install4j.concepts.mergedProjects\">merged project</a> has disabled runtime shrinking, then runtime shrinking will be disabled for the main project as well.</p>"));
        return panel;
    }

    private JPanel createDataFilesPanel() {
        // One growing column holds the two options that apply only to external or downloadable
        // data files, under a described panel that explains that condition.
        JPanel panel = BorderUtil.createDescribedPanel(Messages2.message("mediaOptions.dataFilesPanel.title", "External Data Files"), Messages2.html("mediaOptions.dataFilesPanel.description", "These options are only relevant if you use the \"external\" or \"downloadable\" data file settings in the \"Data Files\" step of the <a href=\"install4j.concepts.mediaFiles\">media wizard</a>. In that case, not all distributed files are stored inside the installer but in separate data files."));
        panel.setLayout(new MigLayout("insets 0, wrap", "[grow]"));
        LayoutHelper.addWithInlineHelp(this.commonExternalFilesCheckBox, panel, Messages2.html("mediaOptions.commonExternalFiles.help", "If the \"external\" or \"downloadable\" data files options have been selected on the \"Data Files\" step of the <a href=\"install4j.concepts.mediaFiles\">media wizard</a> and this option is selected, a directory <tt>common_files.dat</tt> will be created in the media output directory during the compilation that holds the data files that can be used by all media files. This only works for installation components that have the same content for different media files."));
        LayoutHelper.addWithInlineHelp(this.createChecksumsCheckBox, panel, Messages2.html("mediaOptions.createChecksums.help", "If the \"external\" or \"downloadable\" data files options have been selected on the \"Data Files\" step of the <a href=\"install4j.concepts.mediaFiles\">media wizard</a> and this option is selected, checksum files are generated next to the data files.<p>The installer will try to download the SHA-256 checksum file first and check the downloaded data files against it.</p>"));
        return panel;
    }

    @Override
    protected void addListeners() {
        // Only the media directory button gets a listener here; the SBOM chooser buttons receive
        // their handlers when createSbomChooserButton builds them.
        super.addListeners();
        this.mediaDirButton.addActionListener(actionEvent -> chooseMediaDir());
    }

    private void chooseMediaDir() {
        // Opens a directory chooser with the project file passed as the starting point. A null
        // result leaves the field and the frame unchanged. A chosen directory is written into the
        // field as its path string, passed to frame.setProjectFile, and then modified() is called.
        ProjectFrame frame = getFrame();
        File file = FileChooserDialogs.chooseDirectory(frame, frame.getProjectFile(), Messages2.message("mediaOptions.chooseMediaDir.title", "Choose media file output directory"));
        if (file != null) {
            this.mediaDirField.setValue(file.toString());
            frame.setProjectFile(file);
            modified();
        }
    }

    // help text showing the variable selector icon and the wizard step where names can be overridden
    private String buildFilePatternHelp() {
        // The alt text for the variable selector icon comes from an existing message key, so no
        // new default text is needed here.
        String altText = Messages2.messageRef("applicationInfo.icon.variableSelector.alt");
        // Placeholder 0 is filled with the HTML for the variable icon and placeholder 1 with the
        // breadcrumb of the media file name screen. The quoted brace in $'{'compiler:sys.setName}
        // keeps that text from being read as a placeholder, so the variable is shown literally.
        return Messages2.buildHtml("mediaOptions.mediaFilePattern.help", "The default rule for naming your <a href=\"install4j.concepts.mediaFiles\">media files</a>. The expression should contain <a href=\"install4j.concepts.variables\">system compiler variables</a> and be different for each media file.<p>Click on the {0,comment:variable selector icon} to insert a compiler variable. The <tt>$'{'compiler:sys.setName}</tt> variable allows you to use the display name of the media file.</p><p>If two media file names are equal, the build will fail. If variables are not sufficient for your naming strategy, you can override the media file name in the \"{1,comment:media wizard step}\" step of in the media wizard.</p>").format(BorderUtil.iconHtml(VariableChooserButton.variableIcon, altText), CustomizeDefaultsScreen.breadcrumbOf(MediaFileNameScreen.TITLE));
    }
}
