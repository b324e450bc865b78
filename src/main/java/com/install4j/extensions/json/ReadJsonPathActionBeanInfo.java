/*
 * Describes the "read value" JSON action to install4j. The constructor passes NAME, the HTML
 * description and ReadJsonPathAction to the shared read-action bean info, adds the common
 * properties, then registers the JSONPath and the result-variable properties. The help texts are
 * built from English templates whose placeholders are filled with the JSONPath link and the
 * indefinite-expression note.
 */
package com.install4j.extensions.json;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.json.AbstractReadJsonPathActionBeanInfo;
import com.install4j.runtime.beans.actions.json.JsonBeanInfoHelper;

@BeanInfo
public class ReadJsonPathActionBeanInfo extends AbstractReadJsonPathActionBeanInfo {
    /**
     * Public and computed once when the class initializes, because ModifyJsonPathActionBeanInfo
     * quotes this name in its variable-name help.
     */
    @NonLocalized
    public static final String NAME = JsonBeanMessages.message("read.json.path.action.name", "Read value from a JSON file");

    /**
     * Uses the same sequence as the count action: super first, so getBeanClass() is set, then the
     * common properties, then the action-specific ones.
     */
    public ReadJsonPathActionBeanInfo() {
        super(NAME, describeAction(), ReadJsonPathAction.class);
        addCommonProperties();
        addPropertyDescriptor(Install4JPropertyDescriptor.create
                ("jsonPath", getBeanClass(), JsonBeanInfoHelper.DISPLAY_NAME_JSON_PATH, describeJsonPath()));

        // setVariableValueClass(Object.class) is used because the result may be a String, Integer,
        // Double, Boolean, List or Map, as the help text lists.
        addPropertyDescriptor(Install4JPropertyDescriptor.create
                ("variableName", getBeanClass(), JsonBeanMessages.message("read.json.path.action.variable.name.label", "Variable name for result"),
                        JsonBeanMessages.html("read.json.path.action.variable.name.description", "<p>The name of the variable that will be set with the value of the result. Enter the variable without the installer prefix and the dollar sign.</p><p>The variable value is a JSON value. A JSON value is one of</p><ul><li>a primitive JSON value (<tt>java.lang.String</tt>, <tt>java.lang.Integer</tt>, <tt>java.lang.Double</tt>, <tt>java.lang.Boolean</tt>)</li><li>a <tt>java.lang.List</tt> for JSON arrays. The list values are JSON values.</li><li>a <tt>java.lang.Map</tt> for JSON objects. The map keys are <tt>java.lang.String</tt> values, and the map values are JSON values.</li></ul>"), "variableName")
                        .setVariableValueClass(Object.class));
    }

    @NonLocalized
    private static String describeAction() {
        String jsonPathLink = JsonBeanInfoHelper.getJsonPathLink();
        return JsonBeanMessages.buildHtml("read.json.path.action.description", "Read one or multiple values from a JSON file as specified by a {0,comment:JSONPath link} expression and save the result to an installer variable.").format(jsonPathLink);
    }

    /**
     * Fills {0} with the JSONPath link and {1} with INDEFINITE_EXPRESSION_INFO, in that order.
     */
    @NonLocalized
    private static String describeJsonPath() {
        String jsonPathLink = JsonBeanInfoHelper.getJsonPathLink();
        String indefiniteExpressionInfo = JsonBeanInfoHelper.INDEFINITE_EXPRESSION_INFO;
        return JsonBeanMessages.buildHtml("read.json.path.action.json.path.description", "<p>The {0,comment:JSONPath link} expression whose values should be read. If the path is indefinite {1,comment:indefinite expression info}, the result will always be a <tt>java.lang.List</tt> of JSON values.</p><p>Example for reading a list of values: <tt>$.store.book[*].author</tt><br/> Example for reading a single value: <tt>$.store.book[0].author</tt></p>").format(jsonPathLink, indefiniteExpressionInfo);
    }
}
