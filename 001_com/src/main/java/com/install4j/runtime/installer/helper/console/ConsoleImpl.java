package com.install4j.runtime.installer.helper.console;

import com.install4j.api.context.UserCanceledException;
import com.install4j.api.screens.Console;

import org.jetbrains.annotations.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * The text console of the running process: output goes to standard output, input comes from the system console
 * or, if there is none, from standard input. The end of the input cancels.
 */
public class ConsoleImpl implements Console {

    private static ConsoleImpl instance;

    private final PrintStream out = System.out;
    private BufferedReader in;

    private ConsoleImpl() {
    }

    public static synchronized ConsoleImpl getInstance() {
        if (instance == null) {
            instance = new ConsoleImpl();
        }
        return instance;
    }

    public void println() {
        out.println();
    }

    public void println(String text) {
        out.println(text);
    }

    public void print(String text) {
        out.print(text);
        out.flush();
    }

    /**
     * Asks for a password without echoing it where the system console allows.
     *
     * @param prompt       the prompt, a space is appended
     * @param defaultValue returned for an empty input if not null
     * @throws UserCanceledException if the input has ended
     */
    public String askPassword(String prompt, @Nullable String defaultValue) throws UserCanceledException {
        String line;
        java.io.Console systemConsole = System.console();
        if (systemConsole != null) {
            char[] password = systemConsole.readPassword("%s ", prompt);
            line = password == null ? null : new String(password);
        } else {
            print(prompt + " ");
            line = readLine();
        }
        if (line == null) {
            throw new UserCanceledException();
        }
        if (line.isEmpty() && defaultValue != null) {
            return defaultValue;
        }
        return line;
    }

    private synchronized String readLine() {
        try {
            if (in == null) {
                in = new BufferedReader(new InputStreamReader(System.in));
            }
            return in.readLine();
        } catch (IOException e) {
            return null;
        }
    }
}
