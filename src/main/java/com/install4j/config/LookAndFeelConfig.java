/*
 * Holds the installer GUI's look-and-feel settings in one project node and maps them to a "laf"
 * XML element. Each setter fires a property change with the old and new value before it assigns.
 * writeTo passes every attribute together with its default. readFrom keeps the current value for
 * any missing attribute and changes nothing when the element is absent. isConfigured checks that
 * each custom choice has the name it needs and that scaling is set. writeReportLines emits
 * label/value rows chosen by look-and-feel type and dark mode strategy.
 */
package com.install4j.config;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.runtime.installer.config.laf.DarkModeStrategy;
import com.install4j.runtime.installer.config.laf.FlatLafDarkTheme;
import com.install4j.runtime.installer.config.laf.FlatLafLightTheme;
import com.install4j.runtime.installer.config.laf.LookAndFeelType;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

@XsdComplexType
public class LookAndFeelConfig extends ProjectNode {

    @XsdElementName
    @XsdDoc("Look and feel of the installer GUI: theme selection, dark mode strategy, UI scaling. → doc/concepts/lookAndFeel.md")
    private static final String LAF_ELEMENT = "laf";
    @XsdDoc("Selects the look and feel family. `crossPlatform` uses FlatLaf themes; `native` uses the platform default; `custom` uses a user-supplied handler class.")
    private static final String TYPE_KEY = "type";
    @XsdDoc("How the installer decides between light and dark theme at runtime.")
    private static final String DARK_MODE_KEY = "darkModeStrategy";
    @XsdDoc("Selected light theme. Use `custom` together with customLightThemeName to load an IntelliJ .theme.json file.")
    private static final String LIGHT_THEME_KEY = "lightTheme";
    @XsdDoc("Selected dark theme. Use `custom` together with customDarkThemeName to load an IntelliJ .theme.json file.")
    private static final String DARK_THEME_KEY = "darkTheme";
    @XsdDoc("Resource name of an IntelliJ .theme.json shipped with the installer; used when lightTheme=\"custom\".")
    private static final String CUSTOM_LIGHT_THEME_KEY = "customLightThemeName";
    @XsdDoc("Resource name of an IntelliJ .theme.json shipped with the installer; used when darkTheme=\"custom\".")
    private static final String CUSTOM_DARK_THEME_KEY = "customDarkThemeName";
    @XsdDoc("Fully qualified class name implementing LookAndFeelHandler; used when type=\"custom\". → doc/api/")
    private static final String HANDLER_CLASS_KEY = "lookAndFeelHandlerClassName";
    @XsdDoc("UI scaling percentage applied to the installer GUI. May contain compiler variables; numeric value, '100' means no scaling.")
    private static final String UI_SCALING_KEY = "uiScalingPercentage";

    /**
     * These defaults are the initial field values and also the defaults handed to writeAttribute.
     * An attribute missing from a file therefore loads as the value given here.
     */
    private static final LookAndFeelType DEFAULT_LOOK_AND_FEEL = LookAndFeelType.CROSS_PLATFORM;
    private static final DarkModeStrategy DEFAULT_DARK_MODE_STRATEGY = DarkModeStrategy.AUTO_DETECT;
    private static final FlatLafLightTheme DEFAULT_LIGHT_THEME = FlatLafLightTheme.LIGHT_INTELLIJ;
    private static final FlatLafDarkTheme DEFAULT_DARK_THEME = FlatLafDarkTheme.DARCULA;
    private static final String DEFAULT_CUSTOM_LIGHT_THEME_NAME = "";
    private static final String DEFAULT_CUSTOM_DARK_THEME_NAME = "";
    private static final String DEFAULT_HANDLER_CLASS_NAME = "";
    private static final String DEFAULT_UI_SCALING = "100";

    private LookAndFeelType lookAndFeelType = DEFAULT_LOOK_AND_FEEL;
    private DarkModeStrategy darkModeStrategy = DEFAULT_DARK_MODE_STRATEGY;
    private FlatLafLightTheme lightTheme = DEFAULT_LIGHT_THEME;
    private FlatLafDarkTheme darkTheme = DEFAULT_DARK_THEME;
    private String customLightThemeName = DEFAULT_CUSTOM_LIGHT_THEME_NAME;
    private String customDarkThemeName = DEFAULT_CUSTOM_DARK_THEME_NAME;
    /**
     * Stored as raw text; only getScaledUiScalingPercentage expands it.
     */
    private String uiScalingPercentage = DEFAULT_UI_SCALING;
    private String handlerClassName = DEFAULT_HANDLER_CLASS_NAME;

    public LookAndFeelConfig(ProjectFile projectFile) {
        super(projectFile);
    }

    public LookAndFeelType getLookAndFeelType() {
        return lookAndFeelType;
    }

    public void setLookAndFeelType(LookAndFeelType lookAndFeelType) {
        // The event is fired before assignment, so a listener that reads the field during the
        // event still sees the old value.
        firePropertyChange(TYPE_KEY, this.lookAndFeelType, lookAndFeelType);
        this.lookAndFeelType = lookAndFeelType;
    }

    public DarkModeStrategy getDarkModeStrategy() {
        return darkModeStrategy;
    }

    public void setDarkModeStrategy(DarkModeStrategy darkModeStrategy) {
        // Same pattern as the other setters: the event fires first, then the field is assigned.
        firePropertyChange(DARK_MODE_KEY, this.darkModeStrategy, darkModeStrategy);
        this.darkModeStrategy = darkModeStrategy;
    }

    public FlatLafLightTheme getLightTheme() {
        return lightTheme;
    }

    public void setLightTheme(FlatLafLightTheme lightTheme) {
        firePropertyChange(LIGHT_THEME_KEY, this.lightTheme, lightTheme);
        this.lightTheme = lightTheme;
    }

    public FlatLafDarkTheme getDarkTheme() {
        return darkTheme;
    }

    public void setDarkTheme(FlatLafDarkTheme darkTheme) {
        firePropertyChange(DARK_THEME_KEY, this.darkTheme, darkTheme);
        this.darkTheme = darkTheme;
    }

    public String getCustomLightThemeName() {
        return customLightThemeName;
    }

    public void setCustomLightThemeName(String customLightThemeName) {
        firePropertyChange(CUSTOM_LIGHT_THEME_KEY, this.customLightThemeName, customLightThemeName);
        this.customLightThemeName = customLightThemeName;
    }

    public String getCustomDarkThemeName() {
        return customDarkThemeName;
    }

    public void setCustomDarkThemeName(String customDarkThemeName) {
        firePropertyChange(CUSTOM_DARK_THEME_KEY, this.customDarkThemeName, customDarkThemeName);
        this.customDarkThemeName = customDarkThemeName;
    }

    public String getScaledUiScalingPercentage(boolean scaled) {
        // The flag is passed straight to expandVariable. This class has no getter for the
        // unexpanded text.
        return expandVariable(uiScalingPercentage, scaled);
    }

    public void setUiScalingPercentage(String uiScalingPercentage) {
        firePropertyChange(UI_SCALING_KEY, this.uiScalingPercentage, uiScalingPercentage);
        this.uiScalingPercentage = uiScalingPercentage;
    }

    public String getHandlerClassName() {
        return handlerClassName;
    }

    public void setHandlerClassName(String handlerClassName) {
        firePropertyChange(HANDLER_CLASS_KEY, this.handlerClassName, handlerClassName);
        this.handlerClassName = handlerClassName;
    }

    public boolean isConfigured() {
        // Each clause passes when its option is unused or its name is non-blank. For example, a
        // custom light theme named "   " fails because isBlank treats whitespace as blank. The
        // theme checks apply whatever the type, so a NATIVE type with a custom dark theme and no
        // name is still not configured. The handler class is required only for CUSTOM. Scaling
        // must be non-blank in every case.
        return ((!lightTheme.isCustom() || !customLightThemeName.isBlank()) &&
                (!darkTheme.isCustom() || !customDarkThemeName.isBlank()) &&
                (lookAndFeelType != LookAndFeelType.CUSTOM || !handlerClassName.isBlank()) &&
                !uiScalingPercentage.isBlank());
    }

    @Override
    public void writeTo(Element parent) {
        Element config = new Element(LAF_ELEMENT);
        // Each value is paired with its default constant, the same one that initialised the field.
        writeAttribute(config, TYPE_KEY, lookAndFeelType, DEFAULT_LOOK_AND_FEEL);
        writeAttribute(config, DARK_MODE_KEY, darkModeStrategy, DEFAULT_DARK_MODE_STRATEGY);
        writeAttribute(config, LIGHT_THEME_KEY, lightTheme, DEFAULT_LIGHT_THEME);
        writeAttribute(config, DARK_THEME_KEY, darkTheme, DEFAULT_DARK_THEME);
        writeAttribute(config, CUSTOM_LIGHT_THEME_KEY, customLightThemeName, DEFAULT_CUSTOM_LIGHT_THEME_NAME);
        writeAttribute(config, CUSTOM_DARK_THEME_KEY, customDarkThemeName, DEFAULT_CUSTOM_DARK_THEME_NAME);
        writeAttribute(config, HANDLER_CLASS_KEY, handlerClassName, DEFAULT_HANDLER_CLASS_NAME);
        writeAttribute(config, UI_SCALING_KEY, uiScalingPercentage, DEFAULT_UI_SCALING);
        addChild(config, parent);
    }

    @Override
    public void readFrom(Element parent) {
        Element config = parent.getChild(LAF_ELEMENT);
        // A missing element leaves every field as it was; unlike the list nodes, nothing is reset.
        if (config == null) {
            return;
        }
        // Each attribute falls back to the field's current value when absent.
        lookAndFeelType = readAttribute(config, TYPE_KEY, lookAndFeelType);
        darkModeStrategy = readAttribute(config, DARK_MODE_KEY, darkModeStrategy);
        lightTheme = readAttribute(config, LIGHT_THEME_KEY, lightTheme);
        darkTheme = readAttribute(config, DARK_THEME_KEY, darkTheme);
        customLightThemeName = readAttribute(config, CUSTOM_LIGHT_THEME_KEY, customLightThemeName);
        customDarkThemeName = readAttribute(config, CUSTOM_DARK_THEME_KEY, customDarkThemeName);
        handlerClassName = readAttribute(config, HANDLER_CLASS_KEY, handlerClassName);
        uiScalingPercentage = readAttribute(config, UI_SCALING_KEY, uiScalingPercentage);
    }

    public void writeReport(PrintWriter printWriter) {
        // Starts from an empty row list. writeReportLines appends to whatever list it gets, so
        // other callers can pass rows of their own first.
        writeReportLines(printWriter, new ArrayList<>());
    }

    public void writeReportLines(PrintWriter printWriter, List<String[]> reportLines) {
        // The type row always comes first.
        reportLines.add(new String[] {ConfigMessages.formatMessageRef("installerGui.report.lookAndFeel.label"), lookAndFeelType.toString()});
        // Only CROSS_PLATFORM and CUSTOM add rows; any other type reports just the type.
        switch (lookAndFeelType) {
            case CROSS_PLATFORM:
                reportLines.add(new String[] {ConfigMessages.formatMessage("laf.report.darkModeStrategy.label", "Dark mode strategy"), darkModeStrategy.toString()});
                // Light rows appear unless dark mode is forced, and dark rows unless light mode is
                // forced. AUTO_DETECT therefore lists both themes.
                if (darkModeStrategy != DarkModeStrategy.ALWAYS_DARK) {
                    reportLines.add(new String[] {Messages2.messageRef("laf.lightTheme.label"), lightTheme.toString()});
                    // The custom name row appears only when the custom theme is selected, even if
                    // a name is stored.
                    if (lightTheme.isCustom()) {
                        reportLines.add(new String[] {ConfigMessages.formatMessage("laf.report.customLightTheme.label", "Custom IntelliJ light theme"), customLightThemeName});
                    }
                }
                if (darkModeStrategy != DarkModeStrategy.ALWAYS_LIGHT) {
                    reportLines.add(new String[] {Messages2.messageRef("laf.darkTheme.label"), darkTheme.toString()});
                    if (darkTheme.isCustom()) {
                        reportLines.add(new String[] {ConfigMessages.formatMessage("laf.report.customDarkTheme.label", "Custom IntelliJ dark theme"), customDarkThemeName});
                    }
                }
                // The raw scaling text is printed without variable expansion, followed by a
                // localized suffix; "100" becomes 100 plus that suffix.
                reportLines.add(new String[] {Messages2.messageRef("laf.uiScaling.label"), uiScalingPercentage + Messages2.messageRef("laf.uiScaling.percent.suffix")});
                break;
            case CUSTOM:
                // For CUSTOM, only the handler class name is listed; theme and scaling settings
                // are left out.
                reportLines.add(new String[] {ConfigMessages.formatMessage("laf.report.handlerClassName.label", "Look and feel handler class name"), handlerClassName});
                break;
            default:
                break;
        }
        // All rows, including any the caller supplied, go into one table.
        HtmlReportExporter.writeTable(printWriter, reportLines);
    }
}
