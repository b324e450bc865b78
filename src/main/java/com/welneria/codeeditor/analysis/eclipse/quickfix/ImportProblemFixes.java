/*
 * Resolves type-name and import problems: an unknown or ambiguous name is replaced by fully
 * qualified JDK type names, and a faulty import is deleted. Candidate names come from findTypes,
 * which scans the class files of the runtime's system modules. It keeps those with the wanted
 * simple name whose package is exported to every module, and asks isPublic to read each class
 * file's access flags. Each candidate becomes its own rewrite and proposal, with relevance falling
 * down the list.
 */
package com.welneria.codeeditor.analysis.eclipse.quickfix;

import com.welneria.codeeditor.analysis.Messages;
import com.welneria.codeeditor.analysis.Proposal;
import com.welneria.codeeditor.analysis.eclipse.WorkingCopyContext;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.module.ModuleFinder;
import java.lang.module.ModuleReader;
import java.lang.module.ModuleReference;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.ui.text.java.IInvocationContext;
import org.eclipse.jdt.ui.text.java.IProblemLocation;

/**
 * Quick fixes for unknown or ambiguous type names and for faulty imports.
 */
public class ImportProblemFixes {
    /**
     * Upper bound on the qualified names findTypes returns, and so on the proposals offered for
     * one name.
     */
    private static final int MAX_CANDIDATES = 10;

    /**
     * An unknown or ambiguous type name: replaces it by the qualified name of each public JDK type
     * of that simple name.
     *
     * @param ambiguous whether the name is ambiguous rather than unknown
     */
    public static void addUnresolvedTypeProposals(IProblemLocation problem, List<Proposal> proposals, boolean ambiguous,
                                                  IInvocationContext context, WorkingCopyContext ctx) {
        ASTNode node = problem.getCoveringNode(context.getASTRoot());
        if (!(node instanceof Name name)) {
            return;
        }
        // For a qualified name only its last segment is looked up, so a.b.List searches for List.
        String simpleName = name instanceof QualifiedName qualified ? qualified.getName().getIdentifier()
            : ((SimpleName)name).getIdentifier();
        // Relevance drops by one per candidate: for an unknown name with three candidates they get
        // 8, 7 and 6; for an ambiguous name the first starts at 9.
        int relevance = ambiguous ? 9 : 8;
        for (String candidate : findTypes(simpleName)) {
            ASTRewrite rewrite = ASTRewrite.create(name.getAST());
            // The placeholder inserts the qualified name text verbatim in place of the whole name
            // node.
            rewrite.replace(name, rewrite.createStringPlaceholder(candidate, ASTNode.QUALIFIED_NAME), null);
            RewriteProposals.add(Messages.format("qualify.type.label", "Change to \"{0}\"", new Object[] {candidate}),
                context, rewrite, relevance--, proposals, ctx);
        }
    }

    /**
     * A conflicting, duplicate, unused or unresolvable import: removes it.
     */
    public static void addImportProposals(IProblemLocation problem, List<Proposal> proposals, IInvocationContext context,
                                          WorkingCopyContext ctx) {
        ASTNode node = problem.getCoveringNode(context.getASTRoot());
        // Climbs from the covering node to the import declaration that holds it; outside any
        // import, no proposal is made.
        while (node != null && !(node instanceof ImportDeclaration)) {
            node = node.getParent();
        }
        if (node instanceof ImportDeclaration importDeclaration) {
            ASTRewrite rewrite = ASTRewrite.create(importDeclaration.getAST());
            rewrite.remove(importDeclaration, null);
            RewriteProposals.add(Messages.format("remove.import.label", "Remove import", new Object[0]),
                context, rewrite, 6, proposals, ctx);
        }
    }

    /**
     * The qualified names of the exported public top-level classes of the system modules with the
     * simple name.
     */
    static List<String> findTypes(String simpleName) {
        List<String> result = new ArrayList<>();
        // Matching on the slash-prefixed suffix excludes nested classes, whose resources end in
        // $Name.class, and names that merely end with the same letters.
        String suffix = "/" + simpleName + ".class";
        for (ModuleReference reference : ModuleFinder.ofSystem().findAll()) {
            var descriptor = reference.descriptor();
            try (ModuleReader reader = reference.open()) {
                // Strips the six-character .class ending and turns slashes into dots, so
                // java/util/List.class becomes java.util.List; the package part before the last
                // dot must be an unqualified export of the module.
                reader.list().filter(n -> n.endsWith(suffix) && isPublic(reader, n))
                    .map(n -> n.substring(0, n.length() - 6).replace('/', '.'))
                    .filter(n -> descriptor.exports().stream().anyMatch(e -> !e.isQualified()
                        && e.source().equals(n.substring(0, n.lastIndexOf('.')))))
                    .forEach(result::add);
            } catch (IOException e) {
                // an unreadable module has no candidates
            }
            // The limit is checked only after a whole module, so one module can push the list past
            // it; the return statement trims the excess.
            if (result.size() >= MAX_CANDIDATES) {
                break;
            }
        }
        return result.size() > MAX_CANDIDATES ? result.subList(0, MAX_CANDIDATES) : result;
    }

    /**
     * Whether the class file resource declares a public type, read from its access flags.
     */
    private static boolean isPublic(ModuleReader reader, String resource) {
        // Walks the class file format: the constant pool lies between the header and the access
        // flags, so every pool entry has to be skipped before the flags can be read; an
        // IOException while reading reports the type as not public.
        try (DataInputStream in = new DataInputStream(reader.open(resource).orElseThrow())) {
            // Skips the magic number and version fields, eight bytes in the class file format.
            in.readNBytes(8);
            int count = in.readUnsignedShort();
            // Pool indices start at 1 and the count is one more than the slots used; tags 5 and 6
            // occupy two slots each, hence the extra i++.
            for (int i = 1; i < count; i++) {
                switch (in.readUnsignedByte()) {
                    case 1 -> in.readNBytes(in.readUnsignedShort());
                    case 5, 6 -> {
                        in.readNBytes(8);
                        i++;
                    }
                    case 7, 8, 16, 19, 20 -> in.readNBytes(2);
                    case 15 -> in.readNBytes(3);
                    default -> in.readNBytes(4);
                }
            }
            // This short holds the class access flags; bit 0x0001 marks the type public.
            return (in.readUnsignedShort() & 0x0001) != 0;
        } catch (IOException e) {
            return false;
        }
    }
}
