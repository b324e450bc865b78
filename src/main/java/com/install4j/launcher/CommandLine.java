/*
 * Base for console command-line handling: subclasses supply the option object, help text and
 * version text, and the shared methods print usage or errors to stderr and exit with status 1.
 * ParsedOptions registers a fixed option set, parses the arguments into fields and rejects
 * conflicting combinations. The output helpers read the app name from
 * ApplicationLauncher2.getCurrent, so a current launcher must be set before they run.
 */
package com.install4j.launcher;

import com.welneria.internal.util.OptionParser;
import com.welneria.internal.util.cli.Option;

/**
 * The various implementations of the command-line processing can subclass
 * this to provide the diverse help text.
 */
public abstract class CommandLine {
    /**
     * Creates an options object that can be used to parse command line arguments.
     * @return the options container.
     */
    public abstract ParsedOptions createOptions();

    /**
     * Prints the command line help text.
     */
    public abstract void printHelp();
    
    /**
     * Prints the command line version info.
     */
    public abstract void printVersion();
    
    public void printUsage() {
        // Needs a current launcher; a null getCurrent() here throws NullPointerException.
        String appName = ApplicationLauncher2.getCurrent().getAppName();
        System.err.println(Messages2.message("cli.usage", "Usage: {0,comment:application name}c [OPTIONS] [config file]", new Object[]{appName}));
        System.err.println(Messages2.message("cli.usage.tryHelp", "Try ''{0,comment:application name}c --help for more information''", new Object[]{appName}));
    }

    public void exitWithUsage(String message) {
        // Prints the error prefixed by the app name, then usage, then exits with status 1.
        System.err.println(ApplicationLauncher2.getCurrent().getAppName() + ": " + message);
        printUsage();
        System.exit(1);
    }

    public void exitWithError(String message) {
        // Like exitWithUsage but without the usage text.
        System.err.println(ApplicationLauncher2.getCurrent().getAppName() + ": " + message);
        System.exit(1);
    }

    /**
     * A custom option parser with some knowledge about the specific options used in the launcher context.
     */
    public class ParsedOptions extends OptionParser {
        /**
         * These fields stay false or null until parse has run.
         */
        private boolean helpRequested;
        private boolean versionRequested;
        private boolean verbose;
        private boolean quiet;
        private boolean test;
        private String releaseName;
        private String destination;
        private boolean preserve;
        private boolean failOnWarning;
        private String licenseKey;

        public boolean isHelpRequested() {
            return helpRequested;
        }

        public boolean isVersionRequested() {
            return versionRequested;
        }

        public boolean isVerbose() {
            return verbose;
        }

        public boolean isQuiet() {
            return quiet;
        }

        public boolean isTest() {
            return test;
        }

        public boolean isPreserve() {
            return preserve;
        }
        
        public boolean isFailOnWarning() {
            return failOnWarning;
        }

        public String getReleaseName() {
            return releaseName;
        }

        public String getDestination() {
            return destination;
        }

        public String getLicenseKey() {
            return licenseKey;
        }

        public void parse(String[] args) {
            // Each option has a short and a long form; boolean options report null when absent,
            // which asBoolean turns into false.
            Option oHelp = addBooleanOption('h', "help");
            Option oVersion = addBooleanOption('V', "version");
            Option oVerbose = addBooleanOption('v', "verbose");
            Option oQuiet = addBooleanOption('q', "quiet");
            Option oTest = addBooleanOption('t', "test");
            Option oRelease = addStringOption('r', "release");
            Option oDestination = addStringOption('d', "destination");
            Option oPreserve = addBooleanOption('p', "preserve");
            Option oFailOnWarning = addBooleanOption('w', "fail-on-warning");
            Option oLicenseKey = addStringOption('L', "license");
            
            try {
                process(args);
                helpRequested = asBoolean(getOptionValue(oHelp));
                versionRequested = asBoolean(getOptionValue(oVersion));
                verbose = asBoolean(getOptionValue(oVerbose));
                quiet = asBoolean(getOptionValue(oQuiet));
                test = asBoolean(getOptionValue(oTest));
                preserve = asBoolean(getOptionValue(oPreserve));
                failOnWarning = asBoolean(getOptionValue(oFailOnWarning));
                releaseName = (String) getOptionValue(oRelease);
                destination = (String) getOptionValue(oDestination);
                licenseKey = (String) getOptionValue(oLicenseKey);
            } catch (OptionException e) {
                exitWithUsage(e.getMessage());
            }
            
            // verbose with quiet, and test with a destination, are rejected after parsing.
            if (isVerbose() && isQuiet()) {
                exitWithUsage(Messages2.message("cli.error.verboseQuiet.message", "cannot specify verbose and quiet at the same time.", new Object[0]));
            }
            if (isTest() && getDestination() != null) {
                exitWithUsage(Messages2.message("cli.error.testDestination.message", "cannot specify test and destination the same time.", new Object[0]));
            }
        }
    
        protected boolean asBoolean(Object value) {
            // An absent option counts as false; a non-Boolean value would throw
            // ClassCastException.
            if (value == null) {
                return false;
            }
            return (Boolean) value;
        }
    }
}
