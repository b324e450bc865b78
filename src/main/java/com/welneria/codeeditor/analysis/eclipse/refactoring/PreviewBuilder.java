/*
 * Shows what a proposal does to the script as the new lines that differ after its edits are
 * applied, found by trimming the lines both versions share at the start and at the end.
 */
package com.welneria.codeeditor.analysis.eclipse.refactoring;

import com.welneria.codeeditor.analysis.SourceEdit;
import com.welneria.codeeditor.analysis.eclipse.DocumentEdit;
import com.welneria.codeeditor.analysis.eclipse.WorkingCopyContext;
import com.welneria.codeeditor.compiler.OffsetMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the preview of a proposal: the script lines that the edits change, as they read after
 * the change.
 */
public class PreviewBuilder {

    public static List<String> buildPreviews(List<DocumentEdit> edits, WorkingCopyContext context) {
        OffsetMapper mapper = context.getSourceContext();
        String script = mapper.getScript();
        String changed = ChangeConverter.editsToResult(edits, mapper).applyTo(script);
        List<String> previews = new ArrayList<>();
        String[] oldLines = script.split("\n", -1);
        String[] newLines = changed.split("\n", -1);
        int first = 0;
        while (first < oldLines.length && first < newLines.length && oldLines[first].equals(newLines[first])) {
            first++;
        }
        int oldLast = oldLines.length - 1;
        int newLast = newLines.length - 1;
        // Both indexes stay at or above first, so the shared end lines cannot overlap the shared
        // start lines. For old lines a,b,c and new a,X,Y,c, first is 1, newLast stops at 2 and the
        // preview is X,Y; a change that only removes lines gives an empty preview.
        while (oldLast >= first && newLast >= first && oldLines[oldLast].equals(newLines[newLast])) {
            oldLast--;
            newLast--;
        }
        for (int i = first; i <= newLast; i++) {
            previews.add(newLines[i]);
        }
        return previews;
    }

}
