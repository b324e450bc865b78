/*
 * Registers the scrollable HTML or plain-text display by passing its localized name, description,
 * the text category "text" and the component class to the shared HTML display bean-info.
 */
package com.install4j.runtime.beans.formcomponents;

@com.install4j.runtime.beans.BeanInfo
public class HtmlDisplayFormComponentBeanInfo extends AbstractHtmlDisplayFormComponentBeanInfo {

    public static final String NAME = FormComponentBeanMessages.message("html.display.form.component.name", "HTML or text display");

    public HtmlDisplayFormComponentBeanInfo() {
        super(NAME, FormComponentBeanMessages.html("html.display.form.component.description", "A scroll panel that displays HTML or plain text. The HTML or plain text is easily localizable because the file selection allows you to enter separate files for all supported languages."), "text", HtmlDisplayFormComponent.class);
    }
}
