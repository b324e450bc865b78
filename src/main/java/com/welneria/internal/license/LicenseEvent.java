package com.welneria.internal.license;

import java.util.EventObject;

/**
 * Carries nothing beyond its source and is delivered through LicenseListener.
 */
public class LicenseEvent extends EventObject {
    /**
     * Constructs a LicenseEvent object.
     *
     * @param source The object on which the event initially occurred.
     * @throws IllegalArgumentException if source is null.
     */
    public LicenseEvent(Object source) {
        super(source);
    }
}
