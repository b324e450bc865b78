/*
 * Callback with one method that receives a LicenseEvent.
 */
package com.welneria.internal.license;

public interface LicenseListener {
    void onLicenseEvent(LicenseEvent e);
}
