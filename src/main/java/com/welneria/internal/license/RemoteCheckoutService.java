package com.welneria.internal.license;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * Remote checkout of a floating licence: the licence is taken from the server for a number of
 * days, so the application can be used without a connection to the server. Status -6 of an
 * activation reports the error message kept here.
 */
public final class RemoteCheckoutService {
    private static String errorMessage;
    private static String lastServer;

    /**
     * A refused or failed checkout, with the message to show.
     */
    public static class CheckoutException extends Exception {
        public CheckoutException(String message) {
            super(message);
        }
    }

    private RemoteCheckoutService() {
    }

    /**
     * Clears the result of an earlier request before a new activation.
     */
    public static synchronized void prepare() {
        errorMessage = null;
    }

    /**
     * Remembers the server of the current floating key, which a later checkout goes to.
     */
    public static synchronized void setServer(@Nullable String serverAddress) {
        lastServer = serverAddress;
    }

    /**
     * Checks out the floating licence for the given number of days and returns the key of the
     * checkout.
     */
    @Nullable
    public static String checkout(int days) throws CheckoutException {
        String server;
        synchronized (RemoteCheckoutService.class) {
            server = lastServer;
        }
        if (server == null || server.isEmpty()) {
            throw fail(LicenseMessages.message("remote.checkout.no.server", "No floating license server has been configured."));
        }
        try {
            return LicenseServer.checkout(server, days);
        } catch (CheckoutException e) {
            synchronized (RemoteCheckoutService.class) {
                errorMessage = e.getMessage();
            }
            throw e;
        }
    }

    private static CheckoutException fail(String message) {
        synchronized (RemoteCheckoutService.class) {
            errorMessage = message;
        }
        return new CheckoutException(message);
    }

    @Nls
    public static synchronized String getErrorMessage() {
        return errorMessage != null ? errorMessage : LicenseMessages.message("remote.checkout.error", "There was an error with the remote checkout.");
    }
}
