package com.welneria.ssh.transport.forwarding;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import net.schmizz.sshj.connection.ConnectionException;
import net.schmizz.sshj.transport.TransportException;

/**
 * A command running on the remote host: its standard streams, exit status and signals.
 */
public interface CommandChannel extends Closeable {

    OutputStream getOutputStream();

    InputStream getInputStream();

    InputStream getErrorStream();

    /**
     * The exit status, or null while the command runs or if the server did not report one.
     */
    Integer getExitStatus();

    boolean isDone();

    void hangUp() throws TransportException;

    void quit() throws TransportException;

    /**
     * Waits until the command has finished.
     */
    void join() throws ConnectionException;

    void join(long timeout, TimeUnit unit) throws ConnectionException;
}
