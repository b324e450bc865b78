/*
 * Collects the YAML path property name, its label and an HTML description of the path syntax so
 * that YAML bean infos share one definition. The private constructor keeps the class from being
 * instantiated.
 */
package com.install4j.runtime.beans.actions.yaml;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.runtime.beans.actions.ActionBeanMessages;

public class YamlBeanInfoHelper {

    public static final String PROPERTY_PATH = "path";

    @NonLocalized
    public static final String DISPLAY_NAME_PATH = ActionBeanMessages.message("yaml.path.label", "Path");

    private YamlBeanInfoHelper() {
    }

    @NonLocalized
    public static String getPathSyntaxInfo() {
        return ActionBeanMessages.html("yaml.path.syntax.info",
                "<p>The path syntax addresses a single node in the YAML document:</p>" +
                "<ul>" +
                "<li><tt>$.key</tt> addresses a mapping key</li>" +
                "<li><tt>$['key']</tt> addresses a mapping key that contains dots or special characters</li>" +
                "<li><tt>$[0]</tt> addresses a list index</li>" +
                "</ul>" +
                "<p>Segments can be combined, for example <tt>$.servers[0].host</tt>. Keys are matched by their string form, so <tt>$.8020</tt> matches the numeric key <tt>8020</tt>.</p>");
    }
}
