/*
 * Renames the Java element at an editor offset and returns the resulting edits. renameElement
 * synchronizes the working copy, picks a rename processor for the element found at the offset,
 * prepares the session, then runs condition checking and change creation through the LTK
 * operations and converts the change into a result. Only local variables get a processor; any
 * other element yields a message result with no edits.
 */
package com.welneria.codeeditor.analysis.eclipse.refactoring;

import com.welneria.codeeditor.analysis.eclipse.ASTHelper;
import com.welneria.codeeditor.analysis.eclipse.WorkingCopyContext;
import com.welneria.codeeditor.analysis.Messages;
import com.welneria.codeeditor.analysis.RefactoringResult;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.ILocalVariable;
import org.eclipse.jdt.internal.corext.refactoring.rename.JavaRenameProcessor;
import org.eclipse.jdt.internal.corext.refactoring.rename.RenameLocalVariableProcessor;
import org.eclipse.ltk.core.refactoring.CheckConditionsOperation;
import org.eclipse.ltk.core.refactoring.CreateChangeOperation;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.RenameRefactoring;

public class RenameRunner
{
    public static RefactoringResult renameElement(int offset, String newName, WorkingCopyContext editorContext)
        throws Exception
    {
        // Synchronized first so the element lookup below sees the current editor text.
        editorContext.synchronize();

        JavaRenameProcessor p = resolveRenameProcessor(offset, editorContext);

        if (p == null)
        {
            return RefactoringResultImpl.ofMessage(Messages.getString("cannot.be.renamed.alert", "The selected element cannot be renamed"));
        }

        p.setNewElementName(newName);

        editorContext.getSession().prepare();

        RenameRefactoring renameRefactoring = new RenameRefactoring(p); // Wrap the RenameProcessor in a RenameRefactoring
        CheckConditionsOperation checkConditionsOp = new CheckConditionsOperation(renameRefactoring, CheckConditionsOperation.ALL_CONDITIONS);
        // With FATAL as the failing severity, running this operation runs the condition checks
        // first and creates the change only when their status stays below FATAL.
        CreateChangeOperation createChangeOp = new CreateChangeOperation(checkConditionsOp, RefactoringStatus.FATAL);
        createChangeOp.run(new NullProgressMonitor());

        RefactoringStatus status = checkConditionsOp.getStatus();

        // A fatal status means no change was created, so the method stops here instead of
        // converting a missing change.
        if (status.getSeverity() >= RefactoringStatus.FATAL)
        {
            throw new RuntimeException();
        }

        return ChangeConverter.toResult(createChangeOp.getChange(), editorContext.getSourceContext());
    }

    private static JavaRenameProcessor resolveRenameProcessor(int offset, WorkingCopyContext editorContext) throws Exception
    {
        IJavaElement element = ASTHelper.findElement(offset, editorContext);

        if (element == null)
        {
            return null;
        }

        // Only an ILocalVariable gets a processor. Every other element falls to default, and that
        // null makes renameElement return the cannot-be-renamed message.
        JavaRenameProcessor p = switch (element)
        {
            case ILocalVariable lv -> new RenameLocalVariableProcessor(lv);
            default -> null;
        };

        return p;
    }
}
