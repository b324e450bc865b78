package com.welneria.internal.io;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * A print writer that ends lines with a single line feed on every platform, as shell scripts
 * require.
 */
public class LinePrintWriter extends PrintWriter {
    public LinePrintWriter(Writer out) {
        super(out);
    }

    @Override
    public void println() {
        write('\n');
    }
}
