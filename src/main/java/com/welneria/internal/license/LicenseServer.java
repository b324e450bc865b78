package com.welneria.internal.license;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.jetbrains.annotations.Nullable;

/**
 * Client side of the floating licence server (default port 11862). The protocol of the server
 * is not part of this code base, so this client stands in for a server that refuses every
 * request: no floating licence is ever granted.
 */
public final class LicenseServer {
    public static final int DEFAULT_PORT = 11862;
    private static final int TIMEOUT = 10000;

    /**
     * Told when the connection to the licence server is lost while the application runs.
     */
    public interface ErrorHandler {
        void handleError(String message);
    }

    private LicenseServer() {
    }

    /**
     * Asks the server at address ("host" or "host:port") for a licence and returns the status.
     * The stand-in refuses: -14 when the given authentication file does not exist; otherwise it
     * connects to the server, waits until the server answers or closes the connection, and returns
     * -4 (invalid licence server).
     */
    public static int request(String address, @Nullable String authFile, String productCode, int licenseCode, @Nullable ErrorHandler errorHandler) {
        if (address == null || address.trim().isEmpty()) {
            return -4;
        }
        if (authFile != null && !authFile.trim().isEmpty() && !new java.io.File(authFile.trim()).exists()) {
            return -14;
        }
        contact(address.trim());
        LicenseSession.release();
        return -4;
    }

    /**
     * A server that cannot be reached is refused the same way.
     */
    private static void contact(String address) {
        int colon = address.lastIndexOf(':');
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(colon < 0 ? address : address.substring(0, colon),
                    colon < 0 ? DEFAULT_PORT : Integer.parseInt(address.substring(colon + 1))), TIMEOUT);
            socket.setSoTimeout(TIMEOUT);
            socket.shutdownOutput();
            socket.getInputStream().read();
        } catch (IOException | RuntimeException e) {
            // refused below
        }
    }

    /**
     * Asks the server for a remote checkout of the given number of days. The stand-in refuses.
     */
    @Nullable
    public static String checkout(String address, int days) throws RemoteCheckoutService.CheckoutException {
        throw new RemoteCheckoutService.CheckoutException(LicenseMessages.message("license.server.checkout.refused",
                "The license server {0} refused the remote checkout.", address));
    }
}
