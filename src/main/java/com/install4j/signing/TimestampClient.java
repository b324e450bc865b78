/*
 * Obtains a timestamp counter signature by trying a list of server URLs over several rounds. The
 * caller passes a SignatureGenerator that contacts one server and returns the signed bytes.
 * requestTimestamp calls it for each configured server in turn and returns the first result.
 * fetchResponse helps such generators: it checks the HTTP status and reads the whole body into
 * memory.
 */
package com.install4j.signing;

import com.welneria.internal.io.PathUtil;
import com.install4j.compiler.MediaCompiler;
import com.install4j.launcher.BuildLogger;
import com.install4j.log.compile.BundleException;
import com.install4j.runtime.installer.helper.content.Downloader;
import com.install4j.runtime.installer.helper.content.HttpConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

public class TimestampClient {

    // semicolon-separated list of timestamp server URLs, null if none is configured
    private final String serverUrls;
    private final int retryCount;
    private final int retryDelay;

    public TimestampClient(String timestampUrl, MediaCompiler mediaCompiler, int timestampRetryDelay) {
        // The retry count comes from the compiler variable counterSignRetry, with 10 as the
        // default.
        this(timestampUrl, mediaCompiler.getIntVariable("counterSignRetry", 10), timestampRetryDelay);
    }

    public TimestampClient(String timestampUrl, int timestampRetryCount, int timestampRetryDelay) {
        // A blank URL string becomes null; null and non-blank strings are kept unchanged and
        // untrimmed.
        serverUrls = timestampUrl == null || !timestampUrl.trim().isEmpty() ? timestampUrl : null;
        retryCount = timestampRetryCount;
        retryDelay = timestampRetryDelay;
    }

    public String getServerUrls() {
        return serverUrls;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    @FunctionalInterface
    public interface SignatureGenerator {
        byte[] generateSignature(String serverUrl) throws Exception;
    }

    public byte[] requestTimestamp(BuildLogger logger, SignatureGenerator signatureGenerator) throws IOException, BundleException {
        IOException ioException = null;
        assert retryCount > 0;
        // Each round tries every server in list order, so two servers and three rounds make at
        // most six calls. From the second round on, it logs the round as i + 1 of retryCount, such
        // as 2/3, and pauses for one second.
        for (int i = 0; i < retryCount; i++) {
            if (i > 0) {
                logger.verbose(SigningMessages.message("timestamp.retry.counter.signing", "Retrying timestamp counter signing ({0,comment:current try}/{1,comment:number of tries})", i + 1, retryCount));
                LockSupport.parkNanos(TimeUnit.SECONDS.toNanos(1));
            }
            for (String serverUrl : serverUrls.split(";")) {
                if (i > 0) {
                    logger.verbose(SigningMessages.message("timestamp.retry.server", "Retrying with counter signing server {0,comment:URL}", serverUrl));
                }
                try {
                    // Each entry is trimmed, so "a; b" gives the servers "a" and "b".
                    return signatureGenerator.generateSignature(serverUrl.trim());
                } catch (BundleException | Error | RuntimeException e) {
                    throw e;
                } catch (IOException e) {
                    logger.verbose(SigningMessages.message("timestamp.counter.signing.failed", "Counter signing failed"));
                    ioException = e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // After all rounds, the last IOException is rethrown; the BundleException below is reached
        // only when no attempt recorded one.
        if (ioException != null) {
            throw ioException;
        } else {
            throw new BundleException(SigningMessages.message("timestamp.url.empty", "Timestamp URL may not be empty"));
        }
    }

    public static ByteArrayOutputStream fetchResponse(Downloader downloader) throws IOException, BundleException {
        HttpConnection httpConnection = downloader.getConnection();
        int responseCode = httpConnection.getResponseCode();
        // Any status other than 200, including other 2xx codes, raises BundleException before the
        // body is read.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            throw new BundleException(SigningMessages.message("timestamp.server.status.code", "The timestamp server returned with status code {0,comment:HTTP status code}", responseCode));
        }
        InputStream inputStream = httpConnection.getInputStream();
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        PathUtil.copy(inputStream, response);
        response.close();
        inputStream.close();
        return response;
    }
}
