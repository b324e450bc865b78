package com.install4j.launcher2;

import java.util.ResourceBundle;

/**
 * Supplies the messages that ${i18n:key} references are expanded against.
 */
public interface ResolveContext {
    ResourceBundle getResourceBundle();
}
