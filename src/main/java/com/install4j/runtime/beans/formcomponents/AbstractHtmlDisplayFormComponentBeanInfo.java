/*
 * Bean info base for form components that show HTML or plain text. The constructor registers a
 * text source property with two dependent properties, a file and direct text, each visible only
 * for the matching source. It also adds caret position, variable name and height properties, a
 * fill-vertical descriptor, widget style properties and enumeration mappers. The kind argument
 * changes only labels and description wording, with "license" treated specially. validateBean
 * requires the dependent property that matches the chosen text source.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FileContentType;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.misc.RunExecutableActionBeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.screens.components.TextSource;

public abstract class AbstractHtmlDisplayFormComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {
    public static final String PROPERTY_TEXT_SOURCE = "textSource";
    public static final String PROPERTY_DISPLAYED_TEXT = "displayedText";
    public static final String PROPERTY_DISPLAYED_TEXT_FILE = "displayedTextFile";
    public static final String PROPERTY_VARIABLE_NAME = "variableName";
    /**
     * These two property names are private because they are used only inside this class.
     */
    private static final String PROPERTY_DOCUMENT_UPDATE_CARET_POSITION = "documentUpdateCaretPosition";
    private static final String PROPERTY_HEIGHT = "height";

    /**
     * Resolved once at class initialization and shared by both file descriptor variants.
     */
    public static final String HTML_AND_TEXT_FILES_FILTER_NAME = FormComponentBeanMessages.message("html.and.text.files.filter.name","HTML and text files");

    public AbstractHtmlDisplayFormComponentBeanInfo(String name, @NonLocalized String description, String kind, Class<? extends HtmlDisplayFormComponent> beanClass) {
        super(name, description, FormComponentCategories.SPECIAL_SELECTORS, null, beanClass);
        // The text source property must exist before the descriptors that name it as their parent
        // property.
        addPropertyDescriptor(categoryHtmlDisplay(createTextSourceDescriptor(beanClass, kind)));
        // The file property shows only when the text source is FILE and the direct text only when
        // it is DIRECT.
        addPropertyDescriptor(reparent(createDisplayedTextFileDescriptor(beanClass, kind), TextSource.FILE));
        addPropertyDescriptor(reparent(createDisplayedTextDescriptor(beanClass, kind), TextSource.DIRECT));
        addPropertyDescriptor(categoryHtmlDisplay(Install4JPropertyDescriptor.create(PROPERTY_DOCUMENT_UPDATE_CARET_POSITION, getBeanClass(), FormComponentBeanMessages.message("abstract.html.display.form.component.document.update.caret.position.label","Caret position after update"), getDocumentUpdateCaretPositionDescription())));
        // The chosen variable will hold a String, the text that was actually displayed.
        addPropertyDescriptor(categoryHtmlDisplay(Install4JPropertyDescriptor.create(PROPERTY_VARIABLE_NAME, getBeanClass(), FormComponentBeanMessages.message("abstract.html.display.form.component.variable.name.label","Variable name"), FormComponentBeanMessages.html("abstract.html.display.form.component.variable.name.description", "Optionally, you can save the actually displayed text to a variable. Enter the variable name without the installer prefix and the dollar sign. This is useful if you display localized text and want to save the actually displayed text with a \"Write text to a file\" action later on."), PROPERTY_VARIABLE_NAME).setVariableValueClass(String.class)));
        addPropertyDescriptor(categoryHtmlDisplay(Install4JPropertyDescriptor.create(PROPERTY_HEIGHT, getBeanClass(), FormComponentBeanMessages.message("abstract.html.display.form.component.height.label","Height"), FormComponentBeanMessages.html("abstract.html.display.form.component.height.description", "The height of the HTML display in pixels."))));
        FormComponentUtil.addFillVerticalDescriptor(this, getBeanDescriptor().getDisplayName());
        // Reuses the text field widget style name, filed under the component's display name.
        BeanInfoUtil.addWidgetStyleProperties(this, TextfieldComponentBeanInfo.TEXT_FIELD_STYLE_NAME, getBeanDescriptor().getDisplayName());
        // Mappers let both enums show translated labels in the editor.
        BeanInfoUtil.addEnumerationMapper(TextSource.class, FormComponentBeanMessages::autoTranslateEnumMessageRef, this);
        BeanInfoUtil.addEnumerationMapper(DocumentUpdateCaretPosition.class, FormComponentBeanMessages::autoTranslateEnumMessageRef, this);
    }

    private static Install4JPropertyDescriptor createTextSourceDescriptor(Class<? extends HtmlDisplayFormComponent> componentClass, String kind) {
        return Install4JPropertyDescriptor.create(PROPERTY_TEXT_SOURCE, componentClass, FormComponentBeanMessages.message("abstract.html.display.form.component.text.source.label","Text source"), getTextSourceDescription(descriptionSubject(kind)));
    }

    private static Install4JPropertyDescriptor createDisplayedTextFileDescriptor(Class<? extends HtmlDisplayFormComponent> componentClass, String kind) {
        // Both branches accept html, htm, txt and utf8 files with HTML content type; only the
        // label differs, "License file" versus "Text file".
        if ("license".equals(kind)) {
            return FilePropertyDescriptor.create(PROPERTY_DISPLAYED_TEXT_FILE, componentClass, FormComponentBeanMessages.message("abstract.html.display.form.component.displayed.license.file.label","License file"), getDisplayedTextFileDescription(descriptionSubject(kind)), FileSelectionMode.FILES_ONLY, new String[] {"html", "htm", "txt", "utf8"}, HTML_AND_TEXT_FILES_FILTER_NAME, "externalOrInternal").setFileContentType(FileContentType.HTML);
        } else {
            return FilePropertyDescriptor.create(PROPERTY_DISPLAYED_TEXT_FILE, componentClass, FormComponentBeanMessages.message("abstract.html.display.form.component.displayed.text.file.label","Text file"), getDisplayedTextFileDescription(descriptionSubject(kind)), FileSelectionMode.FILES_ONLY, new String[] {"html", "htm", "txt", "utf8"}, HTML_AND_TEXT_FILES_FILTER_NAME, "externalOrInternal").setFileContentType(FileContentType.HTML);
        }
    }

    private static Install4JPropertyDescriptor createDisplayedTextDescriptor(Class<? extends HtmlDisplayFormComponent> componentClass, String kind) {
        // As with the file descriptor, only the label changes between "License" and "Text"; both
        // use the html editor type.
        if ("license".equals(kind)) {
            return Install4JPropertyDescriptor.create(PROPERTY_DISPLAYED_TEXT, componentClass, FormComponentBeanMessages.message("abstract.html.display.form.component.displayed.license.label","License"), getDisplayedTextDescription(descriptionSubject(kind)), "html");
        } else {
            return Install4JPropertyDescriptor.create(PROPERTY_DISPLAYED_TEXT, componentClass, FormComponentBeanMessages.message("abstract.html.display.form.component.displayed.text.label","Text"), getDisplayedTextDescription(descriptionSubject(kind)), "html");
        }
    }

    @NonLocalized
    private static String descriptionSubject(String kind) {
        if ("license".equals(kind)) {
            return FormComponentBeanMessages.message("abstract.html.display.form.component.license.subject","license");
        } else {
            return FormComponentBeanMessages.message("abstract.html.display.form.component.text.subject","text");
        }
    }

    @NonLocalized
    private static String getTextSourceDescription(@NonLocalized String subject) {
        // Uses the translated FILE label so the recommendation in the description matches what the
        // editor displays.
        String label = FormComponentBeanMessages.autoTranslateEnumMessageRef(TextSource.class, TextSource.FILE);
        // {0} is replaced by the subject and {1} by the FILE label.
        return FormComponentBeanMessages.buildHtml("abstract.html.display.form.component.text.source.description", "The source from which the {0,comment:subject} is loaded. For multi-language installers, the \"{1,comment:text source label}\" source is recommended since it is more easily localizable than the direct entry.").format(subject, label);
    }

    @NonLocalized
    private static String getDisplayedTextFileDescription(@NonLocalized String subject) {
        return FormComponentBeanMessages.buildHtml("abstract.html.display.form.component.displayed.text.file.description", "The file from which the {0,comment:subject} is loaded.").format(subject);
    }

    @NonLocalized
    private static String getDisplayedTextDescription(@NonLocalized String subject) {
        return FormComponentBeanMessages.buildHtml("abstract.html.display.form.component.displayed.text.description", "The {0,comment:subject} that is displayed in the screen, either plain text or HTML. For HTML, the value should start with <tt>&lt;html&gt;</tt>, otherwise the plain text will be displayed. The text is displayed in a scrollable text area.").format(subject);
    }

    @NonLocalized
    private static String getDocumentUpdateCaretPositionDescription() {
        // The run-executable action's name and the END label fill {0} and {1} of the example in
        // the description.
        String actionName = RunExecutableActionBeanInfo.NAME;
        String label = FormComponentBeanMessages.autoTranslateEnumMessageRef(DocumentUpdateCaretPosition.class, DocumentUpdateCaretPosition.END);
        return FormComponentBeanMessages.buildHtml("abstract.html.display.form.component.document.update.caret.position.description", "Selects how the caret position should be moved when the displayed document is updated." +
                "<p>" +
                "For example, you could use a \"{0,comment:action name}\" action and redirect its output to a variable, " +
                "choosing the option to update the variable after each line. By selecting the value \"{1,comment:caret position label}\" and setting the text to the installer variable, " +
                "the output of the process would be displayed live." +
                "</p>").format(actionName, label);
    }

    /**
     * Unlike the file chooser variant, the display name is used as the category unchanged.
     */
    protected Install4JPropertyDescriptor categoryHtmlDisplay(Install4JPropertyDescriptor pd) {
        pd.setPropertyCategory(getBeanDescriptor().getDisplayName());
        return pd;
    }

    /**
     * Nests the descriptor under the text source property and shows it only while the current
     * source value o is the given constant; identity comparison works because TextSource values
     * are enum constants.
     */
    private static Install4JPropertyDescriptor reparent(Install4JPropertyDescriptor descriptor, TextSource source) {
        descriptor.setParentProperty(PROPERTY_TEXT_SOURCE);
        descriptor.setVisibilityDiscriminator((bean, o) -> o == source);
        return descriptor;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        // The bean must be an HtmlDisplayFormComponent, or the cast throws ClassCastException.
        TextSource textSource = ((HtmlDisplayFormComponent) bean).getTextSource();
        // For any other source value, or null, no text property is required.
        if (textSource == TextSource.FILE) {
            checkNotEmpty(PROPERTY_DISPLAYED_TEXT_FILE, bean);
        } else if (textSource == TextSource.DIRECT) {
            checkNotEmpty(PROPERTY_DISPLAYED_TEXT, bean);
        }
    }
}
