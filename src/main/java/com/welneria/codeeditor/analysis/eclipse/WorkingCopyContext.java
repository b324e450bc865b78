package com.welneria.codeeditor.analysis.eclipse;

import com.welneria.codeeditor.compiler.OffsetMapper;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.CompilationUnit;

/**
 * Ties the script of an editor to the Java working copy that holds the generated class source.
 * The quick fixes, quick assists and rename work on the working copy; their edits are mapped back
 * to the script with the offset mapper. Without a working copy the quick fixes work on the AST of
 * the class source.
 */
public class WorkingCopyContext {
    private final ICompilationUnit workingCopy;
    private final OffsetMapper offsetMapper;
    private final Session session = new Session();
    private final CompilationUnit astRoot;

    public WorkingCopyContext(ICompilationUnit workingCopy, OffsetMapper offsetMapper) {
        this.workingCopy = workingCopy;
        this.offsetMapper = offsetMapper;
        this.astRoot = null;
    }

    /**
     * A context without a working copy: the quick fixes work on the AST of the class source and
     * their rewrites are applied to that source.
     */
    public WorkingCopyContext(OffsetMapper offsetMapper, CompilationUnit astRoot) {
        this.workingCopy = null;
        this.offsetMapper = offsetMapper;
        this.astRoot = astRoot;
    }

    /**
     * The AST of the class source: parsed from the working copy, or the one given without it.
     */
    public CompilationUnit getASTRoot() {
        return workingCopy != null ? ASTHelper.parseCompilationUnit(workingCopy) : astRoot;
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
