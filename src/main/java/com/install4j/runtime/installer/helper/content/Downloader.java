package com.install4j.runtime.installer.helper.content;

import com.install4j.api.context.ProgressInterface;
import com.install4j.api.context.UserCanceledException;

import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

/**
 * Downloads over HTTP with progress reporting and cancellation. A failed connection attempt is retried once after
 * the retry delay. Close the downloader to release the connection.
 */
public class Downloader implements AutoCloseable {

    private static final int TIMEOUT_MILLIS = 30_000;
    private static final int BUFFER_SIZE = 64 * 1024;

    private final int retryDelaySeconds;
    private final ProgressInterface progressInterface;
    private volatile boolean canceled;
    private HttpConnection connection;
    private volatile String lastUrl;

    /**
     * Configures a connection before it is opened.
     */
    @FunctionalInterface
    public interface ConnectionConfigurator {
        void configure(HttpConnection connection) throws IOException;
    }

    /**
     * @param retryDelaySeconds the pause before the second connection attempt
     * @param progressInterface receives the download progress, or null
     */
    public Downloader(int retryDelaySeconds, @Nullable ProgressInterface progressInterface) {
        this.retryDelaySeconds = retryDelaySeconds;
        this.progressInterface = progressInterface;
    }

    /**
     * Cancels the running connection attempt or download; it then throws {@link UserCanceledException}.
     */
    public void cancel() {
        canceled = true;
    }

    public Downloader connect(String url) throws IOException, UserCanceledException {
        return connect(url, null);
    }

    /**
     * Opens a connection to the URL and sends the request.
     */
    public Downloader connect(String url, @Nullable ConnectionConfigurator configurator) throws IOException, UserCanceledException {
        closeConnection();
        lastUrl = url;
        IOException lastException = null;
        for (int attempt = 0; attempt < 2; attempt++) {
            checkCanceled();
            if (attempt > 0 && retryDelaySeconds > 0) {
                LockSupport.parkNanos(TimeUnit.SECONDS.toNanos(retryDelaySeconds));
                checkCanceled();
            }
            try {
                HttpConnection newConnection = new HttpConnection(url, TIMEOUT_MILLIS);
                if (configurator != null) {
                    configurator.configure(newConnection);
                }
                newConnection.connect();
                connection = newConnection;
                return this;
            } catch (IOException e) {
                lastException = e;
            }
        }
        throw lastException;
    }

    /**
     * The URL of the last connection attempt, or null before the first one.
     */
    @Nullable
    public String getLastUrl() {
        return lastUrl;
    }

    /**
     * The open connection.
     *
     * @throws IllegalStateException if {@link #connect(String)} has not succeeded
     */
    public HttpConnection getConnection() {
        if (connection == null) {
            throw new IllegalStateException("Not connected");
        }
        return connection;
    }

    /**
     * Writes the response body to the file.
     *
     * @param target           the file to write
     * @param expectedSize     the size for the progress if the server does not send one, or -1
     * @param deleteOnFailure  whether a partially written file is deleted if the download fails or is canceled
     */
    public void download(File target, long expectedSize, boolean deleteOnFailure) throws IOException, UserCanceledException {
        HttpConnection httpConnection = getConnection();
        int responseCode = httpConnection.getResponseCode();
        if (responseCode != HttpURLConnection.HTTP_OK) {
            throw new IOException("The server returned the status code " + responseCode);
        }
        long size = httpConnection.getContentLength();
        if (size < 0) {
            size = expectedSize;
        }
        boolean success = false;
        try (InputStream in = httpConnection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            long written = 0;
            int lastPercent = -1;
            if (progressInterface != null) {
                progressInterface.setIndeterminateProgress(size <= 0);
            }
            int count;
            while ((count = in.read(buffer)) >= 0) {
                checkCanceled();
                out.write(buffer, 0, count);
                written += count;
                if (progressInterface != null && size > 0) {
                    int percent = (int)Math.min(100, written * 100 / size);
                    if (percent != lastPercent) {
                        progressInterface.setPercentCompleted(percent);
                        lastPercent = percent;
                    }
                }
            }
            success = true;
        } finally {
            if (!success && deleteOnFailure) {
                target.delete();
            }
        }
    }

    private void checkCanceled() throws UserCanceledException {
        if (canceled || (progressInterface != null && progressInterface.isCancelled())) {
            throw new UserCanceledException();
        }
    }

    private void closeConnection() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    @Override
    public void close() {
        closeConnection();
    }
}
