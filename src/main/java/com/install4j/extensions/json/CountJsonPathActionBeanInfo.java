/*
 * Describes the "count occurrences" JSON action to install4j. The constructor passes the display
 * name, the HTML description and the action class to the shared read-action bean info, adds the
 * common properties, and then registers the JSONPath property and the integer result variable. All
 * user-facing text comes from JsonBeanMessages under "count.json.path.action.*" keys, with an
 * English default beside each key.
 */
package com.install4j.extensions.json;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.json.AbstractReadJsonPathActionBeanInfo;
import com.install4j.runtime.beans.actions.json.JsonBeanInfoHelper;

@BeanInfo
public class CountJsonPathActionBeanInfo extends AbstractReadJsonPathActionBeanInfo {

    /**
     * The superclass must be built first, because getBeanClass() in the descriptor calls below
     * returns the CountJsonPathAction class given to it here.
     */
    public CountJsonPathActionBeanInfo() {
        super(JsonBeanMessages.message("count.json.path.action.name", "Count occurrences in a JSON file"), describeAction(), CountJsonPathAction.class);
        addCommonProperties();
        // The "jsonPath" string names the bean property on the action class, so it must match that
        // property exactly; the label is shared through JsonBeanInfoHelper.
        addPropertyDescriptor(Install4JPropertyDescriptor.create
                ("jsonPath", getBeanClass(), JsonBeanInfoHelper.DISPLAY_NAME_JSON_PATH, describeJsonPath()));
        // The last argument, "variableName", and setVariableValueClass(Integer.class) declare the
        // variable as holding an Integer; the read action declares Object instead.
        addPropertyDescriptor(Install4JPropertyDescriptor.create
                ("variableName", getBeanClass(), JsonBeanMessages.message("count.json.path.action.variable.name.label", "Variable name"),
                        JsonBeanMessages.html("count.json.path.action.variable.name.description", "The name of the variable that will be set to the result of the count as a <tt>java.lang.Integer</tt>. Enter the variable without the installer prefix and the dollar sign. If the JSONPath cannot be found, the variable value will be zero."), "variableName")
                        .setVariableValueClass(Integer.class));
    }

    /**
     * Builds the HTML text by filling placeholder {0} of the English template with the link from
     * JsonBeanInfoHelper.getJsonPathLink().
     */
    @NonLocalized
    private static String describeAction() {
        String jsonPathLink = JsonBeanInfoHelper.getJsonPathLink();
        return JsonBeanMessages.buildHtml("count.json.path.action.description", "Count the occurrences of a {0,comment:JSONPath link} expression in a JSON file and save the result to an installer variable.").format(jsonPathLink);
    }

    /**
     * Only placeholder {0} is filled here, with INDEFINITE_EXPRESSION_INFO; this template has no
     * link placeholder.
     */
    @NonLocalized
    private static String describeJsonPath() {
        String indefiniteExpressionInfo = JsonBeanInfoHelper.INDEFINITE_EXPRESSION_INFO;
        return JsonBeanMessages.buildHtml("count.json.path.action.json.path.description", "The JSONPath whose occurrences should be counted.<p>An indefinite expression {0,comment:indefinite expression info} counts the number of matches, a definite expression pointing to a JSON array counts the number of array elements, and a definite expression pointing to a JSON object counts the number of keys. For other definite expressions, the count will be 1 if a match is found and 0 if no match was found.</p><p>Example : <tt>$.store.book[?(@.price &lt; 10)]</tt></p>").format(indefiniteExpressionInfo);
    }
}
