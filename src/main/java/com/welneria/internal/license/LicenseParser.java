/*
 * Checks the form of a license key and classifies it by its first character. It splits the key
 * into a prefix, up to a fixed number of '-' separators, and a body after them. The constructor
 * trims the key and runs isValidFormat, which fills prefix and body through matchesPrefix. It then
 * sets status: keys starting with T or E get the days left from the date inside the key, and keys
 * starting with L, S, A or W have no expiry. The body can be split further at '#' into a name and
 * a parameter.
 */
package com.welneria.internal.license;

import java.util.Calendar;
import java.util.Date;

public class LicenseParser {
    private String key;
    private String prefix = "";
    private String body = "";
    private static final char SEPARATOR = '-';
    // -1 for keys without expiry, -2 if expired, -3 if invalid, otherwise the days left
    private int status;

    public LicenseParser(String key) {
        // A null key stays null and fails isValidFormat, which gives status -3 with an empty
        // prefix and body.
        this.key = key == null ? null : key.trim();

        if (!isValidFormat()) {
            status = -3;
        } else {
            switch (this.key.charAt(0)) {
                case 'T':
                case 'E':
                    status = daysRemaining(this.key);
                    // status is the days left, -2 if expired or -3 if invalid.
                    break;

                case 'L':
                case 'S':
                case 'A':
                case 'W':
                    status = -1;
                    break;

                default:
                    status = -3;
                    break;
            }
        }
    }

    protected int daysRemaining(String key) {
        int type = LicenseKeys.countSeparators(key);
        if (type < 4 || type > 5) {
            return -3;
        }

        Date expires = parseExpiryDate(key, type);

        Date now = new Date();
        if (now.compareTo(expires) > 0) {
            return -2;
        } else {
            // The result is whole days rounded down: with the expiry 36 hours away this is
            // 129600000 / 86400000 = 1, and within the last 24 hours it is 0.
            return (int) ((expires.getTime() - now.getTime()) / (1000 * 60 * 60 * 24));
        }
    }

    private static Date parseExpiryDate(String key, int type) {
        int index1 = key.indexOf(SEPARATOR) + 1;
        // With 5 separators the date starts one separator later, after the third '-' instead of
        // the second.
        if (type > 4) {
            index1 = key.indexOf(SEPARATOR, index1) + 1;
        }

        int index2 = key.indexOf(SEPARATOR, index1) + 1;
        int sep = key.indexOf('.', index2);
        // The date is read as year.month.day ending at a '-'; a non-numeric part makes
        // Integer.parseInt throw NumberFormatException, which is not caught here.
        int year = Integer.parseInt(key.substring(index2, sep));

        index2 = sep + 1;
        sep = key.indexOf(".", index2);
        int month = Integer.parseInt(key.substring(index2, sep));

        index2 = sep + 1;
        sep = key.indexOf("-", index2);
        int day = Integer.parseInt(key.substring(index2, sep));

        Calendar expDay = Calendar.getInstance();
        // Calendar months start at 0, hence month - 1; hour and minute are set to midnight in the
        // default time zone.
        expDay.set(year, month - 1, day, 0, 0);
        return expDay.getTime();
    }

    public String getPrefix() {
        return prefix;
    }

    public String getBody() {
        return body;
    }

    public String getKey() {
        return key;
    }

    public String shiftBytes() {
        byte[] body = this.body.getBytes();
        for (int i = 0; i < body.length; i++) {
            body[i] += 2;
        }
        return new String(body);
    }

    private boolean isValidFormat() {
        if (key == null || key.length() < 3 || key.charAt(1) != SEPARATOR) {
            return false;
        }

        boolean validFormat;
        switch (key.charAt(0)) {
            case 'A':
            case 'S':
            case 'L':
                validFormat = isProduct();
                break;

            case 'W':
                validFormat = isWeb();
                break;

            case 'T':
            case 'E':
                validFormat = isEvaluation();
                break;

            default:
                validFormat = false;
        }

        return validFormat;
    }

    private boolean matchesPrefix(int startSeparatorNum) {
        int numSep = LicenseKeys.countSeparators(key);
        if (numSep < startSeparatorNum || numSep > startSeparatorNum + 1) {
            return false;
        }

        int index = indexAfterDashes(key, 0, numSep);
        // Fails unless a separator was found for each counted one and no further '-' followed by a
        // character comes after that point.
        if (index == -1 || indexAfterDashes(key, index, 1) > -1) {
            return false;
        } else {
            prefix = key.substring(0, index);
            body = key.substring(index);
            return true;
        }
    }

    private boolean isEvaluation() {
        return matchesPrefix(4);
    }

    private boolean isProduct() {
        return matchesPrefix(2);
    }

    private boolean isWeb() {
        return matchesPrefix(3);
    }

    public int getStatus() {
        return status;
    }

    public String getLicenseName() {
        int index = body.indexOf('#');
        if (index > -1) {
            return body.substring(0, index);
        }
        return body;
    }

    public String getParameter() {
        int index = body.indexOf('#');
        if (index > -1) {
            return body.substring(index + 1);
        }
        return null;
    }

    private static int indexAfterDashes(String string, int fromIndex, int count) {
        int index = fromIndex;
        // Returns the index just past the count-th '-' from fromIndex: for a-b-c with count 2 it
        // finds '-' at 1, then at 3, and returns 4.
        for (int i = 0; i < count; i++) {
            index = string.indexOf(SEPARATOR, index);
            if (index == -1) {
                return -1;
            } else if (string.length() > ++index) {
                // increment to next character
            } else { // end of string
                return -1;
            }
        }
        return index;
    }
}
