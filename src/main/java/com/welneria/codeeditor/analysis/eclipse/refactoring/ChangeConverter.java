/*
 * Turns a refactoring's change tree into edits of the script. collectEdits walks composite changes
 * down to the text edits of each text change. It records replacements, inserts and deletes as
 * offset, length and text in class-source offsets. editsToResult then drops the edits that reach
 * outside the script and maps the rest through the mapper to script offsets; toResult chains the
 * two.
 */
package com.welneria.codeeditor.analysis.eclipse.refactoring;

import com.welneria.codeeditor.analysis.RefactoringResult;
import com.welneria.codeeditor.analysis.SourceEdit;
import com.welneria.codeeditor.analysis.eclipse.DocumentEdit;
import com.welneria.codeeditor.compiler.OffsetMapper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;
import org.eclipse.ltk.core.refactoring.TextChange;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.text.edits.DeleteEdit;
import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.ReplaceEdit;

/**
 * Converts JDT changes into edits of the class source and those into edits of the script.
 */
public class ChangeConverter {

    /**
     * The text edits of the change and its children, in source order.
     */
    public static List<DocumentEdit> collectEdits(Change change, OffsetMapper mapper) throws CoreException {
        List<DocumentEdit> edits = new ArrayList<>();
        collect(change, edits);
        // List.sort is stable, so edits at one offset, such as two inserts, keep the order in
        // which the tree was walked.
        edits.sort(Comparator.comparingInt(DocumentEdit::getOffset));
        return edits;
    }

    private static void collect(Change change, List<DocumentEdit> edits) {
        // Composite changes are flattened depth first; other change kinds, and text changes
        // without an edit, add nothing.
        if (change instanceof CompositeChange composite) {
            for (Change child : composite.getChildren()) {
                collect(child, edits);
            }
        } else if (change instanceof TextChange textChange && textChange.getEdit() != null) {
            collect(textChange.getEdit(), edits);
        }
    }

    private static void collect(TextEdit edit, List<DocumentEdit> edits) {
        if (edit instanceof ReplaceEdit replace) {
            edits.add(new DocumentEdit(replace.getOffset(), replace.getLength(), replace.getText()));
        } else if (edit instanceof InsertEdit insert) {
            edits.add(new DocumentEdit(insert.getOffset(), 0, insert.getText()));
        } else if (edit instanceof DeleteEdit delete) {
            edits.add(new DocumentEdit(delete.getOffset(), delete.getLength(), ""));
        }
        // Children are visited for every edit that has them, including edits of kinds that are not
        // recorded themselves.
        if (edit instanceof MultiTextEdit || edit.hasChildren()) {
            for (TextEdit child : edit.getChildren()) {
                collect(child, edits);
            }
        }
    }

    /**
     * Maps the source edits into the script. Edits outside the script, such as added imports,
     * are left out.
     */
    public static RefactoringResult editsToResult(List<DocumentEdit> edits, OffsetMapper mapper) {
        List<SourceEdit> sourceEdits = new ArrayList<>();
        for (DocumentEdit edit : edits) {
            // Both ends must fall in the script, and isInScript counts the script's end as inside,
            // so an insert right after its last character is kept. With the script at source
            // offset 100, an edit at 105 of length 5 becomes script offset 5, length 5, while one
            // at 95 is dropped.
            if (mapper.isInScript(edit.getOffset()) && mapper.isInScript(edit.getOffset() + edit.getLength())) {
                int start = mapper.unmapOffset(edit.getOffset());
                int end = mapper.unmapOffset(edit.getOffset() + edit.getLength());
                sourceEdits.add(new SourceEdit(start, end - start, edit.getText()));
            }
        }
        return new RefactoringResultImpl(sourceEdits);
    }

    public static RefactoringResult toResult(Change change, OffsetMapper mapper) throws CoreException {
        return editsToResult(collectEdits(change, mapper), mapper);
    }
}
