package com.welneria.codeeditor.analysis;

import java.util.ArrayList;
import java.util.List;

/**
 * Text lines that show what a proposal changes, or the entries of an outline.
 */
public class ProposalPreview {
    private final List<String> lines;

    public ProposalPreview(List<?> lines) {
        this.lines = new ArrayList<>();
        for (Object line : lines) {
            this.lines.add(String.valueOf(line));
        }
    }

    public List<String> getLines() {
        return lines;
    }

    public String getText() {
        return String.join("\n", lines);
    }

    @Override
    public String toString() {
        return getText();
    }
}
