package com.install4j.runtime.installer.helper.content;

import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * An HTTP connection of a {@link Downloader}. The request is configured before {@link #connect()}; a request body
 * set with {@link #setDoOutput(byte[])} is sent when connecting.
 */
public class HttpConnection {

    private final HttpURLConnection connection;
    private byte[] requestBody;

    HttpConnection(String url, int timeoutMillis) throws IOException {
        URL parsed;
        try {
            parsed = new URI(url).toURL();
        } catch (URISyntaxException | IllegalArgumentException e) {
            throw new IOException("Invalid URL: " + url, e);
        }
        if (!(parsed.openConnection() instanceof HttpURLConnection httpURLConnection)) {
            throw new IOException("Not an HTTP URL: " + url);
        }
        connection = httpURLConnection;
        connection.setConnectTimeout(timeoutMillis);
        connection.setReadTimeout(timeoutMillis);
        connection.setInstanceFollowRedirects(true);
    }

    public void setRequestMethod(String method) throws IOException {
        connection.setRequestMethod(method);
    }

    public void setRequestProperty(String key, String value) {
        connection.setRequestProperty(key, value);
    }

    /**
     * Sends the bytes as the body of the request.
     */
    public void setDoOutput(byte[] body) {
        requestBody = body;
        connection.setDoOutput(true);
    }

    void connect() throws IOException {
        connection.connect();
        if (requestBody != null) {
            try (OutputStream out = connection.getOutputStream()) {
                out.write(requestBody);
            }
        }
    }

    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    /**
     * The length of the response body, or -1 if it is not known.
     */
    public long getContentLength() {
        return connection.getContentLengthLong();
    }

    @Nullable
    public String getHeaderField(String name) {
        return connection.getHeaderField(name);
    }

    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    void disconnect() {
        connection.disconnect();
    }
}
