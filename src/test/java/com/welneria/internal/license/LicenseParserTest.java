/*
 * Checks the status codes and fields that LicenseParser derives from a key string. An "L-" key
 * gives -1 even with surrounding spaces. "E-" and "T-" keys whose date has passed give -2. A null
 * key, an unknown type letter, an empty body and the other malformed shapes shown give -3. A key
 * also splits into prefix, name and the parameter after '#'.
 */
package com.welneria.internal.license;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LicenseParserTest {

    @Test
    void keyTypesGetTheirStatus() {
        assertEquals(-1, new LicenseParser("L-Company-ABCD1234").getStatus());
        assertEquals(-1, new LicenseParser("  L-Company-ABCD1234 ").getStatus());
        // The date 2999.1.15 lies far ahead, so the status is a large positive number; only its
        // lower bound is checked.
        assertTrue(new LicenseParser("E-x-2999.1.15-y-z").getStatus() > 300000);
        assertEquals(-2, new LicenseParser("E-x-2020.1.15-y-z").getStatus());
        assertEquals(-2, new LicenseParser("T-a-x-2020.6.1-y-z").getStatus());
    }

    @Test
    void malformedKeysAreInvalid() {
        assertEquals(-3, new LicenseParser(null).getStatus());
        assertEquals(-3, new LicenseParser("X-Company-ABCD").getStatus());
        assertEquals(-3, new LicenseParser("L-Company-").getStatus());
        assertEquals(-3, new LicenseParser("L-a-b-c-d").getStatus());
        assertEquals(-3, new LicenseParser("E-x-2999.1.15").getStatus());
    }

    @Test
    void bodyCarriesNameAndParameter() {
        LicenseParser parser = new LicenseParser("S-a-b-Jane Doe#seats=5");
        assertEquals("S-a-b-", parser.getPrefix());
        assertEquals("Jane Doe", parser.getLicenseName());
        assertEquals("seats=5", parser.getParameter());
        // Without '#' there is no parameter, and the getter gives null.
        assertNull(new LicenseParser("L-a-Plain").getParameter());
    }
}
