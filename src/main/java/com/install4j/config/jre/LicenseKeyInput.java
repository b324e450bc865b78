/*
 * Tracks install4j's license state on top of LicenseInfo. verifyKey delegates to
 * LicenseKeyVerifier and records whether the key is valid. A pending code set through
 * setPendingCode can override the code otherwise derived from the multi-platform flag in
 * ConfigDefaults. applyPendingCode either commits or discards that pending code, and clears it in
 * both cases.
 */
package com.install4j.config.jre;

import com.welneria.internal.InstallerApplication2;
import com.welneria.internal.license.LicenseInfo;
import com.welneria.internal.license.LicenseServer;
import com.install4j.Install4JApplication;
import com.install4j.config.ConfigDefaults;

public class LicenseKeyInput extends LicenseInfo {

    /**
     * getLicenseCode reports one of these two codes when no pending code is set. When save is
     * true, a pending code equal to licensedCode is what turns the licensed flag on.
     */
    public static final int licensedCode = 73;
    public static final int unlicensedCode = 63;

    private boolean licensed = false;
    private int pendingCode = 0;

    public boolean isLicensed() {
        return licensed;
    }

    @Override
    protected int verifyKey(String key) {
        // Records validity as a side effect, which getProductCode then reflects, and returns the
        // verifier's status code.
        LicenseKeyVerifier.Result result = new LicenseKeyVerifier().verify(key);
        licensed = result.isValid();
        return result.getCode();
    }

    @Override
    public String getProductCode() {
        // Prefix chosen by the licensed flag, followed by the key length: "IM13" when licensed,
        // "IW13" otherwise.
        return (licensed ? "IM" : "IW") + LicenseKeyVerifier.keyLength;
    }

    @Override
    protected boolean isInteractive() {
        return !InstallerApplication2.getInstance().isUnattended();
    }

    @Override
    protected String getEnvironmentVariableName() {
        return "INSTALL4J_LICENSE_KEY";
    }

    @Override
    protected void applyPendingCode(boolean save) {
        if (save) {
            if (pendingCode > 0) {
                licensed = pendingCode == licensedCode;
            }
            else {
                licensed = ConfigDefaults.getInstance().isMultiPlatform();
            }
        }
        pendingCode = 0;
    }

    @Override
    protected int getLicenseCode() {
        // A positive pending code wins. Otherwise the result is 73 or 63, depending on the
        // multi-platform flag.
        if (pendingCode > 0) {
            return pendingCode;
        }

        return ConfigDefaults.getInstance().isMultiPlatform() ? licensedCode : unlicensedCode;
    }

    @Override
    protected LicenseServer.ErrorHandler getServerErrorHandler() {
        return (key) -> Install4JApplication.getInstance().handleLicenseServerError(key);
    }

    public void setPendingCode(int pendingCode) {
        this.pendingCode = pendingCode;
    }

    @Override
    protected int getLicenseKeyLength() {
        return LicenseKeyVerifier.keyLength;
    }

    @Override
    protected String getProductName() {
        return "install4j";
    }
}
