/*
 * Callback given one enabled manifest entry; returns whether it was accepted.
 */
package com.install4j.bean.selector.scan;

import java.util.Map;
import java.util.jar.Attributes;

public interface EntryHandler {
    public boolean accept(Map.Entry<String, Attributes> e);
}
