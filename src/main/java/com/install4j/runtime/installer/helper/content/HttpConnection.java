package com.install4j.runtime.installer.helper.content;

import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

/**
 * An HTTP (or file:) connection of a {@link Downloader}. The request is configured before {@link #connect()}; a request body
 * set with {@link #setDoOutput(byte[])} is sent when connecting.
 */
public class HttpConnection {

    private final URLConnection connection;
    private byte[] requestBody;

    HttpConnection(String url, int timeoutMillis) throws IOException {
        URL parsed;
        try {
            parsed = new URI(url).toURL();
        } catch (URISyntaxException | IllegalArgumentException e) {
            throw new IOException("Invalid URL: " + url, e);
        }
        // a file: URL (e.g. a download resolved against a local JDK index) is read like a response with status 200
        connection = parsed.openConnection();
        connection.setConnectTimeout(timeoutMillis);
        connection.setReadTimeout(timeoutMillis);
        if (connection instanceof HttpURLConnection httpURLConnection) {
            httpURLConnection.setInstanceFollowRedirects(true);
        }
    }

    public void setRequestMethod(String method) throws IOException {
        ((HttpURLConnection)connection).setRequestMethod(method);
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
        return connection instanceof HttpURLConnection httpURLConnection ? httpURLConnection.getResponseCode() : HttpURLConnection.HTTP_OK;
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
        if (connection instanceof HttpURLConnection httpURLConnection) {
            httpURLConnection.disconnect();
        }
    }
}
