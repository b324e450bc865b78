/*
 * Starts an Apache MINA SSHD server and an echo server on the loopback address before each test
 * and stops both after it. A TunnelSession is built from a LicenseSshConfig whose final target is
 * the echo server and whose host entries all point at the SSH server. start gives a local port,
 * and bytes written to that port must come back unchanged. The forwarding filter records each
 * host:port the SSH server is asked to reach, which shows the route taken. Prompt supplies or
 * withholds the password. The last test reaches the tunnel through the licence server panel's
 * wizard and the licence activation instead.
 */
package com.welneria.ssh.transport.forwarding;

import com.install4j.TestInstallation;
import com.install4j.build.DialogAnswers;
import com.install4j.config.jre.LicenseKeyInput;
import com.welneria.internal.license.LicenseInfo;
import com.welneria.internal.license.LicenseServerPanel;
import com.welneria.internal.license.LicenseSshConfig;
import com.welneria.ssh.config.AuthType;
import com.welneria.ssh.config.HostEntry;
import com.welneria.ssh.config.RemoteType;
import com.welneria.ssh.config.TunnelMode;
import com.welneria.ssh.ui.SshCredentialsPanel;
import com.welneria.ssh.ui.SshOptionsPanel;

import java.awt.Container;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.net.SocketFactory;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.sshd.common.util.net.SshdSocketAddress;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Tunnels through an SSH server on this machine to an echo server on this machine.
 */
class TunnelSessionTest {
    /**
     * The numeric address string is used both for binding and in the expected forward targets, so
     * recorded and expected strings compare equal.
     */
    private static final String LOOPBACK = InetAddress.getLoopbackAddress().getHostAddress();

    @TempDir
    Path dir;

    private SshServer sshServer;
    private ServerSocket echoServer;
    private final List<String> forwardedTo = new ArrayList<>();

    @BeforeEach
    void startServers() throws IOException {
        sshServer = SshServer.setUpDefaultServer();
        sshServer.setHost(LOOPBACK);
        // Port 0 picks a free port, which is read back with getPort.
        sshServer.setPort(0);
        // The host key is generated into the test's temporary directory.
        sshServer.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(dir.resolve("hostkey.ser")));
        // Only the user "tester" with the password "secret" gets in.
        sshServer.setPasswordAuthenticator((user, password, session) -> user.equals("tester") && password.equals("secret"));
        // Accepts every forwarding request but first records its target, so the tests can check
        // each hop.
        sshServer.setForwardingFilter(new AcceptAllForwardingFilter() {
            @Override
            protected boolean checkAcceptance(String request, org.apache.sshd.common.session.Session session, SshdSocketAddress target) {
                forwardedTo.add(target.getHostName() + ":" + target.getPort());
                return true;
            }
        });
        sshServer.start();

        // Bound to loopback on a free port, with a backlog of 5.
        echoServer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // Accepts exactly one connection and copies its input back until the client closes it, so
        // each test can echo over a single connection only.
        Thread echo = new Thread(() -> {
            try (Socket socket = echoServer.accept()) {
                socket.getInputStream().transferTo(socket.getOutputStream());
            } catch (IOException e) {
                // closed by the test
            }
        });
        // A daemon thread, so a test that never connects does not keep the JVM alive.
        echo.setDaemon(true);
        echo.start();
    }

    @AfterEach
    void stopServers() throws IOException {
        // Closing the socket makes a pending accept throw, which ends the echo thread through its
        // catch.
        echoServer.close();
        sshServer.stop(true);
    }

    @Test
    void directTunnelCarriesBytesToTheTarget() throws Exception {
        assertEchoedThrough(config(TunnelMode.DIRECT, 1), "hello tunnel");
        // A direct tunnel asks the SSH server for one forward only, straight to the echo server.
        assertEquals(List.of(LOOPBACK + ":" + echoServer.getLocalPort()), forwardedTo);
    }

    @Test
    void multiHopTunnelGoesThroughEveryHostInTurn() throws Exception {
        assertEchoedThrough(config(TunnelMode.MULTI_HOP, 2), "hello hops");
        // With two entries, the first hop forwards to the SSH server again for the second hop, and
        // only then to the echo server.
        assertEquals(List.of(LOOPBACK + ":" + sshServer.getPort(), LOOPBACK + ":" + echoServer.getLocalPort()), forwardedTo);
    }

    @Test
    void aClosedTunnelCarriesBytesWhenStartedAgain() throws Exception {
        // Started and closed without any connection, so the echo server's single accept is still
        // free for the restart inside assertEchoedThrough.
        TunnelSession tunnel = new TunnelSession(config(TunnelMode.DIRECT, 1), null, SocketFactory.getDefault(), new Prompt("secret"));
        tunnel.start();
        tunnel.close();
        assertEchoedThrough(tunnel, "hello again");
    }

    @Test
    void cancelledPasswordPromptEndsTheConnection() {
        // Prompt(null) answers with no password, so start is expected to throw CancelledException;
        // close still follows.
        TunnelSession tunnel = new TunnelSession(config(TunnelMode.DIRECT, 1), null, SocketFactory.getDefault(), new Prompt(null));
        assertThrows(CancelledException.class, tunnel::start);
        tunnel.close();
    }

    /**
     * The SSH tunnel of the licence server is set up with "Edit SSH Tunnel ..." of the
     * on-premise licence panel; the licence check opens the tunnel, asking for the password, and
     * asks the licence server through it; the licence server refuses.
     */
    @Test
    void aLicenceServerBehindTheTunnelIsAskedThroughItAndRefuses() throws Exception {
        TestInstallation.startApplication();
        // Fills the credentials page, whose spinner named "port" takes the echo server's port as
        // the tunnel target, then clears host verification on the options page and finishes.
        Consumer<JDialog> wizard = dialog -> {
            button(dialog, "Next >").doClick();
            DialogAnswers.<JTextField>find(dialog, SshCredentialsPanel.USER_NAME_FIELD_NAME).setText("tester");
            DialogAnswers.<JTextField>find(dialog, SshCredentialsPanel.HOST_FIELD_NAME).setText(LOOPBACK);
            DialogAnswers.<JTextField>find(dialog, SshCredentialsPanel.PORT_FIELD_NAME).setText(String.valueOf(sshServer.getPort()));
            DialogAnswers.<JSpinner>find(dialog, "port").setValue(echoServer.getLocalPort());
            button(dialog, "Next >").doClick();
            DialogAnswers.<AbstractButton>find(dialog, SshOptionsPanel.VERIFY_HOSTS_NAME).setSelected(false);
            button(dialog, "Finish").doClick();
        };
        Consumer<JDialog> password = dialog -> {
            // Types the password into the prompt that the licence check opens and confirms it with
            // the default button.
            DialogAnswers.find(dialog, JPasswordField.class).setText("secret");
            dialog.getRootPane().getDefaultButton().doClick();
        };
        LicenseKeyInput licence = new LicenseKeyInput();
        // The wizard answer comes first because the button opens it before activation asks for the
        // password.
        try (DialogAnswers answers = new DialogAnswers(wizard, password)) {
            SwingUtilities.invokeAndWait(() -> {
                LicenseServerPanel panel = new LicenseServerPanel(true);
                panel.setRemoteType(RemoteType.SSH);
                DialogAnswers.<AbstractButton>find(panel, "editSshTunnel").doClick();
                // Saves the panel's settings, tunnel included, into the licence input that
                // activate uses.
                panel.save(licence);
            });
            // -4 is the status expected from the refusal described above.
            assertEquals(-4, licence.activate(LicenseInfo.FLOATING_PREFIX, "Tester", "", ""));
            assertTrue(answers.isDone(), answers.getUnexpected().toString());
        }
        // The licence request went through the tunnel: exactly one forward, to the echo server.
        assertEquals(List.of(LOOPBACK + ":" + echoServer.getLocalPort()), forwardedTo);
    }

    /**
     * The first showing button with exactly this text; orElseThrow fails the test when none is
     * showing.
     */
    private static AbstractButton button(Container container, String text) {
        return DialogAnswers.findAll(container, AbstractButton.class).stream().map(AbstractButton.class::cast)
                .filter(b -> b.isShowing() && text.equals(b.getText())).findFirst().orElseThrow();
    }

    private void assertEchoedThrough(LicenseSshConfig config, String text) throws Exception {
        // Each call builds a new session with the default socket factory and the password
        // "secret".
        assertEchoedThrough(new TunnelSession(config, null, SocketFactory.getDefault(), new Prompt("secret")), text);
    }

    private void assertEchoedThrough(TunnelSession tunnel, String text) throws Exception {
        try {
            int localPort = tunnel.start();
            byte[] sent = text.getBytes(StandardCharsets.UTF_8);
            try (Socket socket = new Socket(LOOPBACK, localPort)) {
                // A 10 s timeout makes readNBytes fail instead of hanging when nothing comes back;
                // the tunnel is closed in the finally either way.
                socket.setSoTimeout(10000);
                OutputStream out = socket.getOutputStream();
                out.write(sent);
                out.flush();
                InputStream in = socket.getInputStream();
                // readNBytes blocks until all bytes have arrived or the stream ends, so a short
                // echo fails the comparison.
                assertArrayEquals(sent, in.readNBytes(sent.length));
            }
        } finally {
            tunnel.close();
        }
    }

    /**
     * The target is the echo server, and every one of the given number of hops is the SSH server
     * with password login as "tester"; host verification is off.
     */
    private LicenseSshConfig config(TunnelMode mode, int hops) {
        LicenseSshConfig config = new LicenseSshConfig();
        config.setTunnelMode(mode);
        config.setHostName(LOOPBACK);
        config.setPort(echoServer.getLocalPort());
        config.setVerifyHosts(false);
        List<HostEntry> entries = new ArrayList<>();
        for (int i = 0; i < hops; i++) {
            HostEntry entry = new HostEntry();
            entry.setHostName(LOOPBACK);
            entry.setPort(sshServer.getPort());
            entry.setUserName("tester");
            entry.setAuthentication(AuthType.PASSWORD);
            entries.add(entry);
        }
        config.setEntries(entries);
        return config;
    }

    /**
     * Gives its answer to the first host prompt and null on a retry, which ends a repeated prompt
     * for a wrong password; the message prompt always gets the answer.
     */
    private record Prompt(String answer) implements TunnelBase.PasswordPrompt {
        @Override
        public String requestPassword(String hostName, String userName, boolean isKeyFile, boolean retry) {
            return retry ? null : answer;
        }

        @Override
        public String requestPassword(String message) {
            return answer;
        }
    }
}
