package com.welneria.codeeditor.analysis.eclipse;

import com.welneria.codeeditor.compiler.OffsetMapper;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Ties the script of an editor to the Java working copy that holds the generated class source.
 * The quick fixes, quick assists and rename work on the working copy; their edits are mapped back
 * to the script with the offset mapper.
 */
public class EditorContext2 {
    private final ICompilationUnit workingCopy;
    private final OffsetMapper offsetMapper;
    private final Session session = new Session();

    public EditorContext2(ICompilationUnit workingCopy, OffsetMapper offsetMapper) {
        this.workingCopy = workingCopy;
        this.offsetMapper = offsetMapper;
    }

    public ICompilationUnit getCompilationUnit() {
        return workingCopy;
    }

    public ICompilationUnit getWorkingCopy() {
        return workingCopy;
    }

    public OffsetMapper getOffsetMapper() {
        return offsetMapper;
    }

    /**
     * The mapper that converts source offsets of the edits back into script offsets.
     */
    public OffsetMapper getSourceContext() {
        return offsetMapper;
    }

    public Session getSession() {
        return session;
    }

    /**
     * Puts the current class source into the working copy and reconciles it.
     */
    public void synchronize() throws JavaModelException {
        if (!offsetMapper.getSource().equals(workingCopy.getBuffer().getContents())) {
            workingCopy.getBuffer().setContents(offsetMapper.getSource());
        }
        workingCopy.reconcile(ICompilationUnit.NO_AST, false, null, new NullProgressMonitor());
    }

    /**
     * The refactoring session of the working copy.
     */
    public class Session {
        /**
         * Makes the working copy consistent with its buffer before a refactoring reads it.
         */
        public void prepare() throws JavaModelException {
            workingCopy.makeConsistent(new NullProgressMonitor());
        }
    }
}
