/*
 * Declares the two edition message keys and their English texts for Messages2; never instantiated.
 */
package com.install4j;

final class EditionMessages {
    static {
        Messages2.verifyMessage("edition.multiPlatform", "Multi-Platform Edition");
        Messages2.verifyMessage("edition.windows", "Windows Edition");
    }
    private EditionMessages() {
    }
}
