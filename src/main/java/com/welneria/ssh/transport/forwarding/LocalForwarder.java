/*
 * Accepts one connection on a given server socket and forwards it over an existing SSH connection
 * as a direct channel to the destination named in the Parameters. acceptAndForward blocks in
 * accept and then hands the socket to forwardConnection, which opens and starts the channel. If
 * either step fails, both the channel and the socket are closed and the exception is rethrown, and
 * a refusal with the reason administratively prohibited also marks the owning TunnelSession as
 * forwarding-blocked. ForwardedSocketChannel closes its socket when an error is reported to it.
 */
package com.welneria.ssh.transport.forwarding;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import net.schmizz.sshj.common.IOUtils;
import net.schmizz.sshj.common.SSHException;
import net.schmizz.sshj.connection.Connection;
import net.schmizz.sshj.connection.channel.OpenFailException;
import net.schmizz.sshj.connection.channel.direct.LocalPortForwarder;
import net.schmizz.sshj.connection.channel.direct.Parameters;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class LocalForwarder {
   /**
    * The logger is named after the library's LocalPortForwarder class, not this one, so these
    * messages are logged under that category.
    */
   private final Logger log = LoggerFactory.getLogger(LocalPortForwarder.class);

   private final Connection connection;
   private final Parameters parameters;
   private final ServerSocket serverSocket;
   private final TunnelSession tunnel;

   public LocalForwarder(Connection connection, Parameters parameters, ServerSocket serverSocket, TunnelSession tunnel) {
      this.connection = connection;
      this.parameters = parameters;
      this.serverSocket = serverSocket;
      this.tunnel = tunnel;
   }

   private void forwardConnection(Socket socket) throws IOException {
      final ForwardedSocketChannel channel = new ForwardedSocketChannel(connection, socket, parameters);
      try {
         channel.open();
         channel.start();
      } catch (OpenFailException e) {
         IOUtils.closeQuietly(channel, socket);
         if (e.getReason() == OpenFailException.Reason.ADMINISTRATIVELY_PROHIBITED) {
            // Only this refusal reason sets the flag; any other open failure is rethrown without
            // it.
            tunnel.setForwardingBlocked(true);
         }
         throw e;
      } catch (IOException e) {
         IOUtils.closeQuietly(channel, socket);
         throw e;
      }
   }
   
   public void acceptAndForward() throws IOException {
      log.info("Listening on {}", serverSocket.getLocalSocketAddress());
      final Socket socket = serverSocket.accept();
      log.debug("Got connection from {}", socket.getRemoteSocketAddress());
      // Only one connection is taken per call; the server socket is not accepted on again here.
      forwardConnection(socket);
      // Logged whenever forwardConnection returns normally, that is once the channel has been
      // started.
      log.debug("Interrupted!");
   }

   public static class ForwardedSocketChannel extends LocalPortForwarder.ForwardedChannel {
      public ForwardedSocketChannel(Connection cl, Socket socket, Parameters params) {
         super(cl, socket, params);
      }

      @Override
      public void start()
            throws IOException {
         super.start();
      }

      @Override
      public void notifyError(SSHException error) {
         try {
            super.notifyError(error);
         } finally {
            // In a finally block, so the forwarded socket is closed even if the superclass's error
            // handling throws.
            IOUtils.closeQuietly(socket);
         }
      }
   }
}
