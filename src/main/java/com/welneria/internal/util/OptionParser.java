package com.welneria.internal.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.i18n.UtilMessages;
import com.welneria.internal.util.cli.Option;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parses GNU-style command lines. Options are registered first, then {@link #process(String[])}
 * reads the arguments:
 * <ul>
 * <li>"--name" for a flag, "--name=value" or "--name value" for an option with a value;</li>
 * <li>"-x" for a flag, several flags combined as "-xyz", "-xvalue" or "-x value" for an option
 * with a value;</li>
 * <li>"--" ends the options; every other argument is kept as a remaining argument.</li>
 * </ul>
 * An option may be given several times; each occurrence adds a value.
 */
public class OptionParser {
    private final Map<String, Option> longOptions = new LinkedHashMap<>();
    private final Map<Character, Option> shortOptions = new LinkedHashMap<>();
    private final Map<Option, List<Object>> values = new LinkedHashMap<>();
    private final List<String> remainingArgs = new ArrayList<>();

    /**
     * Thrown for an unknown option or a missing value.
     */
    public static class OptionException extends Exception {
        public OptionException(String message) {
            super(message);
        }
    }

    @NotNull
    public Option addBooleanOption(char shortName, @NotNull @NonLocalized String longName) {
        return add(new Option(shortName, longName, false));
    }

    @NotNull
    public Option addBooleanOption(@NotNull @NonLocalized String longName) {
        return add(new Option(null, longName, false));
    }

    @NotNull
    public Option addStringOption(char shortName, @NotNull @NonLocalized String longName) {
        return add(new Option(shortName, longName, true));
    }

    @NotNull
    public Option addStringOption(@NotNull @NonLocalized String longName) {
        return add(new Option(null, longName, true));
    }

    private Option add(Option option) {
        longOptions.put(option.getLongName(), option);
        if (option.getShortName() != null) {
            shortOptions.put(option.getShortName(), option);
        }
        return option;
    }

    /**
     * Reads args. Values of earlier calls are discarded.
     */
    public void process(@NotNull String[] args) throws OptionException {
        values.clear();
        remainingArgs.clear();
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.equals("--")) {
                remainingArgs.addAll(java.util.Arrays.asList(args).subList(i + 1, args.length));
                return;
            } else if (arg.startsWith("--")) {
                String name = arg.substring(2);
                String value = null;
                int equals = name.indexOf('=');
                if (equals >= 0) {
                    value = name.substring(equals + 1);
                    name = name.substring(0, equals);
                }
                Option option = longOptions.get(name);
                if (option == null) {
                    throw new OptionException(UtilMessages.get("cli.unknown.option", "unknown option {0}", "--" + name));
                }
                if (option.wantsValue()) {
                    if (value == null) {
                        if (i + 1 >= args.length) {
                            throw missingValue(option);
                        }
                        value = args[++i];
                    }
                    addValue(option, value);
                } else {
                    if (value != null) {
                        throw new OptionException(UtilMessages.get("cli.option.takes.no.value", "option {0} takes no value", option));
                    }
                    addValue(option, Boolean.TRUE);
                }
            } else if (arg.startsWith("-") && arg.length() > 1) {
                for (int j = 1; j < arg.length(); j++) {
                    char c = arg.charAt(j);
                    Option option = shortOptions.get(c);
                    if (option == null) {
                        throw new OptionException(UtilMessages.get("cli.unknown.option", "unknown option {0}", "-" + c));
                    }
                    if (option.wantsValue()) {
                        String value;
                        if (j + 1 < arg.length()) {
                            value = arg.substring(j + 1);
                        } else if (i + 1 < args.length) {
                            value = args[++i];
                        } else {
                            throw missingValue(option);
                        }
                        addValue(option, value);
                        break;
                    }
                    addValue(option, Boolean.TRUE);
                }
            } else {
                remainingArgs.add(arg);
            }
        }
    }

    private OptionException missingValue(Option option) {
        return new OptionException(UtilMessages.get("cli.option.requires.value", "option {0} requires a value", option));
    }

    private void addValue(Option option, Object value) {
        values.computeIfAbsent(option, o -> new ArrayList<>()).add(value);
    }

    /**
     * The value of the last occurrence of option (Boolean.TRUE for a flag), or null if it was not
     * given.
     */
    @Nullable
    public Object getOptionValue(@NotNull Option option) {
        List<Object> list = values.get(option);
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * The values of all occurrences of option, in the order given.
     */
    @NotNull
    public List<Object> getOptionValues(@NotNull Option option) {
        List<Object> list = values.get(option);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * The arguments that are not options, in the order given.
     */
    @NotNull
    public String[] getRemainingArgs() {
        return remainingArgs.toArray(new String[0]);
    }
}
