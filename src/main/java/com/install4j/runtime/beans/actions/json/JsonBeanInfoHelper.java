/*
 * Holds shared strings for JSON actions: the jsonPath property key, its localized display label,
 * HTML help text describing indefinite expressions, and a localized link to a JSONPath site.
 */
package com.install4j.runtime.beans.actions.json;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.runtime.beans.actions.ActionBeanMessages;

public class JsonBeanInfoHelper {
    public static final String PROPERTY_JSON_PATH = "jsonPath";

    @NonLocalized
    public static final String DISPLAY_NAME_JSON_PATH = ActionBeanMessages.message("json.path.label", "JSONPath");

    @NonLocalized
    public static final String INDEFINITE_EXPRESSION_INFO = ActionBeanMessages.html("json.indefinite.expression.info", "(containing \"<tt>..</tt>\", \"<tt>?(&lt;expression&gt;)</tt>\" or multiple array indices)");

    @NonLocalized
     public static String getJsonPathLink() {
         return ActionBeanMessages.html("json.path.link", "<a href=\"https://jsonpath.com/\">JSONPath</a>");
     }
}
