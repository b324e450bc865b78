/*
 * Callback interface, with a single method, notified when the id display setting changes.
 */
package com.install4j.config;

public interface IdDisplayListener {
     void idDisplaySettingChanged();
}
