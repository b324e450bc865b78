package com.welneria.internal.util;

import java.io.Console;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;

/**
 * Prepares the standard streams of a command-line program: where a console is attached, text is
 * written in the console's character set so that non-ASCII output shows correctly.
 */
public final class ConsoleSetup {
    private ConsoleSetup() {
    }

    public static void init() {
        Console console = System.console();
        if (console == null) {
            return;
        }
        Charset charset = console.charset();
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, charset));
        System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true, charset));
    }
}
