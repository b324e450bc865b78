package com.welneria.internal.license;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.prefs.Preferences;

/**
 * Online evaluation: an evaluation key is requested from the vendor's evaluation key service.
 * The option is offered when no key is stored yet, or when the system property
 * {@code ejt.autoEvalShow} is set. This build does not contact the service: a request fails, and
 * the caller then shows where an evaluation key can be requested on the web site.
 */
public final class AutoEvalSupport {
    public static final String SHOW_PROPERTY = "ejt.autoEvalShow";
    private static final String USED_KEY_PREFIX = "autoEval.";

    /**
     * Adds the product-specific parameters to an evaluation key request.
     */
    public interface Listener {
        void buildAutoEvalRequestParams(Map<String, String> params);
    }

    private AutoEvalSupport() {
    }

    /**
     * @param noKeyStored true when the application has no licence yet
     */
    public static boolean isAvailable(boolean noKeyStored) {
        return noKeyStored || Boolean.getBoolean(SHOW_PROPERTY);
    }

    /**
     * Whether an online evaluation can be requested for this product version: only once per major
     * and minor version.
     */
    public static boolean isSupported(String product, int version, int minorVersion) {
        if (product == null || product.isEmpty() || version <= 0) {
            return false;
        }
        return !isUsed(product, version, minorVersion);
    }

    /**
     * Requests an evaluation key. The request parameters come from the listener; attempt counts
     * the tries. The evaluation key service is not reached from this build, so the request fails
     * with an IOException.
     */
    public static String fetchKey(String product, Listener listener, int attempt) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("product", product);
        params.put("attempt", String.valueOf(attempt));
        listener.buildAutoEvalRequestParams(params);
        throw new IOException(LicenseMessages.message("auto.eval.service.unavailable",
                "The evaluation key service cannot be reached. Request parameters: {0}", params.toString()));
    }

    /**
     * Records that an evaluation key was obtained for this version.
     */
    public static void recordUse(String product, int version, int minorVersion) {
        try {
            Preferences node = getNode();
            node.putBoolean(getUsedKey(product, version, minorVersion), true);
            node.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isUsed(String product, int version, int minorVersion) {
        try {
            return getNode().getBoolean(getUsedKey(product, version, minorVersion), false);
        } catch (Exception e) {
            return false;
        }
    }

    private static String getUsedKey(String product, int version, int minorVersion) {
        return USED_KEY_PREFIX + product + "." + version + "." + minorVersion;
    }

    private static Preferences getNode() {
        return Preferences.userNodeForPackage(AutoEvalSupport.class);
    }
}
