package com.welneria.ssh.transport.forwarding.socket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.net.ServerSocketFactory;

/**
 * Creates server sockets that accept connections from this computer only: bound to the loopback
 * address, on a free port unless a port is given.
 */
public class LocalServerSocketFactory extends ServerSocketFactory {
    private static final int BACKLOG = 50;

    /**
     * A listener on a free loopback port.
     */
    @Override
    public ServerSocket createServerSocket() throws IOException {
        return createServerSocket(0);
    }

    @Override
    public ServerSocket createServerSocket(int port) throws IOException {
        return createServerSocket(port, BACKLOG);
    }

    @Override
    public ServerSocket createServerSocket(int port, int backlog) throws IOException {
        return new ServerSocket(port, backlog, InetAddress.getLoopbackAddress());
    }

    /**
     * The address is ignored: the socket is always bound to the loopback address.
     */
    @Override
    public ServerSocket createServerSocket(int port, int backlog, InetAddress ifAddress) throws IOException {
        return createServerSocket(port, backlog);
    }
}
