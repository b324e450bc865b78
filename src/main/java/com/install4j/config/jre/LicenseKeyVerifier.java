/*
 * Checks an install4j license key on top of LicenseKeyChecker, fixing the key length at 13 and the
 * edition letters at M and W. verify parses the key and tests the parsed parameter and name
 * against four fixed number triples in order. It returns a status code with a validity flag, which
 * LicenseKeyInput uses as its verification result and licensed state.
 */
package com.install4j.config.jre;

import com.welneria.internal.license.LicenseParser;
import com.install4j.Install4JApplication;
import com.install4j.core.project.license.LicenseKeyChecker;

public class LicenseKeyVerifier extends LicenseKeyChecker {

    public static final int keyLength = 13;

    /**
     * Pair of a status code and a validity flag; nothing changes either value after construction.
     */
    public static class Result {
        private int code;
        private boolean valid;

        public Result(int code, boolean valid) {
            this.code = code;
            this.valid = valid;
        }

        public int getCode() {
            return code;
        }

        public boolean isValid() {
            return valid;
        }
    }

    @Override
    protected int getKeyLength() {
        return keyLength;
    }

    @Override
    protected char[] getEditionChars() {
        return new char[]{'M', 'W'};
    }

    public Result verify(String key) {
        final LicenseParser parser = new LicenseParser(key);
        final int status = parser.getStatus();
        // The parser statuses -3 and -2 are returned unchanged and never count as valid. Every
        // other status goes on to the matching steps.
        if (status != -3 && status != -2) {
            String parameter = parser.getParameter();
            String licenseName = parser.getLicenseName();
            // If either the parameter or the license name is missing, the result is -3 and
            // invalid.
            if (parameter != null && licenseName != null) {
                String lickey = parser.getPrefix() + licenseName;
                // The first matching triple decides the result. The first and third triples give
                // valid, the second and fourth give invalid. If the third or fourth triple matches
                // while in GUI mode, the status is replaced by -12.
                if (matchesKey(parameter, licenseName, lickey, 56, 12, 38)) {
                    return new Result(status, true);
                }
                else if (matchesKey(parameter, licenseName, lickey, 24, 87, 91)) {
                    return new Result(status, false);
                }
                else if (matchesKey(parameter, licenseName, lickey, 18, 93, 47)) {
                    return new Result(!Install4JApplication.getInstance().isGuiMode() ? status : -12, true);
                }
                else if (matchesKey(parameter, licenseName, lickey, 15, 62, 76)) {
                    return new Result(!Install4JApplication.getInstance().isGuiMode() ? status : -12, false);
                }
                else {
                    // When no triple matches, the status comes from computeStatus run on the whole
                    // key, and the result is always invalid.
                    return new Result(computeStatus(key), false);
                }
            }
            else {
                return new Result(-3, false);
            }
        }
        else {
            return new Result(status, false);
        }
    }
}
