package com.install4j.runtime.installer.helper.console;

import com.install4j.api.context.UserCanceledException;
import com.install4j.api.screens.Console;

import org.jetbrains.annotations.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Locale;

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

    @Override
    public boolean askOkCancel(String message, boolean defaultValue) throws UserCanceledException {
        return askChoice(message, "OK", "Cancel", defaultValue);
    }

    @Override
    public boolean askYesNo(String message, boolean defaultValue) throws UserCanceledException {
        return askChoice(message, "Yes", "No", defaultValue);
    }

    @Override
    public void waitForEnter() throws UserCanceledException {
        print("[Enter]");
        if (readLine() == null) {
            throw new UserCanceledException();
        }
    }

    /**
     * Asks until the answer is empty (the default) or starts with the first letter of one of the
     * two choices, e.g. "y" or "n".
     */
    private boolean askChoice(String message, String trueChoice, String falseChoice, boolean defaultValue) throws UserCanceledException {
        println(message);
        char trueKey = Character.toLowerCase(trueChoice.charAt(0));
        char falseKey = Character.toLowerCase(falseChoice.charAt(0));
        while (true) {
            print(trueChoice + " [" + trueKey + (defaultValue ? ", Enter" : "") + "], " + falseChoice + " [" + falseKey + (defaultValue ? "" : ", Enter") + "] ");
            String line = readLine();
            if (line == null) {
                throw new UserCanceledException();
            }
            String answer = line.trim().toLowerCase(Locale.ROOT);
            if (answer.isEmpty()) {
                return defaultValue;
            } else if (answer.charAt(0) == trueKey) {
                return true;
            } else if (answer.charAt(0) == falseKey) {
                return false;
            }
        }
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
