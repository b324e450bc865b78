package com.welneria.codeeditor.analysis.eclipse;

import com.welneria.codeeditor.analysis.SourceRange;
import com.welneria.codeeditor.compiler.OffsetMapper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.internal.ui.text.correction.ProblemLocation;
import org.eclipse.jdt.ui.text.java.IProblemLocation;

/**
 * Helpers for the JDT AST and Java model used by the quick fixes and refactorings.
 */
public class ASTHelper {
    private static final String JAVA_PROBLEM_MARKER = "org.eclipse.jdt.core.problem";

    /**
     * Parses the working copy with bindings.
     */
    public static CompilationUnit parseCompilationUnit(ICompilationUnit cu) {
        ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
        parser.setKind(ASTParser.K_COMPILATION_UNIT);
        parser.setSource(cu);
        parser.setResolveBindings(true);
        parser.setBindingsRecovery(true);
        parser.setStatementsRecovery(true);
        return (CompilationUnit)parser.createAST(null);
    }

    /**
     * Turns the problems of the script into problem locations of the class source.
     */
    public static List<IProblemLocation> toProblemLocations(List<SourceRange> problems, OffsetMapper mapper) {
        List<IProblemLocation> locations = new ArrayList<>();
        for (SourceRange problem : problems) {
            int start = mapper.mapOffset(problem.getStart());
            int end = mapper.mapOffset(problem.getEnd());
            locations.add(new ProblemLocation(start, end - start, problem.getProblemId(), problem.getArguments(),
                problem.isError(), JAVA_PROBLEM_MARKER));
        }
        return locations;
    }

    /**
     * The position where a missing character goes: the first of the stop characters from the
     * position on, searched no further back than minimum; the end of the source if there is none.
     */
    public static int findInsertPosition(int position, int minimum, String stopChars, ICompilationUnit cu) {
        String source;
        try {
            source = cu.getSource();
        } catch (JavaModelException e) {
            return position;
        }
        int start = Math.max(minimum, Math.min(position, source.length()));
        for (int i = start; i < source.length(); i++) {
            if (stopChars.indexOf(source.charAt(i)) >= 0) {
                return i;
            }
        }
        return source.length();
    }

    /**
     * The name in quotes within a change name such as "Remove 'x'"; the whole name if it has no
     * quoted part.
     */
    public static String extractName(String changeName) {
        for (char quote : new char[] {'\'', '"', '\u2018', '\u201C'}) {
            int start = changeName.indexOf(quote);
            if (start >= 0) {
                char closing = quote == '\u2018' ? '\u2019' : quote == '\u201C' ? '\u201D' : quote;
                int end = changeName.indexOf(closing, start + 1);
                if (end > start) {
                    return changeName.substring(start + 1, end);
                }
            }
        }
        return changeName;
    }

    /**
     * The Java element at the script offset, or null.
     */
    public static IJavaElement findElement(int offset, WorkingCopyContext context) throws JavaModelException {
        int sourceOffset = context.getOffsetMapper().mapOffset(offset);
        IJavaElement[] elements = context.getWorkingCopy().codeSelect(sourceOffset, 0);
        return elements.length > 0 ? elements[0] : null;
    }
}
