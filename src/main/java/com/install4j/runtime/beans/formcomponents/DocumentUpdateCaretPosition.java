package com.install4j.runtime.beans.formcomponents;

/**
 * Where the caret goes when the displayed document is updated.
 */
public enum DocumentUpdateCaretPosition {
    START,
    END
}
