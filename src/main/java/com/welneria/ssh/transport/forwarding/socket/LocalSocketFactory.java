/*
 * Supplies the plain sockets used for local forwarded connections. The no-argument createSocket
 * creates each socket and sets TCP_NODELAY on it. Every other overload starts from that socket,
 * then binds it if a local address is given, and finally connects it.
 */
package com.welneria.ssh.transport.forwarding.socket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;

/**
 * Creates plain sockets for connections to local port forwards, with TCP_NODELAY set so that the
 * small packets of a tunnelled protocol are not held back.
 */
public class LocalSocketFactory extends SocketFactory {

    @Override
    public Socket createSocket() {
        // The no-argument overload returns an unconnected socket; a failure to set the option is
        // ignored.
        Socket socket = new Socket();
        try {
            socket.setTcpNoDelay(true);
        } catch (IOException e) {
            // the option is only a hint
        }
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = createSocket();
        // Connects with no timeout, so the call blocks until the connection succeeds or the system
        // gives up.
        socket.connect(new InetSocketAddress(host, port));
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket socket = createSocket();
        // The bind must come before connect, because Socket rejects a bind once it is connected; a
        // local port of 0 lets the system choose one.
        socket.bind(new InetSocketAddress(localHost, localPort));
        socket.connect(new InetSocketAddress(host, port));
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = createSocket();
        socket.connect(new InetSocketAddress(host, port));
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket socket = createSocket();
        socket.bind(new InetSocketAddress(localAddress, localPort));
        socket.connect(new InetSocketAddress(address, port));
        return socket;
    }
}
