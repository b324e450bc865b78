/*
 * Connects through a chain of SSH hosts taken from the config and then runs commands, copies files
 * and forwards a port over the last host in the chain. prepare() connects the first hop directly
 * through the given SocketFactory; for each later hop it opens a local listener that forwards
 * through the previous client to that hop's host and port, and connects a new client to the
 * loopback end of it. currentHop ends up as the last connected hop, and execute, upload and
 * download each call prepare first, so the chain is built on first use. Authentication uses a key,
 * a password, or a key followed by a password; passwords are cached per library Resource, and
 * attempts are counted so that a repeat prompt can say the last one was wrong. close() disconnects
 * the hops in reverse order and resets the state so the next prepare starts over.
 */
package com.welneria.ssh.transport.forwarding;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.LongConsumer;

import javax.net.SocketFactory;

import com.welneria.ssh.config.AuthType;
import com.welneria.ssh.config.HostEntry;
import com.welneria.ssh.config.SshConfig;
import com.welneria.ssh.config.TunnelMode;

import net.schmizz.sshj.DefaultConfig;
import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.common.SSHException;
import net.schmizz.sshj.common.StreamCopier;
import net.schmizz.sshj.connection.ConnectionException;
import net.schmizz.sshj.connection.channel.direct.Parameters;
import net.schmizz.sshj.connection.channel.direct.Session;
import net.schmizz.sshj.connection.channel.direct.Signal;
import net.schmizz.sshj.transport.TransportException;
import net.schmizz.sshj.transport.verification.PromiscuousVerifier;
import net.schmizz.sshj.userauth.UserAuthException;
import net.schmizz.sshj.userauth.password.PasswordFinder;
import net.schmizz.sshj.userauth.password.Resource;
import net.schmizz.sshj.xfer.FileSystemFile;
import net.schmizz.sshj.xfer.TransferListener;

import org.jetbrains.annotations.NotNull;

/**
 * Logs into an SSH server (the gateway) and creates a port forward so that
 * client programs can open a local connection that appears like it is to the
 * target host.
 */
public class TunnelSession extends TunnelBase {

   private static final int DEFAULT_SSH_PORT = 22;

   /**
    * Index 0 is reached directly; each later hop is reached through the listener forwarded by the
    * one before it.
    */
   private final List<Hop> hops = new ArrayList<>();

   private final SocketFactory socketFactory;

   private final boolean verifyHostKeys;
   private final String knownHostsFile;

   /**
    * Attempt counts are cleared by close(), but cachedPasswords is not, so a reconnect offers the
    * earlier passwords again before prompting.
    */
   private final Map<Resource, Integer> passwordAttempts = new HashMap<>();
   private final Map<Resource, String> cachedPasswords = new HashMap<>();

   /**
    * Null means the chain is not connected, which is what makes prepare() build it.
    */
   private Hop currentHop;

   /**
    * Volatile because LocalForwarder sets it from a forwarding thread while other threads read it.
    */
   private volatile boolean forwardingBlocked;

   public TunnelSession(SshConfig config, Listener listener, SocketFactory socketFactory) {
      this(config, listener, socketFactory, new PasswordPrompter());
   }

   TunnelSession(SshConfig config, Listener listener, SocketFactory socketFactory, PasswordPrompt passwordPrompt) {
      super(config, listener, passwordPrompt);

      this.socketFactory = socketFactory;

      this.verifyHostKeys = config.isVerifyHosts();
      this.knownHostsFile = config.getKnownHosts();

      // In DIRECT mode only the first entry becomes a hop; in every other mode each entry becomes
      // a hop in list order.
      if (config.getTunnelMode() == TunnelMode.DIRECT &&
              !config.getEntries().isEmpty()) {
         addHop(config.getEntries().getFirst());
      } else {
         for (var entry: config.getEntries()) {
            addHop(entry);
         }
      }
   }

   private void addHop(HostEntry entry) {
      hops.add(new Hop(entry.getHostName(),
              entry.getPort(),
              entry.getUserName(),
              entry.getAuthentication() == AuthType.PRIVATE_KEY,
              entry.getKeyFile()
      ));
   }

   @Override
   public CommandChannel execute(String command, boolean requestTerminal) throws IOException, CancelledException {
      prepare();
      // Runs on the last hop's client, so the command executes on the final host of the chain.
      final var session = currentHop.client.startSession();
      if (requestTerminal) {
         session.allocateDefaultPTY();
      }
      return new SessionChannelWrapper(session.exec(command));
   }

   @SuppressWarnings("resource")
   @Override
   public void upload(File sourceFile, String remoteFilePath, LongConsumer xferCallback) throws IOException, CancelledException {
      prepare();
      final var listener = createTransferListener(xferCallback);
      // SCP is tried first; any IOException from it is dropped and the copy is redone over SFTP
      // with the same listener, and an SFTP failure is what reaches the caller.
      try {
         final var scp = currentHop.client.newSCPFileTransfer();
         scp.setTransferListener(listener);
         scp.upload(new FileSystemFile(sourceFile), remoteFilePath);
      } catch (IOException e) {
         // Fall back to SFTP
         try (var sftp = currentHop.client.newSFTPClient()) {
            sftp.getFileTransfer().setTransferListener(listener);
            sftp.put(new FileSystemFile(sourceFile), remoteFilePath);
         }
      }
   }

   @SuppressWarnings("resource")
   @Override
   public void download(String remoteFilePath, File destDir, LongConsumer xferCallback) throws IOException, CancelledException {
      prepare();
      final var listener = createTransferListener(xferCallback);
      try {
         // Compression is turned on for the last hop's client before the download; upload does not
         // do this.
         currentHop.client.useCompression();
         final var scp = currentHop.client.newSCPFileTransfer();
         scp.setTransferListener(listener);
         scp.download(remoteFilePath, new FileSystemFile(destDir));
      } catch (IOException e) {
         // Fall back to SFTP
         try (var sftp = currentHop.client.newSFTPClient()) {
            sftp.getFileTransfer().setTransferListener(listener);
            sftp.get(remoteFilePath, new FileSystemFile(destDir));
         }
      }
   }

   private TransferListener createTransferListener(LongConsumer xferCallback) {
      return new TransferListener() {
         @Override
         public TransferListener directory(String name) {
            // Returns the same listener for every directory, so files in nested directories all
            // report to the same callback.
            return this;
         }

         @Override
         public StreamCopier.Listener file(String name, long size) {
            // Each file's progress value from the stream copier is passed to xferCallback
            // unchanged.
            return xferCallback::accept;
         }
      };
   }

   @Override
   public String getUserName() {
      // Gives an empty string until the chain has connected.
      return currentHop == null ? "" : currentHop.user;
   }

   @Override
   public Answer getForwardingBlocked() {
      return forwardingBlocked ? Answer.YES : Answer.NO;
   }

   public void setForwardingBlocked(boolean forwardingBlocked) {
      this.forwardingBlocked = forwardingBlocked;
   }

   @Override
   protected ServerSocket createListenerSocket() throws IOException {
      // With an opener set, the base class relay is used; otherwise the target host and port are
      // forwarded through the last hop's client, with setAcceptLatch true so awaitAccepted waits
      // on that forward.
      if (channelOpener != null) {
         return super.createListenerSocket();
      }
      final var executor = Executors.newSingleThreadExecutor();
      final var serverSocket = forwardPort(executor, getTargetHost(), getTargetPort(), currentHop.client, true);
      // shutdown stops new tasks but lets the already submitted accept task run to the end.
      executor.shutdown();
      return serverSocket;
   }

   @Override
   protected synchronized void prepare() throws IOException, CancelledException {
      if (currentHop == null) {
         final var executor = Executors.newSingleThreadExecutor();
         String currentHopName = null;
         try {
            currentHop = connectInitialHop();
            // Starts at 1 because hop 0 was connected by connectInitialHop.
            for (int i=1; i<hops.size(); i++) {
               final var hop = hops.get(i);
               // Used only to name the failing hop, for example host bastion and port 2222 give
               // bastion:2222, while port 22 gives just bastion.
               currentHopName = hop.host + (hop.port == DEFAULT_SSH_PORT ? "" : ":" + hop.port);
               final var serverSocket = forwardPort(executor, hop.host, hop.port, currentHop.client, false);
               // The client connects to the loopback end of the forward using LOCAL_SOCKET_FACTORY
               // rather than the caller's factory, since that connection stays on this machine.
               hop.client = connectHop(LOOPBACK_ADDRESS, serverSocket.getLocalPort(), hop, LOCAL_SOCKET_FACTORY);
               currentHop = hop;
            }
            // All the hops' accept tasks share this single thread and run one after another.
            executor.shutdown();
         } catch (IOException | RuntimeException ex) {
            executor.shutdown();
            try {
               // Disconnects whatever hops did connect and resets currentHop, so a later prepare
               // starts from the first hop again.
               close();
            } catch (Throwable t) {
               //noinspection CallToPrintStackTrace
               t.printStackTrace();
            }
            // Failures past the first hop are rethrown as an IOException naming the hop, with the
            // original only in the text; cancellations and first-hop failures are rethrown as they
            // are.
            if (currentHopName != null && !(ex instanceof CancelledException)) {
               throw new IOException("On " + currentHopName + ": " + ex);
            }
            throw ex;
         }
      }
   }

   private Hop connectInitialHop() throws IOException, CancelledException {
      final Hop firstHop = hops.getFirst();
      log.info("making initial connection to " + firstHop.host);
      firstHop.client = connectHop(firstHop.host, firstHop.port, firstHop, socketFactory);
      return firstHop;
   }

   private ServerSocket forwardPort(ExecutorService executor,
                                    String hopHostName,
                                    int hopPort,
                                    SSHClient prevHop,
                                    boolean setAcceptLatch) throws IOException {
      log.info("creating tunnel to " + hopHostName);

      // Taken from newServerSocket, so ForwardServer.close() also closes this listener.
      final ServerSocket ss = newServerSocket();

      // The local listener's address and port, plus the host and port that prevHop's server should
      // connect to.
      final Parameters params =
         new Parameters(LOOPBACK_ADDRESS, ss.getLocalPort(), hopHostName, hopPort);

      final LocalForwarder lf = new LocalForwarder(prevHop.getConnection(), params, ss, this);

      final var finishedLatch = new CountDownLatch(1);
      if (setAcceptLatch) {
         // Only the final target forward sets acceptLatch; forwards between hops do not.
         acceptLatch = finishedLatch;
      }
      executor.submit(() -> {
         try {
            lf.acceptAndForward();
         } finally {
            // The listener is closed once its single connection has been handed off, so each
            // forward serves one connection.
            closeServerSocket(ss);
            finishedLatch.countDown();
         }
         return null;
      });

      log.info("adding port forward from local port " + ss.getLocalPort() + " to " + hopHostName + ":" + hopPort);

      return ss;
   }

   @NotNull
   private TunnelClient newClient(Hop hop) throws IOException {
      final var client = new TunnelClient(new DefaultConfig(), hop.host, hop.port);
      // With verification off any host key is accepted; with it on, an empty path loads the
      // library's default known hosts, and a path that is not a file fails before any connection
      // is made.
      if (!verifyHostKeys) {
         client.addHostKeyVerifier(new PromiscuousVerifier());
      } else if (knownHostsFile.isEmpty()) {
         client.loadKnownHosts();
      } else {
         final var kh = new File(knownHostsFile);
         if (kh.isFile()) {
            client.loadKnownHosts(kh);
         } else {
            throw new IOException("Known hosts file " + knownHostsFile + " not found.");
         }
      }
      return client;
   }

   private SSHClient connectHop(String hopHostName,
                                int hopPort,
                                Hop hop,
                                SocketFactory socketFactory) throws IOException, CancelledException {
      final var client = newClient(hop);
      // Set before connect so the connection itself uses this factory.
      client.setSocketFactory(socketFactory);

      client.connect(hopHostName, hopPort);
      try {
         if (hop.usesKey) {
            boolean usePassword = false;
            try {
               if (hop.keyPath.isEmpty()) {
                  // An empty key path makes the library try its default keys for this user,
                  // without going through the password callbacks.
                  client.authPublickey(hop.user);
               } else {
                  authenticate(hop, true, passwordFinder -> {
                     final var keys = client.loadKeys(hop.keyPath, passwordFinder);
                     // Reading the private key here makes a wrong passphrase fail inside
                     // authenticate, where the prompt and retry handling applies.
                     keys.getPrivate(); // Fail now if we can't read the keys
                     client.authPublickey(hop.user, keys);
                  });
               }
            } catch (UserAuthException ex) {
               // Partial success means the server accepted the key but requires another method, so
               // password authentication follows; any other key failure is rethrown.
               if (client.getUserAuth().hadPartialSuccess()) {
                  usePassword = true;
                  client.preparePasswordAuth();
               } else {
                  throw ex;
               }
            }

            if (usePassword) {
               authenticateWithPassword(hop, client);
            }
         } else {
            authenticateWithPassword(hop, client);
         }
         return client;
      } catch (IOException | CancelledException ex) {
         try {
            // Disconnect a partially opened connection
            if (client.isConnected()) {
               client.disconnect();
            }
         } catch (Exception e) {
            // ignore
         }
         throw ex;
      }
   }

   private void authenticateWithPassword(Hop hop, SSHClient client) throws IOException {
      authenticate(hop, false, passwordFinder -> client.authPassword(hop.user, passwordFinder));
   }

   private void authenticate(Hop hop, boolean isKey, AuthCallback authCallback) throws IOException, CancelledException {
      final PasswordCallbacks callbacks = new PasswordCallbacks() {
         @Override
         protected String lookupCached(Resource<?> resource) {
            return cachedPasswords.get(resource);
         }

         @Override
         protected String promptUser(Resource<?> resource) {
            // recordPasswordAttempt returns true from the second prompt for the same resource on,
            // which makes the prompter add its incorrect-password line; each answer is cached for
            // later lookups.
            final String pw = prompter.requestPassword(hop.host, hop.user, isKey, recordPasswordAttempt(resource));
            cachedPasswords.put(resource, pw);
            return pw;
         }
      };
      try {
         authCallback.run(callbacks);
      } catch (SSHException e) {
         // retryAllowed is false only after a prompt was cancelled, so the library's failure then
         // becomes a CancelledException, while a plain authentication failure is rethrown.
         if (callbacks.retryAllowed) {
            throw e;
         } else {
            throw new CancelledException(); // Password prompt was cancelled
         }
      }
   }

   /**
    * Records an authentication attempt for the given resource.
    * @return whether an earlier attempt was already recorded
    */
   private boolean recordPasswordAttempt(Resource<?> resource) {
      // Synchronized on the map because close() clears it while other threads may be recording
      // attempts.
      synchronized (passwordAttempts) {
         var count = passwordAttempts.get(resource);
         if (count == null) {
            count = 0;
         }
         passwordAttempts.put(resource, count + 1);
         // For example, the first call finds no entry, stores 1 and returns false; the second
         // finds 1, stores 2 and returns true.
         return count > 0;
      }
   }

   @Override
   public synchronized void close() {
      super.close();
      // Goes from the last hop back to the first, so each connection is closed before the
      // forwarded connection it runs through.
      for (int i = hops.size() - 1; i >= 0; i--) {
         final var hop = hops.get(i);
         log.info("closing " + i + ", " + hop.client);
         if (hop.client != null) {
            try {
               hop.client.disconnect();
            } catch (Throwable t) {
               //noinspection CallToPrintStackTrace
               t.printStackTrace();
            }
            // Clearing the client means a second close() skips this hop.
            hop.client = null;
         }
      }
      currentHop = null;
      synchronized (passwordAttempts) {
         passwordAttempts.clear();
      }
      log.info("done");
   }

   private abstract static class PasswordCallbacks implements PasswordFinder {

      /**
       * A new instance is made for each authenticate call, so this state never carries over from
       * one authentication to the next.
       */
      private boolean retryAllowed = true;
      private boolean usedCachedPassword = false;

      protected abstract String lookupCached(Resource<?> resource);
      protected abstract String promptUser(Resource<?> resource);

      @Override
      public char[] reqPassword(Resource<?> resource) {
         if (!retryAllowed) return null;

         // A cached password is offered only when the previous call did not hand one out; after a
         // cached password the next call prompts the user. For example, a cached password that the
         // server rejects leads straight to a prompt.
         if (!usedCachedPassword) {
            // Try the cached password first, then prompt
            final var cachedPassword = lookupCached(resource);
            if (cachedPassword != null) {
               usedCachedPassword = true;
               return cachedPassword.toCharArray();
            }
         } else {
            usedCachedPassword = false;
         }
         final var pw = promptUser(resource);
         if (pw == null) {
            retryAllowed = false;
            // A null answer means the prompt was cancelled; clearing retryAllowed makes
            // shouldRetry false, and authenticate turns the failure into a CancelledException.
            throw new CancelledException();
         }
         return pw.toCharArray();
      }

      @Override
      public boolean shouldRetry(Resource<?> resource) {
         return retryAllowed;
      }
   }

   private interface AuthCallback {
      void run(PasswordFinder passwordFinder) throws IOException;
   }

   /**
    * Holds one host's settings from the config and, once connected, its client, which close() sets
    * back to null.
    */
   public static class Hop {
      private final String host;
      private final int port;
      private final String user;
      private final boolean usesKey;
      private final String keyPath;

      private SSHClient client;

      public Hop(String host, int port, String user, boolean usesKey, String keyPath) {
         this.host = host;
         this.port = port;
         this.user = user;
         this.usesKey = usesKey;
         this.keyPath = keyPath;
      }
   }
   
   public static class SessionChannelWrapper implements CommandChannel {

      private final Session.Command command;

      public SessionChannelWrapper(Session.Command channel) {
         this.command = channel;
      }

      @Override
      public void close() throws IOException {
         command.close();
      }

      @Override
      public OutputStream getOutputStream() {
         return command.getOutputStream();
      }

      @Override
      public InputStream getInputStream() {
         return command.getInputStream();
      }

      @Override
      public InputStream getErrorStream() {
         return command.getErrorStream();
      }

      @Override
      public Integer getExitStatus() {
         return command.getExitStatus();
      }

      @Override
      public boolean isDone() {
         // Counts as done once the command's output has reached end of stream or the channel is no
         // longer open.
         return command.isEOF() || !command.isOpen();
      }

      @Override
      public void hangUp() throws TransportException {
         // Sends the signal to the remote command as an SSH signal request.
         command.signal(Signal.HUP);
      }

      @Override
      public void quit() throws TransportException {
         command.signal(Signal.QUIT);
      }

      @Override
      public void join() throws ConnectionException {
         command.join();
      }

      @Override
      public void join(long timeout, TimeUnit unit) throws ConnectionException {
         command.join(timeout, unit);
      }
   }
}
