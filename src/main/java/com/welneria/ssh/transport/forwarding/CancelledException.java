package com.welneria.ssh.transport.forwarding;

/**
 * The user cancelled a prompt (for example for a password), so the connection was given up. It
 * is unchecked because it is thrown from sshj callbacks that declare no exceptions.
 */
public class CancelledException extends RuntimeException {
    public CancelledException() {
        super("Cancelled by the user");
    }
}
