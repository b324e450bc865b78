package com.welneria.codeeditor.analysis;

import java.util.List;

/**
 * The signatures of the method invocation around the caret and the index of the parameter the
 * caret is in.
 */
public record SignatureHelp(List<String> signatures, int activeParameter, int invocationStart) {

    public List<String> getSignatures() {
        return signatures;
    }

    public int getActiveParameter() {
        return activeParameter;
    }

    public boolean isEmpty() {
        return signatures.isEmpty();
    }
}
