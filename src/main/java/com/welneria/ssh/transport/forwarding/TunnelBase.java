package com.welneria.ssh.transport.forwarding;

import com.welneria.ssh.config.SshConfig;

import java.io.File;
import java.io.IOException;
import java.util.function.LongConsumer;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A connection to a target host and port through SSH. {@link #start()} opens a local loopback
 * port whose connections are forwarded to the target ({@link #getTargetHost()} and the port of
 * the configuration, as seen from the last SSH host). Commands and file transfers run on the last
 * SSH host.
 */
public abstract class TunnelBase extends ForwardServer {

    /**
     * Told when the tunnel has stopped.
     */
    public interface Listener {
        void tunnelStopped(TunnelBase tunnel);
    }

    /**
     * Asks the user for passwords and key passphrases. A null answer cancels the connection.
     */
    public interface PasswordPrompt {
        /**
         * @param isKeyFile true when the passphrase of a private key file is asked for
         * @param retry     true when an earlier answer for the same resource was wrong
         */
        String requestPassword(String hostName, String userName, boolean isKeyFile, boolean retry);

        String requestPassword(String message);
    }

    protected final Logger log = LoggerFactory.getLogger(getClass());
    protected final PasswordPrompt prompter;
    private final SshConfig config;
    private final Listener listener;

    protected TunnelBase(@NotNull SshConfig config, Listener listener, @NotNull PasswordPrompt prompter) {
        super(config.getPort());
        this.config = config;
        this.listener = listener;
        this.prompter = prompter;
    }

    public SshConfig getConfig() {
        return config;
    }

    /**
     * The host that the forward reaches, as seen from the last SSH host.
     */
    public String getTargetHost() {
        return config.getHostName();
    }

    public abstract CommandChannel execute(String command, boolean requestTerminal) throws IOException, CancelledException;

    public abstract void upload(File sourceFile, String remoteFilePath, LongConsumer xferCallback) throws IOException, CancelledException;

    public abstract void download(String remoteFilePath, File destDir, LongConsumer xferCallback) throws IOException, CancelledException;

    /**
     * The user on the last SSH host.
     */
    public abstract String getUserName();

    /**
     * Whether the last SSH host refused port forwarding.
     */
    public abstract Answer getForwardingBlocked();

    @Override
    public void onStopped() {
        super.onStopped();
        if (listener != null) {
            listener.tunnelStopped(this);
        }
    }
}
