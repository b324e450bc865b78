/*
 * Adds the settings of a Debian package to the shared media file state: bzip2 compression, a
 * description and a maintainer e-mail for the control file, and an architecture with its own
 * enable flag. createCompiler hands this object to a DebBuilder. Saving and loading extend the
 * base class after calling super, and the package name is derived from the project's short name.
 */
package com.install4j.config.media;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.unix.DebBuilder;
import com.install4j.config.Install4JConfig;
import com.install4j.launcher2.ProjectFile;

import java.util.Locale;

import org.jdom2.Element;

/**
 * Linux DEB media file: a .deb package installable with dpkg and apt.
 */
@XsdComplexType
public class DebMediaSet extends PackageMediaBase {
    @XsdElementName
    @XsdDoc("Linux DEB media set: produces a .deb installable via dpkg/apt. \u2192 doc/concepts/mediaFiles.md (DEB package)")
    public static final String typeName = "linuxDeb";

    /**
     * Starting display name, set by initDisplayName during the base constructor.
     */
    private static final String displayName = "Linux Deb Archive";
    private static final String DEFAULT_PRIORITY = "optional";

    @XsdDoc("When true, the package data is compressed with bzip2 instead of gzip.")
    private static final String USE_BZIP2_KEY = "bzip2";
    @XsdDoc("Description written into the package control file.")
    private static final String DESCRIPTION_KEY = "description";
    @XsdDoc("Maintainer e-mail written into the package control file.")
    private static final String MAINTAINER_EMAIL_KEY = "maintainerEmail";
    @XsdDoc("When true, the architecture below is written into the package; otherwise it is 'all'.")
    private static final String ARCHITECTURE_SET_KEY = "architectureSet";
    @XsdDoc("Debian architecture of the package, such as 'amd64' or 'arm64'.")
    private static final String ARCHITECTURE_KEY = "architecture";

    private static final String DEFAULT_EMPTY = "";
    /**
     * Used both as the field's start value and as the writeAttribute default; the two must stay
     * equal for an absent attribute to read back as amd64.
     */
    private static final String DEFAULT_ARCHITECTURE = "amd64";

    private boolean useBzip2 = false;
    private String archiveDescription = DEFAULT_EMPTY;
    private String maintainerEmail = DEFAULT_EMPTY;
    private boolean architectureSet = false;
    /**
     * Kept even while architectureSet is false, so turning the flag back on restores the last
     * value.
     */
    private String architecture = DEFAULT_ARCHITECTURE;

    public DebMediaSet(ProjectFile p) {
        super(p, typeName);
    }

    @Override
    public void initDisplayName() {
        // Runs inside the base class constructor, before this class's field initialisers; it uses
        // only the static displayName, which is already set.
        setDisplayName(displayName);
    }

    @Override
    public AbstractInstallerCompiler createCompiler(MediaCompiler compiler) {
        return new DebBuilder(this, compiler);
    }

    public boolean isUseBzip2() {
        return useBzip2;
    }

    public void setUseBzip2(boolean useBzip2) {
        firePropertyChange(USE_BZIP2_KEY, this.useBzip2, useBzip2);
        this.useBzip2 = useBzip2;
    }

    public String getArchiveDescription(boolean expandVariables) {
        return expandVariable(archiveDescription, expandVariables);
    }

    public void setArchiveDescription(String archiveDescription) {
        firePropertyChange(DESCRIPTION_KEY, this.archiveDescription, archiveDescription);
        this.archiveDescription = archiveDescription;
    }

    public String getMaintainerEmail(boolean expandVariables) {
        return expandVariable(maintainerEmail, expandVariables);
    }

    public void setMaintainerEmail(String maintainerEmail) {
        firePropertyChange(MAINTAINER_EMAIL_KEY, this.maintainerEmail, maintainerEmail);
        this.maintainerEmail = maintainerEmail;
    }

    public boolean isArchitectureSet() {
        return architectureSet;
    }

    public void setArchitectureSet(boolean architectureSet) {
        firePropertyChange(ARCHITECTURE_SET_KEY, this.architectureSet, architectureSet);
        this.architectureSet = architectureSet;
    }

    public String getArchitecture(boolean expandVariables) {
        return expandVariable(architecture, expandVariables);
    }

    public void setArchitecture(String architecture) {
        firePropertyChange(ARCHITECTURE_KEY, this.architecture, architecture);
        this.architecture = architecture;
    }

    /**
     * The Debian priority of the package.
     */
    public String getPriority(boolean expandVariables) {
        // The argument is ignored, and the result is always the constant optional.
        return DEFAULT_PRIORITY;
    }

    /**
     * The package name: the project's short name in lower case with every character that Debian
     * does not allow in package names replaced by '-'.
     */
    public String getPackageName() {
        // The short name with variables resolved.
        String shortName = ((Install4JConfig)getRoot()).getGeneralConfig().getShortName(true);
        // Lower-casing with Locale.ROOT comes first, so capitals survive as letters whatever the
        // default locale is. Then each character outside a-z, 0-9, '+', '.' and '-' becomes '-'.
        // Example: 'My App_2' gives 'my app_2', then 'my-app-2'; non-ASCII letters such as 'é'
        // also become '-'.
        return shortName.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9+.-]", "-");
    }

    @Override
    protected void saveToElement(Element el) {
        super.saveToElement(el);
        // Written after the base attributes. Each default equals the field's start value, so
        // loading an element without these attributes keeps the start values.
        writeAttribute(el, USE_BZIP2_KEY, useBzip2, false);
        writeAttribute(el, DESCRIPTION_KEY, archiveDescription, DEFAULT_EMPTY);
        writeAttribute(el, MAINTAINER_EMAIL_KEY, maintainerEmail, DEFAULT_EMPTY);
        writeAttribute(el, ARCHITECTURE_SET_KEY, architectureSet, false);
        writeAttribute(el, ARCHITECTURE_KEY, architecture, DEFAULT_ARCHITECTURE);
    }

    @Override
    protected void loadFromElement(Element el) {
        super.loadFromElement(el);
        // Each read falls back to the current field value, so a missing attribute keeps what the
        // field initialiser set.
        useBzip2 = readAttribute(el, USE_BZIP2_KEY, useBzip2);
        archiveDescription = readAttribute(el, DESCRIPTION_KEY, archiveDescription);
        maintainerEmail = readAttribute(el, MAINTAINER_EMAIL_KEY, maintainerEmail);
        architectureSet = readAttribute(el, ARCHITECTURE_SET_KEY, architectureSet);
        architecture = readAttribute(el, ARCHITECTURE_KEY, architecture);
    }
}
