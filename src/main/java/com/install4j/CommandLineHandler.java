/*
 * Command-line front end for the build tool: it prints help, version and media-type listings and
 * turns the arguments into a CommandLineOptions object. parse() registers the build options with
 * the inherited parser, lets super.parse read the arguments, then copies the values into typed
 * fields. Definitions from --var-file files are read before those from -D, and all of them land in
 * one map keyed first by an optional prefix and then by name, so later entries replace earlier
 * ones. Conflicting flags, unknown media types and malformed definitions are all passed to
 * exitWithUsage with a localized message.
 */
package com.install4j;

import com.welneria.internal.io.PathUtil;
import com.welneria.internal.util.cli.Option;
import com.install4j.api.Util;
import com.install4j.config.MediaSetsConfig;
import com.install4j.config.i.PlatformVariable;
import com.install4j.config.i.Variable;
import com.install4j.launcher.CommandLine;
import com.install4j.launcher2.ResolveException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandLineHandler extends CommandLine {

    /**
     * Returns the options subclass, so parsing includes the build-specific options that
     * CommandLineOptions.parse registers.
     */
    @Override
    public ParsedOptions createOptions() {
        return new CommandLineOptions();
    }

    @Override
    public void printHelp() {
        // All help text goes to standard error; the option columns are padded by hand with spaces,
        // so a new entry must keep the same prefix width as the others.
        System.err.println(Messages2.message("cli.help.header.message", "vendor'' {0}, a Java installer builder.", "install4j"));
        System.err.println(com.install4j.launcher.Messages2.message("cli.usage", "Usage: {0,comment:application name}c [OPTIONS] [config file]", "install4j"));
        System.err.println();
        System.err.println(Messages2.message("cli.help.options.label", "Options:"));
        System.err.println("-h,  --help                " + Messages2.message("cli.help.option.help.message", "Displays this help."));
        System.err.println("-V,  --version             " + Messages2.message("cli.help.option.version.message", "Displays the version of {0}.", "install4j"));
        System.err.println("-v,  --verbose             " + Messages2.message("cli.help.option.verbose.message", "Makes {0} more talkative.", "install4j"));
        System.err.println("-q,  --quiet               " + Messages2.message("cli.help.option.quiet.message", "Quiet (no terminal output)."));
        System.err.println("-L,  --license=KEY[,AUTH]  " + Messages2.message("cli.help.option.license.message", "Update license key for {0} and exit.", "install4j"));
        System.err.println("    " + Messages2.message("cli.help.option.floatingLicenses.label", "for floating licenses:"));
        System.err.println("      " + Messages2.message("cli.help.option.floatingKey.message", "* KEY must be replaced with FLOAT:server"));
        System.err.println("      " + Messages2.message("cli.help.option.floatingAuth.message", "* AUTH must be replaced with the path to the authentication file"));
        System.err.println("      " + Messages2.message("cli.help.option.windowsEdition.message", "* request a Windows Edition license with --windows-edition"));
        System.err.println("      " + Messages2.message("cli.help.option.multiPlatformEdition.message", "* request a Multi-Platform Edition license with --multi-platform-edition"));
        System.err.println("-i,  --incremental         " + Messages2.message("cli.help.option.incremental.message", "Incremental test execution."));
        System.err.println("-t,  --test                " + Messages2.message("cli.help.option.test.message", "Dry run."));
        System.err.println("-g,  --debug               " + Messages2.message("cli.help.option.debug.message", "Create additional debug installer."));
        System.err.println("-p,  --preserve            " + Messages2.message("cli.help.option.preserve.message", "Do not delete temporary staging directory."));
        System.err.println("-w,  --fail-on-warning     " + Messages2.message("cli.help.option.failOnWarning.message", "Fail if a warning is printed during the build."));
        System.err.println("-n,  --faster              " + Messages2.message("cli.help.option.faster.message", "Disable LZMA and Pack200 compression."));
        System.err.println("-u,  --disable-signing     " + Messages2.message("cli.help.option.disableSigning.message", "Disable code signing."));
        System.err.println("-j,  --disable-bundling    " + Messages2.message("cli.help.option.disableBundling.message", "Disable JRE bundling."));
        System.err.println("-r,  --release=STRING      " + Messages2.message("cli.help.option.release.message", "Override application version."));
        System.err.println("-d,  --destination=STRING  " + Messages2.message("cli.help.option.destination.message", "Override output directory for media."));
        System.err.println("-s,  --build-selected      " + Messages2.message("cli.help.option.buildSelected.message", "Build the selected media files only."));
        System.err.println("-b,  --build-ids=ID[,ID]   " + Messages2.message("cli.help.option.buildIds.message", "Build the media files with given IDs."));
        System.err.println("-m,  --media-types=T[,T]   " + Messages2.message("cli.help.option.mediaTypes.message", "Build only the specified media types."));
        System.err.println("-M,  --list-media-types    " + Messages2.message("cli.help.option.listMediaTypes.message", "List available media types."));
        System.err.println("--win-keystore-password    " + Messages2.message("cli.help.option.winKeystorePassword.message", "Set private key password for Windows code signing."));
        System.err.println("--mac-keystore-password    " + Messages2.message("cli.help.option.macKeystorePassword.message", "Set private key password for macOS code signing."));
        System.err.println("--disable-notarization     " + Messages2.message("cli.help.option.disableNotarization.message", "Disable notarization."));
        System.err.println("-D NAME=VALUE[,NAME=VALUE] " + Messages2.message("cli.help.option.define.message", "Override compiler variable NAME with value VALUE"));
        System.err.println("                           " + Messages2.message("cli.help.option.define.mediaId.message", "* prefix NAME with ID: to specify a media file"));
        // The embedded newline and spaces continue the text under the description column.
        System.err.println("                           " + Messages2.message("cli.help.option.define.platform.message", "* prefix NAME with windows|macos|unix: to specify\n                             a platform-specific value"));
        System.err.println("-f,  --var-file=           " + Messages2.message("cli.help.option.varFile.message", "Load variable definitions from file"));
        System.err.println("        [CHARSET:]FILENAME ");
        System.err.println();
        System.err.println(Messages2.message("cli.help.systemProperties.message", "System properties can be set by passing -J-Dname=value"));
        System.err.println();
        System.err.println(Messages2.message("cli.help.bugReports.message", "Mail bug reports and suggestions to {0}", "support@vendor.example"));
    }

    @Override
    public void printVersion() {
        // Prints the version line to standard output, then a line about the Java runtime, but only
        // when that runtime lies outside the tool's own folder.
        System.out.println("install4j version " + Install4JApplication.VERSION + " (build " + Install4JApplication.BUILD_NUMBER + "), " + "built on " + Install4JApplication.BUILD_DATE);

        Path installer4jHome = Install4JApplication.getInstance().getWorkingDir().toPath();
        // Path.endsWith compares whole name elements; when the working directory ends in
        // Resources/app, its parent is used as the home, so a runtime next to the app folder still
        // counts as inside.
        if (Util.isMacOS() && installer4jHome.endsWith("Resources/app")) {
            installer4jHome = installer4jHome.getParent();
        }
        Path java = Paths.get(System.getProperty("java.home"));
        // startsWith also compares name elements, so a java.home anywhere below the home folder
        // suppresses the runtime line.
        if (!java.startsWith(installer4jHome)) {
            System.out.println("Using Java " + System.getProperty("java.version") + " from " + java);
        }
    }

    /**
     * Lists the names from MediaSetsConfig.getPlatformNames, the same list that parse checks
     * --media-types against, one per line with a two-space indent.
     */
    public static void printMediaTypes() {
        System.out.println(Messages2.message("cli.mediaTypes.header.message", "The following media types are available for the --media-types option:"));
        System.out.println();
        for (String platformName : MediaSetsConfig.getPlatformNames()) {
            System.out.print("  ");
            System.out.println(platformName);
        }
    }

    /**
     * A non-static inner class, so it is created through a CommandLineHandler instance, as
     * createOptions does. Its fields keep their defaults until parse runs; after that the media
     * type and build ID arrays are null when their option was absent.
     */
    public class CommandLineOptions extends ParsedOptions {

        private String[] mediaTypes;
        private boolean listMediaTypes;
        private boolean buildSelected;
        private String[] buildIds;
        private boolean incremental;
        private boolean debug;
        private boolean faster;
        private boolean disableSigning;
        private boolean disableBundling;
        private String winKeystorePassword;
        private String macKeystorePassword;
        /**
         * Boxed rather than primitive, so a null from the parser is kept; the edition conflict
         * check only runs when both values are non-null.
         */
        private Boolean windowsEdition;
        private Boolean multiPlatformEdition;
        private boolean disableNotarization;

        /**
         * The outer key is the optional prefix before ':' in a definition name, or null when there
         * is none, and the inner key is the variable name; HashMap permits the null outer key.
         */
        private Map<String, Map<String, Variable>> variables;

        public String[] getMediaTypes() {
            return mediaTypes;
        }

        public boolean isListMediaTypes() {
            return listMediaTypes;
        }

        public boolean isBuildSelected() {
            return buildSelected;
        }

        public String[] getBuildIds() {
            return buildIds;
        }

        public boolean isIncremental() {
            return incremental;
        }

        public boolean isDebug() {
            return debug;
        }

        public boolean isFaster() {
            return faster;
        }

        public boolean isDisableSigning() {
            return disableSigning;
        }

        public boolean isDisableBundling() {
            return disableBundling;
        }

        public String getWinKeystorePassword() {
            return winKeystorePassword;
        }

        public String getMacKeystorePassword() {
            return macKeystorePassword;
        }

        public Boolean getWindowsEdition() {
            return windowsEdition;
        }

        public Boolean getMultiPlatformEdition() {
            return multiPlatformEdition;
        }

        public boolean isDisableNotarization() {
            return disableNotarization;
        }

        /**
         * Returns the map that parse fills, or null before parse has run.
         */
        public Map<String, Map<String, Variable>> getVariables() throws ResolveException {
            return variables;
        }

        @Override
        public void parse(String[] args) {
            // Options must be registered before super.parse so the parser recognizes them;
            // getOptionValue later looks values up by these Option handles.
            Option mediaTypesOpt = addStringOption('m', "media-types");
            Option listMediaTypesOpt = addBooleanOption('M', "list-media-types");
            Option buildSelectedOpt = addBooleanOption('s', "build-selected");
            Option buildIdsOpt = addStringOption('b', "build-ids");
            Option defineOpt = addStringOption('D', "define");
            Option varFileOpt = addStringOption('f', "var-file");
            Option incrementalOpt = addBooleanOption('i', "incremental");
            Option debugOpt = addBooleanOption('g', "debug");
            Option fasterOpt = addBooleanOption('n', "faster");
            Option disableSigningOpt = addBooleanOption('u', "disable-signing");
            Option disableBundlingOpt = addBooleanOption('j', "disable-bundling");
            // These five options have only long names and no one-letter form.
            Option winKeystorePasswordOpt = addStringOption("win-keystore-password");
            Option macKeystorePasswordOpt = addStringOption("mac-keystore-password");
            Option windowsEditionOpt = addBooleanOption("windows-edition");
            Option multiPlatformEditionOpt = addBooleanOption("multi-platform-edition");
            Option disableNotarizationOpt = addBooleanOption("disable-notarization");

            super.parse(args);

            // The casts expect string options to yield Strings and the two edition flags to yield
            // Booleans, matching how each was registered.
            mediaTypes = splitMediaTypes((String) getOptionValue(mediaTypesOpt));
            listMediaTypes = asBoolean(getOptionValue(listMediaTypesOpt));
            buildSelected = asBoolean(getOptionValue(buildSelectedOpt));
            buildIds = splitBuildIds((String) getOptionValue(buildIdsOpt));
            incremental = asBoolean(getOptionValue(incrementalOpt));
            debug = asBoolean(getOptionValue(debugOpt));
            faster = asBoolean(getOptionValue(fasterOpt));
            disableSigning = asBoolean(getOptionValue(disableSigningOpt));
            disableBundling = asBoolean(getOptionValue(disableBundlingOpt));
            winKeystorePassword = (String) getOptionValue(winKeystorePasswordOpt);
            macKeystorePassword = (String) getOptionValue(macKeystorePasswordOpt);
            windowsEdition = (Boolean) getOptionValue(windowsEditionOpt);
            multiPlatformEdition = (Boolean) getOptionValue(multiPlatformEditionOpt);
            disableNotarization = asBoolean(getOptionValue(disableNotarizationOpt));

            // A fresh map is built on each parse call; var files are processed before -D lists, so
            // a -D definition with the same prefix and name replaces the value from a file.
            variables = new HashMap<>();
            try {
                // getOptionValues returns a raw list for repeatable options; the double cast views
                // it as strings, and each occurrence may itself hold several entries, such as "-f
                // a.txt;b.txt".
                for (String opt : (List<String>) (List) getOptionValues(varFileOpt)) {
                    loadVarFileList(opt);
                }
                for (String opt : (List<String>) (List) getOptionValues(defineOpt)) {
                    parseDefinitionList(opt);
                }
            } catch (ResolveException e) {
                exitWithUsage(e.getMessage());
            }

            // Only a non-empty --build-ids list conflicts with --build-selected.
            String[] buildIds = getBuildIds();
            if (buildIds != null && isBuildSelected() && buildIds.length > 0) {
                exitWithUsage(Messages2.message("cli.error.buildSelectedAndBuildIds.message", "cannot specify --build-selected and --build-ids at the same time."));
            }

            // Checked only when the parser produced a value for both edition flags.
            if (windowsEdition != null && multiPlatformEdition != null && windowsEdition == multiPlatformEdition) {
                exitWithUsage(Messages2.message("cli.error.editionsConflict.message", "--windows-edition and --multi-platform-edition are in conflict."));
            }

            // isTest is the inherited dry-run flag (-t), which cannot be combined with -i.
            if (isIncremental() && isTest()) {
                exitWithUsage(Messages2.message("cli.error.testAndIncremental.message", "cannot specify --test and --incremental at the same time."));
            }

            // Each listed type must be one of MediaSetsConfig's platform names; List.contains
            // compares them case-sensitively.
            String[] mediaTypes = getMediaTypes();
            if (mediaTypes != null) {
                List<String> names = MediaSetsConfig.getPlatformNames();
                for (String mediaType : mediaTypes) {
                    if (!names.contains(mediaType)) {
                        exitWithUsage(Messages2.message("cli.error.invalidMediaType.message", "''{0,comment:media type}'' is not a valid media type.", mediaType));
                    }
                }
            }

            try {
                getVariables();
            } catch (ResolveException e) {
                exitWithUsage(e.getMessage());
            }
        }

        /**
         * Splits on commas or semicolons, so "a,b;c" becomes three entries; null input stays null,
         * so an absent option can be told apart from a given one.
         */
        private String[] splitMediaTypes(String s) {
            if (s != null) {
                return s.split("[,;]");
            } else {
                return null;
            }
        }

        /**
         * Uses the same splitting as splitMediaTypes, applied to the --build-ids value.
         */
        public String[] splitBuildIds(String s) {
            if (s != null) {
                return s.split("[,;]");
            } else {
                return null;
            }
        }

        /**
         * One --var-file value may list several files separated by ';', and each is loaded in
         * order with its own optional charset prefix; null is ignored.
         */
        private void loadVarFileList(String s) throws ResolveException {
            if (s != null) {
                String[] filesNames = s.split(";");
                for (String fileName : filesNames) {
                    loadVarFile(fileName);
                }
            }
        }

        /**
         * Reads one definitions file, decodes it, and passes each line that is neither blank nor a
         * '#' comment to addVariableDefinition; read and charset failures become a
         * ResolveException that names the file or the charset.
         */
        private void loadVarFile(String fileArg) {
            String encoding = null;
            // optional CHARSET: prefix
            int idx = fileArg.indexOf(':');
            String fileName = fileArg;
            // A prefix counts as a charset only when the colon is at index 3 or later, so
            // "C:\vars.txt" (colon at 1) stays a file name, while "UTF-16:vars.txt" yields charset
            // UTF-16 and file vars.txt.
            if (idx > 2) {
                encoding = fileArg.substring(0, idx);
                fileName = fileArg.substring(idx + 1);
            }

            try {
                byte[] varFileBytes = PathUtil.readBytes(fileName);
                // The three bytes are the UTF-8 byte order mark; it is removed whenever present,
                // and UTF-8 is assumed only when no charset prefix was given.
                if (varFileBytes.length >= 3 && varFileBytes[0] == (byte) 0xef && varFileBytes[1] == (byte) 0xbb && varFileBytes[2] == (byte) 0xbf) {
                    // we have a BOM
                    if (encoding == null) {
                        encoding = "UTF-8";
                    }
                    byte[] tmpBytes = new byte[varFileBytes.length - 3];
                    System.arraycopy(varFileBytes, 3, tmpBytes, 0, tmpBytes.length);
                    varFileBytes = tmpBytes;
                }

                String varFileStr;
                if (encoding == null) {
                    // With neither a prefix nor a byte order mark, the platform default charset
                    // decodes the bytes.
                    varFileStr = new String(varFileBytes);
                } else {
                    varFileStr = new String(varFileBytes, encoding);
                }
                // Splits at each line feed together with any carriage returns before it, so both
                // LF and CRLF files work; the trim then drops surrounding spaces.
                String[] defs = varFileStr.split("\\r*\\n");
                for (String def : defs) {
                    def = def.trim();
                    if (!def.isEmpty() && !def.startsWith("#")) {
                        addVariableDefinition(def);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                throw new ResolveException(Messages2.message("cli.varFile.unsupportedEncoding.message", "unsupported encoding ''{0,comment:charset name}'': {1,comment:encoding exception message}", encoding, e.getMessage()));
            } catch (IOException e) {
                throw new ResolveException(Messages2.message("cli.varFile.readFailed.message", "cannot read file ''{0,comment:variable definitions file}'': {1,comment:I/O exception message}", fileName, e.getMessage()));
            }
        }


        /**
         * A -D value is split at every comma, so a value given this way cannot itself contain a
         * comma; each piece must include an '='.
         */
        private void parseDefinitionList(String s) throws ResolveException {
            if (s != null) {
                String[] defs = s.split(",");
                for (String def : defs) {
                    addVariableDefinition(def);
                }
            }
        }

        /**
         * Splits at the first '=', so "win:path=a=b" gives prefix "win", name "path" and value
         * "a=b"; a missing '=' throws, while an empty name or value is accepted as is.
         */
        private void addVariableDefinition(String varDef) throws ResolveException {
            int idx = varDef.indexOf('=');
            if (idx < 0) {
                throw new ResolveException(Messages2.message("cli.variable.invalidDefinition.message", "''{0,comment:variable definition}'' is not a valid variable definition. Variables must be defined like NAME=VALUE.", varDef));
            }
            String varName = varDef.substring(0, idx);
            String mediaFileId = null;
            // optional ID: or platform prefix
            int colonIdx = varName.indexOf(':');
            if (colonIdx > -1) {
                mediaFileId = varName.substring(0, colonIdx);
                varName = varName.substring(colonIdx + 1);
            }
            String value = varDef.substring(idx + 1);

            // The variable is keyed by getName(), which returns the name just set.
            PlatformVariable var = new PlatformVariable(null);
            var.setName(varName);
            var.setValue(value);

            // computeIfAbsent creates the inner map for a new prefix; a repeated prefix and name
            // replaces the earlier variable.
            variables.computeIfAbsent(mediaFileId, obj -> new HashMap<>()).put(var.getName(), var);
        }
    }
}
