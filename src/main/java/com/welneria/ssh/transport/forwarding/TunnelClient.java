package com.welneria.ssh.transport.forwarding;

import net.schmizz.sshj.Config;
import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.userauth.UserAuthException;

/**
 * SSH client of one hop of a tunnel. It knows the host and port it stands for, which differ from
 * the address it connects to when the hop is reached through a forward over the previous hop.
 */
public class TunnelClient extends SSHClient {
    private static final String PASSWORD_METHOD = "password";

    private final String hostName;
    private final int port;

    public TunnelClient(Config config, String hostName, int port) {
        super(config);
        this.hostName = hostName;
        this.port = port;
    }

    public String getHostName() {
        return hostName;
    }

    public int getPort() {
        return port;
    }

    /**
     * Called when the server accepted a key but asks for more: checks that the server now allows
     * password authentication, so the user is not prompted for a password the server will not
     * take.
     */
    public void preparePasswordAuth() throws UserAuthException {
        if (!getUserAuth().getAllowedMethods().contains(PASSWORD_METHOD)) {
            throw new UserAuthException("The server " + hostName + ":" + port + " does not allow password authentication after the key, allowed methods: "
                    + getUserAuth().getAllowedMethods());
        }
    }
}
