/*
 * Gives JDT quick fixes and assists a fixed view of one compilation unit, its AST and a selection
 * range. All four values come from the constructor and never change. The covered and covering
 * nodes both come from one NodeFinder that is built on first use.
 */
package com.welneria.codeeditor.analysis.eclipse.refactoring;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.NodeFinder;
import org.eclipse.jdt.ui.text.java.IInvocationContext;

/**
 * The invocation context of quick fixes and assists: a compilation unit, its AST and the
 * selected range.
 */
public class CompilationUnitContext implements IInvocationContext {
    private final ICompilationUnit compilationUnit;
    private final int offset;
    private final int length;
    private final CompilationUnit astRoot;
    private NodeFinder nodeFinder;

    public CompilationUnitContext(ICompilationUnit compilationUnit, int offset, int length, CompilationUnit astRoot) {
        this.compilationUnit = compilationUnit;
        this.offset = offset;
        this.length = length;
        this.astRoot = astRoot;
    }

    @Override
    public ICompilationUnit getCompilationUnit() {
        return compilationUnit;
    }

    @Override
    public int getSelectionOffset() {
        return offset;
    }

    @Override
    public int getSelectionLength() {
        return length;
    }

    @Override
    public CompilationUnit getASTRoot() {
        return astRoot;
    }

    /**
     * The finder is created once from the AST and the selection; since neither changes, later
     * calls reuse its answers instead of searching the tree again.
     */
    private NodeFinder getNodeFinder() {
        if (nodeFinder == null) {
            nodeFinder = new NodeFinder(astRoot, offset, length);
        }
        return nodeFinder;
    }

    @Override
    public ASTNode getCoveredNode() {
        return getNodeFinder().getCoveredNode();
    }

    @Override
    public ASTNode getCoveringNode() {
        return getNodeFinder().getCoveringNode();
    }
}
