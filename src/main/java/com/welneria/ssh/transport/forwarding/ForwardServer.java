/*
 * Opens a local listening socket that accepts a single connection and relays bytes both ways
 * between it and a channel that a ChannelOpener opens for targetPort. start() calls prepare() and
 * then createListenerSocket() only while localPort is -1, caches the port it gets, and returns it
 * again on later calls until close() or markForReconnect() resets it. listen() runs the accept on
 * its own thread pool; after a connection arrives, two piping tasks copy each direction, and when
 * the first one ends the socket, the channel and the listener are closed and acceptLatch is
 * released for awaitAccepted. Every listener comes from newServerSocket and is tracked in a
 * concurrent set so that close() can shut all of them. Subclasses change behaviour by overriding
 * prepare and createListenerSocket.
 */
package com.welneria.ssh.transport.forwarding;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import com.welneria.ssh.transport.forwarding.socket.LocalServerSocketFactory;
import com.welneria.ssh.transport.forwarding.socket.LocalSocketFactory;

import net.schmizz.sshj.common.IOUtils;
import net.schmizz.sshj.common.SSHException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Listens for local connections and forwards them.
 */
public class ForwardServer implements Closeable {

   public static final String LOOPBACK_ADDRESS = InetAddress.getLoopbackAddress().getHostAddress();
   public static final String LOOPBACK_IPV6 = "::1";

   public static final LocalSocketFactory LOCAL_SOCKET_FACTORY = new LocalSocketFactory();

   private static final LocalServerSocketFactory SOCKET_FACTORY = new LocalServerSocketFactory();

   /**
    * A concurrent set because accept tasks remove their sockets on their own threads while close()
    * may be iterating on the caller's thread, and closeServerSocket removes entries during that
    * iteration.
    */
   private final Set<ServerSocket> serverSockets = ConcurrentHashMap.newKeySet();

   /**
    * Volatile because the accept task's finally block reads it on another thread to decide whether
    * to close the whole server.
    */
   private volatile boolean reconnectPending;

   /**
    * Each listen call replaces this with its own finished latch, so awaitAccepted only waits for
    * the listener created most recently.
    */
   protected volatile CountDownLatch acceptLatch;
   protected int targetPort;
   private boolean keepOpen;
   @Nullable
   protected ChannelOpener channelOpener;

   private volatile boolean closed;

   /**
    * -1 means no listener is open; start() uses it as the sign that it must set one up.
    */
   private int localPort = -1;

   public ForwardServer(int targetPort) {
      this.targetPort = targetPort;
   }
   
   public final synchronized boolean isReconnectPending() {
      // Returns true only if a reconnect was marked and a positive target port is set; with
      // targetPort 0 it stays false even after markForReconnect.
      return reconnectPending && getTargetPort() > 0;
   }

   public final synchronized void markForReconnect() {
      reconnectPending = true;
      // Resetting the port makes the next start() open a fresh listener instead of returning the
      // old port, and while the flag is set a finished connection does not call close().
      localPort = -1;
   }

   public final synchronized int start() throws IOException, CancelledException {
      // Both flags are cleared first, so a start() after close() or after a marked reconnect
      // counts as a normal start.
      closed = false;
      reconnectPending = false;
      if (localPort == -1) {
         prepare();
         try {
            final ServerSocket serverSocket = createListenerSocket();
            localPort = serverSocket.getLocalPort();
         } catch (IOException | RuntimeException ex) {
            try {
               // On a failed setup the partial state is closed and the original exception is
               // rethrown; a failure inside close() is only printed so that it cannot replace it.
               close();
            } catch (Throwable t) {
               //noinspection CallToPrintStackTrace
               t.printStackTrace();
            }
            throw ex;
         }
      }
      return localPort;
   }

   protected ServerSocket createListenerSocket() throws IOException {
      // Fails at once when no opener is set and a subclass has not overridden this method.
      if (channelOpener == null) throw new NullPointerException();
      return listen(channelOpener);
   }

   protected void prepare() throws IOException {
      // nothing by default
   }

   protected final synchronized ServerSocket newServerSocket() throws IOException {
      final ServerSocket serverSocket = SOCKET_FACTORY.createServerSocket();
      // Registering the socket here lets close() reach it, and closeServerSocket removes it again.
      serverSockets.add(serverSocket);
      return serverSocket;
   }

   protected final void closeServerSocket(ServerSocket serverSocket) {
      // closeQuietly swallows any close error, so the socket is removed from the set even if
      // closing fails.
      IOUtils.closeQuietly(serverSocket);
      serverSockets.remove(serverSocket);
   }

   protected final ServerSocket listen(ChannelOpener channelOpener) throws IOException {
      final ServerSocket serverSocket = newServerSocket();
      final var startedLatch = new CountDownLatch(1);
      final var finishedLatch = new CountDownLatch(1);
      // Set before the task is submitted, so awaitAccepted called after listen returns always sees
      // this call's latch.
      acceptLatch = finishedLatch;
      // A cached pool is needed because three tasks run at the same time: the accept task blocks
      // in take() while both pipe tasks copy data, and a pool with fewer threads would stall.
      final var executor = Executors.newCachedThreadPool();

      final CompletionService<Object> completion = new ExecutorCompletionService<>(executor);
      completion.submit(() -> {
         Socket socket = null;
         try {
            // Released before accept blocks, so listen returns once the task is running, not once
            // a client connects.
            startedLatch.countDown();
            socket = serverSocket.accept();
            // The opener is called with the fields' values at accept time, so setTargetPort or
            // setKeepOpen called after listen but before a connection still takes effect; the
            // channel is closed when the block ends.
            try (ForwardChannel channel = channelOpener.openChannel(targetPort, keepOpen)) {
               final InputStream sockIn = socket.getInputStream();
               completion.submit(() -> {
                  ForwardServer.pipe(sockIn, channel.getOutput());
                  return null;
               });

               final OutputStream sockOut = socket.getOutputStream();
               // The accept task was submitted to the same completion service but has not
               // finished, so take() below returns whichever pipe direction reaches end of stream
               // or fails first.
               completion.submit(() -> {
                  ForwardServer.pipe(channel.getInput(), sockOut);
                  return null;
               });

               // Wait until end-of-stream on any of piping threads
               completion.take().get();
            }
         } catch (Throwable t) {
            // get() wraps a pipe failure in ExecutionException; unwrapping it lets the checks
            // below see the real cause.
            if (t instanceof ExecutionException) t = t.getCause();
            // True when accept failed with an IOException because the listener was already closed,
            // as close() does to a listener still waiting; like SSHException and
            // CancelledException, that case is not printed.
            final var acceptClosed = socket == null && serverSocket.isClosed() && t instanceof IOException;
            if (!acceptClosed &&
                    !(t instanceof SSHException) &&
                    !(t instanceof CancelledException)) {
               //noinspection CallToPrintStackTrace
               t.printStackTrace();
            }
         } finally {
            try {
               IOUtils.closeQuietly(socket);
               // Unless a reconnect was marked, one finished connection closes the whole server,
               // which also resets localPort to -1.
               if (!reconnectPending) {
                  close();
               }
            } finally {
               // An inner finally, so the listener is closed, the pool shut down and the latch
               // released even if close() throws.
               closeServerSocket(serverSocket);
               executor.shutdown();
               finishedLatch.countDown();
            }
         }
         return null;
      });
      try {
         //noinspection ResultOfMethodCallIgnored
         startedLatch.await(10, TimeUnit.SECONDS);
      } catch (InterruptedException ex) {
         //noinspection CallToPrintStackTrace
         ex.printStackTrace();
      }
      return serverSocket;
   }

   public final void awaitAccepted() {
      // Returns at once if listen never ran; otherwise waits up to twenty seconds, and neither a
      // timeout nor an interrupt reaches the caller.
      if (acceptLatch != null) {
         try {
            //noinspection ResultOfMethodCallIgnored
            acceptLatch.await(20L, TimeUnit.SECONDS);
         } catch (InterruptedException e) {
            //noinspection CallToPrintStackTrace
            e.printStackTrace();
         }
      }
   }

   public final int getTargetPort() {
      return targetPort;
   }

   public final void setTargetPort(int targetPort) {
      this.targetPort = targetPort;
   }

   public final boolean getKeepOpen() {
      return keepOpen;
   }

   public final void setKeepOpen(boolean keepOpen) {
      this.keepOpen = keepOpen;
   }

   public final void setChannelOpener(@Nullable ChannelOpener channelOpener) {
      this.channelOpener = channelOpener;
   }

   @Override
   public synchronized void close() {
      closed = true;
      localPort = -1;
      // Closing each listener makes a pending accept throw, which the accept task then treats as
      // an expected shutdown.
      for (ServerSocket serverSocket : serverSockets) {
         closeServerSocket(serverSocket);
      }
   }

   public void onStopped() {
      // available for subclasses
   }

   public final boolean isClosed() {
      return closed;
   }

   private static void pipe(InputStream in, OutputStream out) throws IOException {
      // Reads up to 256 KiB at a time and flushes after each write, so short interactive writes go
      // through at once; it returns at end of stream without closing either stream.
      final byte[] buffer = new byte[256 * 1024];
      int n;
      while ((n = in.read(buffer)) != -1) {
         out.write(buffer, 0, n);
         out.flush();
      }
   }

   public interface ChannelOpener {
      /**
       * Called on the accept thread once a client has connected; an exception from it ends that
       * connection and is caught in the accept task.
       */
      @NotNull
      ForwardChannel openChannel(int targetPort, boolean keepOpen) throws Exception;
   }

   public interface ForwardChannel extends Closeable {
      InputStream getInput();
      OutputStream getOutput();
   }
}
