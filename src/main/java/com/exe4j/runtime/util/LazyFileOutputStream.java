package com.exe4j.runtime.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes to a file that is created only when the first byte is written, so that a log file
 * exists only if something was logged. The file is replaced when it is opened.
 */
public class LazyFileOutputStream extends OutputStream {
    private final String fileName;
    private OutputStream out;
    private boolean closed;

    public LazyFileOutputStream(String fileName) {
        this.fileName = fileName;
    }

    private OutputStream getStream() throws IOException {
        if (closed) {
            throw new IOException("Stream closed");
        }
        if (out == null) {
            out = new FileOutputStream(fileName);
        }
        return out;
    }

    @Override
    public synchronized void write(int b) throws IOException {
        getStream().write(b);
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) throws IOException {
        if (len > 0) {
            getStream().write(b, off, len);
        }
    }

    @Override
    public synchronized void flush() throws IOException {
        if (out != null) {
            out.flush();
        }
    }

    @Override
    public synchronized void close() throws IOException {
        closed = true;
        if (out != null) {
            out.close();
        }
    }
}
