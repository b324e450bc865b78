/*
 * Keeps the project's language choices and moves them to and from XML: one principal language, an
 * ordered list of additional languages and two selection flags. The principal language is a single
 * object created in the constructor, so reading updates it in place, while additional languages
 * are rebuilt as new objects on each read. writeTo and readFrom both take the parent of the
 * languages element, so a written tree reads back when given the same parent. Change listeners are
 * forwarded to the principal language as well as to this node.
 */
package com.install4j.config.project;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.framework.beans.model.BaseState;
import com.install4j.launcher2.ProjectFile;
import com.install4j.settings.config.LanguageSetting;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * The languages of the project: the principal language, the additional languages the installer
 * offers, and how the language is selected when the installer starts.
 */
@XsdComplexType
public class ProjectConfig extends BaseState {
    @XsdElementName
    @XsdDoc("Languages of the installers. \u2192 doc/concepts/localization.md")
    private static final String ELEMENT_NAME = "languages";
    @XsdDoc("When true, the language selection dialog is skipped if the system language is one of the project languages.")
    private static final String SKIP_SELECTION_ATTR = "skipLanguageSelection";
    @XsdDoc("When true, the language selection dialog is shown in the principal language.")
    private static final String SELECTION_IN_PRINCIPAL_ATTR = "languageSelectionInPrincipalLanguage";
    @XsdDoc("The principal language of the project.")
    private static final String PRINCIPAL_ELEMENT = "principalLanguage";
    @XsdDoc("Languages the installer offers besides the principal language.")
    private static final String ADDITIONAL_ELEMENT = "additionalLanguages";

    private boolean skipSelectionIfDetected = false;
    private boolean selectionInPrincipalLanguage = false;
    /**
     * Final and never replaced, so references handed out by getPrincipalLanguage stay valid across
     * reads.
     */
    private final LanguageSetting principalLanguage;
    /**
     * Order is kept on write and read, and getLanguages lists these after the principal language.
     */
    private final List<LanguageSetting> additionalLanguages = new ArrayList<>();

    public ProjectConfig(ProjectFile root) {
        super(root);
        principalLanguage = new LanguageSetting(root);
    }

    public LanguageSetting getPrincipalLanguage() {
        return principalLanguage;
    }

    /**
     * The live list of additional languages.
     */
    public List<LanguageSetting> getAdditionalLanguages() {
        return additionalLanguages;
    }

    /**
     * The principal language followed by the additional languages, as a new list.
     */
    public List<LanguageSetting> getLanguages() {
        // For example, a principal language plus two additional ones gives a list of three with
        // the principal at index 0; changing this list does not change the config.
        List<LanguageSetting> languages = new ArrayList<>();
        languages.add(principalLanguage);
        languages.addAll(additionalLanguages);
        return languages;
    }

    public boolean isSkipSelectionIfDetected() {
        return skipSelectionIfDetected;
    }

    public void setSkipSelectionIfDetected(boolean skipSelectionIfDetected) {
        firePropertyChange(SKIP_SELECTION_ATTR, this.skipSelectionIfDetected, skipSelectionIfDetected);
        this.skipSelectionIfDetected = skipSelectionIfDetected;
    }

    public boolean isSelectionInPrincipalLanguage() {
        return selectionInPrincipalLanguage;
    }

    public void setSelectionInPrincipalLanguage(boolean selectionInPrincipalLanguage) {
        firePropertyChange(SELECTION_IN_PRINCIPAL_ATTR, this.selectionInPrincipalLanguage, selectionInPrincipalLanguage);
        this.selectionInPrincipalLanguage = selectionInPrincipalLanguage;
    }

    @Override
    public void addChangeListener(PropertyChangeListener listener) {
        super.addChangeListener(listener);
        // Only the principal language gets the listener here; entries of the additional list are
        // not registered by this method.
        principalLanguage.addChangeListener(listener);
    }

    @Override
    public void removeChangeListener(PropertyChangeListener listener) {
        super.removeChangeListener(listener);
        principalLanguage.removeChangeListener(listener);
    }

    @Override
    public void writeTo(Element parent) {
        Element element = new Element(ELEMENT_NAME);
        writeAttribute(element, SKIP_SELECTION_ATTR, skipSelectionIfDetected, false);
        writeAttribute(element, SELECTION_IN_PRINCIPAL_ATTR, selectionInPrincipalLanguage, false);
        // Each language writes itself into an element created here: principalLanguage for the
        // principal one, and one LanguageSetting.ELEMENT_NAME element per additional language.
        // readFrom hands those same elements to each language's readFrom.
        Element principalElement = new Element(PRINCIPAL_ELEMENT);
        principalLanguage.writeTo(principalElement);
        element.addContent(principalElement);
        Element additionalElement = new Element(ADDITIONAL_ELEMENT);
        for (LanguageSetting language : additionalLanguages) {
            Element languageElement = new Element(LanguageSetting.ELEMENT_NAME);
            language.writeTo(languageElement);
            additionalElement.addContent(languageElement);
        }
        // readFrom treats a missing additionalLanguages element the same as an empty one, so both
        // stored forms load as an empty list.
        addChildIfNotEmpty(additionalElement, element);
        parent.addContent(element);
    }

    /**
     * A missing element leaves the settings as they are; the additional languages are replaced
     * by those read.
     */
    @Override
    public void readFrom(Element parent) {
        Element element = parent.getChild(ELEMENT_NAME);
        if (element == null) {
            // Nothing is reset when the element is missing, so the flags, the principal language
            // and the additional list keep their current values.
            return;
        }
        skipSelectionIfDetected = readAttribute(element, SKIP_SELECTION_ATTR, skipSelectionIfDetected);
        selectionInPrincipalLanguage = readAttribute(element, SELECTION_IN_PRINCIPAL_ATTR, selectionInPrincipalLanguage);
        Element principalElement = element.getChild(PRINCIPAL_ELEMENT);
        if (principalElement != null) {
            principalLanguage.readFrom(principalElement);
        }
        // Cleared before reading so that a second read replaces the list rather than appending to
        // it; this also runs when there is no additionalLanguages element, which leaves the list
        // empty.
        additionalLanguages.clear();
        Element additionalElement = element.getChild(ADDITIONAL_ELEMENT);
        if (additionalElement != null) {
            for (Element languageElement : additionalElement.getChildren(LanguageSetting.ELEMENT_NAME)) {
                LanguageSetting language = new LanguageSetting(getRoot());
                language.readFrom(languageElement);
                additionalLanguages.add(language);
            }
        }
    }
}
