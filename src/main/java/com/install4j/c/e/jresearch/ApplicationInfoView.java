/*
 * Provides the wizard step where the application's general details are edited and checked.
 * createComponents builds five bound text fields, and layoutComponents places them in a
 * three-column grid with labels, examples and help texts. load binds each field to a getter and
 * setter of the project's general config. validateInput reads the stored config rather than the
 * field text and stops at the first empty required value, checking in the order full name, short
 * name, version. The step declares itself non-optional.
 */
package com.install4j.c.e.jresearch;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.BorderUtil;
import com.install4j.undo.BoundTextField;
import com.install4j.undo.ValueSource;
import com.install4j.config.ApplicationConfig;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.sections.WizardStep;
import com.install4j.editor.variables.TextVariableChooserButton;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class ApplicationInfoView extends WizardStep {
    /**
     * Resolved once when the class is loaded, through the message lookup with the given English
     * default text.
     */
    public static final String viewTitle = Messages2.message("applicationInfo.view.title", "Application Info");

    /**
     * Public component names that createComponents assigns to the five fields with setName.
     */
    public static final String FULL_NAME_FIELD = "fullNameTextField";
    public static final String SHORT_NAME_FIELD = "shortNameTextField";
    public static final String VERSION_FIELD = "versionTextField";
    public static final String PUBLISHER_FIELD = "publisherTextField";
    public static final String PUBLISHER_WEB_FIELD = "publisherWebTextField";
    /**
     * These stay null until createComponents runs, and both load and the validation errors use
     * them, so component creation has to come first.
     */
    private BoundTextField fullNameField;
    private BoundTextField shortNameField;
    private BoundTextField versionField;
    private BoundTextField publisherField;
    private BoundTextField publisherWebField;

    public ApplicationInfoView(ProjectFrame frame, boolean stacked) {
        super(frame, stacked);
    }

    @Override
    public String getTitle() {
        return viewTitle;
    }

    @Override
    public String getHeaderText() {
        return Messages2.text("applicationInfo.header", "In this step, you can enter general information about your application. This information will be used by other parts of the configuration. Text field with bold labels must be filled in.");
    }

    @Override
    protected void load(boolean firstLoad) {
        // super.load runs first, then every load rebinds all five fields to the general config
        // fetched from the frame at that moment, so a config object replaced between loads is
        // picked up.
        super.load(firstLoad);

        ApplicationConfig applicationConfig = getFrame().getConfig().getGeneralConfig();
        fullNameField.bind(applicationConfig::getFullName, applicationConfig::setName);
        shortNameField.bind((ValueSource<String>) applicationConfig::getShortName, applicationConfig::setShortName);
        versionField.bind((ValueSource<String>) applicationConfig::getVersion, applicationConfig::setVersion);
        publisherField.bind((ValueSource<String>) applicationConfig::getPublisher, applicationConfig::setPublisher);
        publisherWebField.bind((ValueSource<String>) applicationConfig::getPublisherWeb, applicationConfig::setPublisherWeb);
    }

    @Override
    public boolean validateInput() {

        // Checks use the stored values trimmed, so a value made only of spaces counts as missing;
        // for example "   " trims to "" and fails. Publisher and publisher URL are not checked at
        // all.
        ApplicationConfig appConfig = getApplicationConfig();

        if (appConfig.getFullName(false).trim().isEmpty()) {
            // Each failing check calls lateInit, shows the error against its field and returns
            // false at once, so only the first missing value is reported.
            lateInit();
            showValidationError(Messages2.message("applicationInfo.name.missing.message", "Please enter the name of the application."), fullNameField);
            return false;
        }

        if (appConfig.getShortName(false).trim().isEmpty()) {
            lateInit();
            showValidationError(Messages2.message("applicationInfo.shortName.missing.message", "Please enter the short name of the application."), shortNameField);
            return false;
        }

        if (appConfig.getVersion(false).trim().isEmpty()) {
            lateInit();
            showValidationError(Messages2.message("applicationInfo.version.missing.message", "Please enter the version of the application."), versionField);
            return false;
        }

        // With all three required values present, the result is whatever the parent step's
        // validation returns.
        return super.validateInput();
    }

    @Override
    protected boolean isOptional() {
        return false;
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        ProjectFrame frame = getFrame();

        fullNameField = new BoundTextField(this, frame);
        // Only the full name field gets the showI18nVariables client property, matching its help
        // text about entering an i18n variable.
        fullNameField.putClientProperty("showI18nVariables", Boolean.TRUE);
        fullNameField.setName(FULL_NAME_FIELD);

        // Short name and version are created with 30 columns; the other three fields use the
        // constructor without a column count.
        shortNameField = new BoundTextField(30, this, frame);
        shortNameField.setName(SHORT_NAME_FIELD);

        versionField = new BoundTextField(30, this, frame);
        versionField.setName(VERSION_FIELD);

        publisherField = new BoundTextField(this, frame);
        publisherField.setName(PUBLISHER_FIELD);

        publisherWebField = new BoundTextField(this, frame);
        publisherWebField.setName(PUBLISHER_WEB_FIELD);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        // Three columns: label, a growing field column, and an example column after an unrelated
        // gap; wrap with no count starts a new row after every third cell.
        setLayout(new MigLayout("insets 0, wrap", "[][grow]unrel[]"));

        // skip 2 puts the Examples heading in the third column above the example texts, with an
        // unrelated-size gap before the first field row.
        add(BorderUtil.decorateLabel(new JLabel(Messages2.message("applicationInfo.examples.label", "Examples:"))), "skip 2, wrap unrel");

        // Each addLabeledField call gets a label, an example text, the field, this panel, two
        // flags and help; the first flag is true only for full name, short name and version, the
        // three values validateInput requires, and the second is false only for the two 30-column
        // fields.
        addLabeledField(Messages2.message("applicationInfo.fullName.label", "Full name"), Messages2.message("applicationInfo.fullName.example", "My Application"), fullNameField, this, true, true, getFullNameHelp());

        addLabeledField(Messages2.message("applicationInfo.shortName.label", "Short name"), Messages2.message("applicationInfo.shortName.example", "myapp"), shortNameField, this, true, false, Messages2.html("applicationInfo.shortName.help", "The alternative short name for situations where there is limited space for displaying a name or where a name should be as short as possible. The short name is used to create suggestions for installation directories in the <a href=\"install4j.concepts.mediaFiles\">Media step</a>. It may not contain spaces."));

        addLabeledField(Messages2.message("applicationInfo.version.label", "Version"), Messages2.message("applicationInfo.version.example", "3.1.1"), versionField, this, true, false, Messages2.html("applicationInfo.version.help", "The version number of your application. For the auto-update mechanism to be able to detect a new version, the syntax of your version numbers must <a href=\"install4j.concepts.versionNumbers\">satisfy certain requirements</a>.<p>To override this value from <a href=\"install4j.cli.compiler\">the command line</a>, <a href=\"install4j.cli.gradle\">Gradle</a> <a href=\"install4j.cli.maven\">Maven</a> or <a href=\"install4j.cli.ant\">Ant</a>, there are special flags or task properties, so you do not have to use a compiler variable.</p>"));

        addLabeledField(Messages2.message("applicationInfo.publisher.label", "Publisher"), Messages2.message("applicationInfo.publisher.example", "My Company"), publisherField, this, false, true, Messages2.text("applicationInfo.publisher.help", "The name of your company or your own name. This is used for the support information dialog in the Windows control panel and in archive formats that support publisher information like RPM."));

        addLabeledField(Messages2.message("applicationInfo.publisherUrl.label", "Publisher URL"), Messages2.message("applicationInfo.publisherUrl.example", "https://mycompany.com"), publisherWebField, this, false, true, Messages2.text("applicationInfo.publisherUrl.help", "The web address of your company. This is used for the support information dialog in the Windows control panel and in archive formats that support publisher information like RPM."));

    }

    /**
     * Fills the {0} placeholder of the help HTML with inline HTML for the variable chooser icon
     * and its alt text, so the help shows the same icon the user clicks.
     */
    @NotNull
    @NonLocalized
    private String getFullNameHelp() {
        return Messages2.buildHtml("applicationInfo.fullName.help", "The long name is used for presenting the name of your application in the installer.<p>This name can be <a href=\"install4j.concepts.localization\">localized</a> by entering an i18n variable. Click on the {0,comment:variable selector icon} to choose a message. On macOS, this name is used for the name of the installer application bundle and is localized in the Finder.</p>")
                .format(BorderUtil.iconHtml(TextVariableChooserButton.variableIcon, Messages2.message("applicationInfo.icon.variableSelector.alt", "variable selector button")));
    }

}
