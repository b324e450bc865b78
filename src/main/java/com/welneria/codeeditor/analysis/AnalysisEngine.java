/*
 * Answers editor queries about a script by building an Eclipse JDT DOM tree of the class source
 * that an OffsetMapper wraps around it, with bindings resolved against the configured libraries.
 * Most queries parse anew, map script offsets into the class source with mapOffset, locate a node
 * and its binding, and map the resulting positions back with unmapOffset. The libraries, compiler
 * options, imports and snippets are shared by every query; configure replaces the libraries and
 * merges options, and the methods that read the library list take the engine's lock. Completion
 * ranking also depends on usage counts that applyCompletion raises. Javadoc comes from source
 * archives, and formatting works on the script text alone.
 */
package com.welneria.codeeditor.analysis;

import com.welneria.codeeditor.analysis.eclipse.ASTHelper;
import com.welneria.codeeditor.analysis.eclipse.WorkingCopyContext;
import com.welneria.codeeditor.analysis.eclipse.quickfix.QuickFixProposals;
import com.welneria.codeeditor.analysis.eclipse.refactoring.CompilationUnitContext;
import com.welneria.codeeditor.analysis.eclipse.refactoring.QuickAssistProposals;
import com.welneria.codeeditor.analysis.eclipse.refactoring.RefactoringResultImpl;
import com.welneria.codeeditor.compiler.OffsetMapper;
import com.welneria.codeeditor.script.LibraryEntry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.WorkingCopyOwner;
import org.eclipse.jdt.core.ToolFactory;
import org.eclipse.jdt.core.compiler.IProblem;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.FieldAccess;
import org.eclipse.jdt.core.dom.IBinding;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.Javadoc;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.NodeFinder;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.TagElement;
import org.eclipse.jdt.core.dom.TextElement;
import org.eclipse.jdt.core.dom.VariableDeclaration;
import org.eclipse.jdt.core.formatter.CodeFormatter;
import org.eclipse.jdt.core.formatter.DefaultCodeFormatterConstants;
import org.eclipse.text.edits.DeleteEdit;
import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;
import org.jetbrains.annotations.Nullable;

/**
 * The code analysis of scripts, done with the Eclipse Java compiler's DOM: problems, completion,
 * hovers, parameter hints, declarations, occurrences, formatting and Javadoc from source JARs.
 * Scripts are analyzed as the class source their {@link OffsetMapper} wraps them into; offsets
 * given to and returned by this engine are script offsets.
 * <p>
 * This works without an Eclipse workspace. The correction proposals of Eclipse work on Java model
 * working copies, which need a running Eclipse workspace; without one, {@link #quickFixes} offers
 * the fixes that rewrite the AST of the class source, and {@link #rangeReferences} finds no
 * assists. Renaming is done on the occurrences that {@link #findReferences} finds.
 */
public class AnalysisEngine {
    /**
     * The JDT option key that the constructor sets to WARNING, so unused local variables in a
     * script appear in diagnostics as warnings.
     */
    private static final String PROBLEM_UNUSED_LOCAL = "org.eclipse.jdt.core.compiler.problem.unusedLocal";
    /**
     * Offered only when the typed prefix is not empty, with relevance 0, so they rank below other
     * kinds unless usage counts raise them.
     */
    private static final String[] KEYWORDS = {"boolean", "break", "byte", "case", "catch", "char", "continue", "default",
        "do", "double", "else", "false", "final", "finally", "float", "for", "if", "instanceof", "int", "long", "new",
        "null", "return", "short", "switch", "this", "throw", "true", "try", "var", "while", "yield"};

    /**
     * Only handed out by getCacheDir; nothing in this class reads or writes files in it.
     */
    private final File cacheDir;
    private final List<String> imports;
    private final List<Snippet> snippets;
    /**
     * Replaced as a whole by configure; it supplies the class path of parse, the archives that
     * findTypes scans for class names, and the source archives that readSource searches.
     */
    private final List<LibraryEntry> libraries = new ArrayList<>();
    /**
     * Starts as the JavaCore defaults with compliance set to the latest supported Java version;
     * configure merges further options on top, so keys given later override earlier ones and no
     * key is ever removed.
     */
    private final Map<String, String> compilerOptions = new HashMap<>();
    /**
     * Counts per completion label how often applyCompletion saw it; it is read in completions and
     * updated in applyCompletion without the engine's lock, hence the concurrent map.
     */
    private final Map<String, Integer> usage = new ConcurrentHashMap<>();
    private File scriptFile;
    private String helpText = "";

    /**
     * The import and snippet lists are copied, so later changes to the caller's lists do not reach
     * the engine; the compiler options are filled in three steps, with the unused-local warning
     * set last.
     */
    public AnalysisEngine(File cacheDir, @Nullable File scriptFile, List<String> imports, List<Snippet> snippets) {
        this.cacheDir = cacheDir;
        this.scriptFile = scriptFile;
        this.imports = new ArrayList<>(imports);
        this.snippets = new ArrayList<>(snippets);
        compilerOptions.putAll(JavaCore.getOptions());
        JavaCore.setComplianceOptions(JavaCore.latestSupportedJavaVersion(), compilerOptions);
        compilerOptions.put(PROBLEM_UNUSED_LOCAL, JavaCore.WARNING);
    }

    public File getCacheDir() {
        return cacheDir;
    }

    /**
     * Returns the internal list itself, unlike getSnippets which returns a copy, so changes made
     * through it affect which packages findTypes searches.
     */
    public List<String> getImports() {
        return imports;
    }

    public List<Snippet> getSnippets() {
        return new ArrayList<>(snippets);
    }

    /**
     * Sets the libraries on the class path, the file of the script and further compiler options.
     */
    public synchronized void configure(List<LibraryEntry> sources, @Nullable File scriptFile, Map<String, String> options) {
        // Libraries are replaced, not accumulated, while the options are merged into the existing
        // map; the method is synchronized with parse, findTypes and readSource, so those never see
        // a half-filled library list.
        libraries.clear();
        libraries.addAll(sources);
        this.scriptFile = scriptFile;
        compilerOptions.putAll(options);
    }

    public void setHelpText(String helpText) {
        // Null is stored as an empty string, so getHelpText never returns null.
        this.helpText = helpText == null ? "" : helpText;
    }

    public String getHelpText() {
        return helpText;
    }

    @Nullable
    public File getScriptFile() {
        return scriptFile;
    }

    /**
     * A new parser is set up for every call; being synchronized, it reads the library list and
     * options while configure cannot change them. Binding and statement recovery let half-typed
     * code still yield nodes and bindings, which completion and signature help rely on.
     */
    private synchronized CompilationUnit parse(OffsetMapper script, String source) {
        ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
        parser.setKind(ASTParser.K_COMPILATION_UNIT);
        parser.setCompilerOptions(compilerOptions);
        List<String> classpath = new ArrayList<>();
        for (LibraryEntry library : libraries) {
            classpath.add(library.getFile().getPath());
        }
        // Class path entries are the library files; there is no source path, and the last argument
        // adds the running JVM's boot class path, so JDK types resolve without any configured
        // library.
        parser.setEnvironment(classpath.toArray(new String[0]), new String[0], null, true);
        // JDT needs a unit name matching the class for bindings to resolve; for a class name
        // a.b.Script the name is "/a/b/Script.java".
        parser.setUnitName("/" + script.getClassName().replace('.', '/') + ".java");
        parser.setResolveBindings(true);
        parser.setBindingsRecovery(true);
        parser.setStatementsRecovery(true);
        parser.setSource(source.toCharArray());
        // Null means no progress monitor; the result is the whole compilation unit of the wrapped
        // class source, not just the script part.
        return (CompilationUnit)parser.createAST(null);
    }

    /**
     * Parses the complete class source of the mapper, which the other queries then search with
     * mapped offsets.
     */
    private CompilationUnit parse(OffsetMapper script) {
        return parse(script, script.getSource());
    }

    /**
     * The errors and warnings within the script.
     */
    public List<SourceRange> diagnostics(OffsetMapper script) {
        // Each call parses the source again, so the problems always match the current script.
        List<SourceRange> result = new ArrayList<>();
        for (IProblem problem : parse(script).getProblems()) {
            int start = problem.getSourceStart();
            // JDT reports inclusive end positions; adding one gives an exclusive end, so a problem
            // covering source offsets 100 to 104 becomes the range 100 to 105.
            int end = problem.getSourceEnd() + 1;
            // Only problems that start inside the script are kept; those in the surrounding
            // wrapper code are dropped, and only the start is checked.
            if (script.isInScript(start)) {
                result.add(new SourceRange(script.unmapOffset(start), script.unmapOffset(end), problem.getMessage(),
                    problem.isError(), problem.getID(), problem.getArguments()));
            }
        }
        return result;
    }

    /**
     * The completions at the caret: members after a qualifier and a dot, otherwise the variables,
     * snippets, keywords and classes that start with the typed prefix.
     */
    public List<Completion> completions(OffsetMapper script, int caret, boolean explicit) {
        // The caret is clamped to the script, then the prefix is the run of identifier characters
        // before it; in "list.ad" with the caret at the end, prefixStart is just after the dot and
        // the prefix is "ad".
        String text = script.getScript();
        caret = Math.max(0, Math.min(caret, text.length()));
        int prefixStart = caret;
        while (prefixStart > 0 && Character.isJavaIdentifierPart(text.charAt(prefixStart - 1))) {
            prefixStart--;
        }
        String prefix = text.substring(prefixStart, caret);
        // An automatic request with nothing typed yields no completions unless it follows a dot,
        // so a popup opens after "list." but not after a space.
        if (!explicit && prefix.isEmpty() && (prefixStart == 0 || text.charAt(prefixStart - 1) != '.')) {
            return List.of();
        }
        List<Completion> result = new ArrayList<>();
        if (prefixStart > 0 && text.charAt(prefixStart - 1) == '.') {
            addMemberCompletions(script, text, prefixStart, caret, prefix, result);
        } else {
            addScopeCompletions(script, text, prefixStart, caret, prefix, result);
        }
        // Sorted by relevance plus usage count, highest first, then by label ignoring case; a
        // method (10) chosen 25 times scores 35 and so comes before a variable (30).
        result.sort(Comparator.comparingInt((Completion c) -> -(c.getRelevance() + usage.getOrDefault(c.getLabel(), 0)))
            .thenComparing(Completion::getLabel, String.CASE_INSENSITIVE_ORDER));
        return result;
    }

    /**
     * Resolves the type of the expression before the dot and lists its members; the placeholder
     * replaces only the prefix, so "list.ad" becomes "list.__completion" before parsing.
     */
    private void addMemberCompletions(OffsetMapper script, String text, int prefixStart, int caret, String prefix,
                                      List<Completion> result) {
        // A placeholder name completes the member access, so the qualifier parses and resolves.
        String patched = text.substring(0, prefixStart) + "__completion" + text.substring(caret);
        OffsetMapper copy = script.withScript(patched);
        CompilationUnit unit = parse(copy);
        // The placeholder's mapped start and its length pinpoint the SimpleName that now stands in
        // for the prefix.
        ASTNode node = NodeFinder.perform(unit, copy.mapOffset(prefixStart), "__completion".length());
        ITypeBinding type = null;
        boolean staticOnly = false;
        ASTNode qualifier = null;
        // The placeholder's parent decides where the qualifier is: a QualifiedName for a.b, a
        // FieldAccess for an expression followed by a field, a MethodInvocation when a "("
        // follows.
        if (node instanceof SimpleName && node.getParent() instanceof QualifiedName qualifiedName) {
            qualifier = qualifiedName.getQualifier();
        } else if (node instanceof SimpleName && node.getParent() instanceof FieldAccess fieldAccess) {
            qualifier = fieldAccess.getExpression();
        } else if (node instanceof SimpleName && node.getParent() instanceof MethodInvocation invocation) {
            qualifier = invocation.getExpression();
        }
        // A qualifier name that binds to a type means a static access such as Math.__completion,
        // so only static members are listed; a variable name gives its declared type, and any
        // other binding leaves the type null.
        if (qualifier instanceof Name name) {
            IBinding binding = name.resolveBinding();
            if (binding instanceof ITypeBinding typeBinding) {
                type = typeBinding;
                staticOnly = true;
            } else if (binding instanceof IVariableBinding variable) {
                type = variable.getType();
            }
        } else if (qualifier instanceof Expression expression) {
            type = expression.resolveTypeBinding();
        }
        if (type == null) {
            return;
        }
        // Package-private members are never offered here, and a fresh seen set means these member
        // lists are not deduplicated against any other kind of completion.
        addMembers(type, staticOnly, false, prefix, prefixStart, caret, new LinkedHashSet<>(), result);
    }

    /**
     * The fields and methods of the type and its supertypes that start with the prefix and are accessible, the
     * package-private ones too if the type is in the script's package.
     */
    private static void addMembers(ITypeBinding type, boolean staticOnly, boolean samePackage, String prefix, int prefixStart,
                                   int caret, Set<String> seen, List<Completion> result) {
        // The hierarchy starts with the type itself, so a member declared lower takes its name or
        // label into seen first and hides the same member of a supertype.
        for (ITypeBinding current : typeHierarchy(type)) {
            for (IVariableBinding field : current.getDeclaredFields()) {
                // Fields are deduplicated by name alone, methods by name with parameter types, so
                // each overload gets its own entry.
                if (isAccessible(field.getModifiers(), samePackage) && (!staticOnly || Modifier.isStatic(field.getModifiers()))
                    && field.getName().startsWith(prefix) && seen.add(field.getName())) {
                    result.add(new Completion(field.getName(), field.getType().getName(), Completion.Kind.FIELD,
                        field.getName(), prefixStart, caret, field.getName().length(), 20));
                }
            }
            for (IMethodBinding method : current.getDeclaredMethods()) {
                if (method.isConstructor() || !isAccessible(method.getModifiers(), samePackage)
                    || (staticOnly && !Modifier.isStatic(method.getModifiers())) || !method.getName().startsWith(prefix)) {
                    continue;
                }
                String label = methodLabel(method);
                if (seen.add(label)) {
                    String insert = method.getName() + "()";
                    // With parameters the cursor lands between the parentheses, as in "add()" with
                    // cursor 4; without, it lands after ")" at 5.
                    int cursor = method.getParameterTypes().length > 0 ? insert.length() - 1 : insert.length();
                    result.add(new Completion(label, method.getReturnType().getName(), Completion.Kind.METHOD, insert,
                        prefixStart, caret, cursor, 10));
                }
            }
        }
    }

    /**
     * Public and protected members always count; package-private ones only for samePackage;
     * private members never.
     */
    private static boolean isAccessible(int modifiers, boolean samePackage) {
        return Modifier.isPublic(modifiers) || Modifier.isProtected(modifiers) || (samePackage && !Modifier.isPrivate(modifiers));
    }

    /**
     * Depth first: the type, then its superclass chain, then each interface, every type once;
     * duplicates are recognized by the erasure's key, so List<String> and List<Integer> count as
     * one.
     */
    private static List<ITypeBinding> typeHierarchy(ITypeBinding type) {
        List<ITypeBinding> types = new ArrayList<>();
        Set<String> keys = new LinkedHashSet<>();
        collectHierarchy(type, types, keys);
        return types;
    }

    private static void collectHierarchy(ITypeBinding type, List<ITypeBinding> types, Set<String> keys) {
        // Null ends the walk, which is what getSuperclass gives for Object and for interfaces.
        if (type == null || !keys.add(type.getErasure().getKey())) {
            return;
        }
        types.add(type);
        collectHierarchy(type.getSuperclass(), types, keys);
        for (ITypeBinding anInterface : type.getInterfaces()) {
            collectHierarchy(anInterface, types, keys);
        }
    }

    /**
     * Builds a label such as "substring(int, int)" from the method name and the simple names of
     * its parameter types, also used as a completion label and a signature-help entry.
     */
    private static String methodLabel(IMethodBinding method) {
        StringBuilder builder = new StringBuilder(method.getName()).append('(');
        ITypeBinding[] parameters = method.getParameterTypes();
        for (int i = 0; i < parameters.length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(parameters[i].getName());
        }
        return builder.append(')').toString();
    }

    /**
     * Parses the script as it is and gathers variables, static members of on-demand static
     * imports, snippets, keywords and class names, all deduplicated through one seen set in that
     * order.
     */
    private void addScopeCompletions(OffsetMapper script, String text, int prefixStart, int caret, String prefix,
                                     List<Completion> result) {
        CompilationUnit unit = parse(script);
        // Variable declarations are compared with the mapped prefix start, so only names declared
        // before the word being typed are offered.
        int sourceCaret = script.mapOffset(prefixStart);
        Set<String> seen = new LinkedHashSet<>();
        unit.accept(new ASTVisitor() {
            @Override
            public boolean visit(SimpleName node) {
                // A declaration equal to the prefix is skipped, since it is already typed out;
                // variables get relevance 30, the highest of all kinds here.
                if (node.isDeclaration() && node.getStartPosition() < sourceCaret
                    && node.resolveBinding() instanceof IVariableBinding variable
                    && node.getIdentifier().startsWith(prefix) && !node.getIdentifier().equals(prefix)
                    && isInScope(node, sourceCaret) && seen.add(node.getIdentifier())) {
                    result.add(new Completion(node.getIdentifier(), variable.getType() != null ? variable.getType().getName() : "",
                        Completion.Kind.VARIABLE, node.getIdentifier(), prefixStart, caret, node.getIdentifier().length(), 30));
                }
                return true;
            }
        });
        // the static members of the classes that the script imports on demand, like the project's static members
        for (Object anImport : unit.imports()) {
            if (anImport instanceof ImportDeclaration declaration && declaration.isStatic() && declaration.isOnDemand()
                && declaration.resolveBinding() instanceof ITypeBinding type) {
                // Package-private members are included only when the imported class is in the
                // script's own package.
                addMembers(type, true, type.getPackage().getName().equals(script.getPackageName()), prefix, prefixStart, caret, seen, result);
            }
        }
        // Snippets with a matching abbreviation get relevance 25; unlike variables and keywords,
        // an abbreviation equal to the prefix is still offered, and the inserted text and cursor
        // come from the snippet.
        for (Snippet snippet : snippets) {
            for (String abbreviation : snippet.abbreviations()) {
                if (abbreviation.startsWith(prefix) && seen.add(abbreviation)) {
                    result.add(new Completion(abbreviation, snippet.description(), Completion.Kind.SNIPPET, snippet.getText(),
                        prefixStart, caret, snippet.getCaretOffset(), 25));
                }
            }
        }
        // With an empty prefix, which only an explicit request reaches here, neither keywords nor
        // class names are listed.
        if (!prefix.isEmpty()) {
            for (String keyword : KEYWORDS) {
                if (keyword.startsWith(prefix) && !keyword.equals(prefix) && seen.add(keyword)) {
                    result.add(new Completion(keyword, "", Completion.Kind.KEYWORD, keyword, prefixStart, caret, keyword.length(), 0));
                }
            }
            // Class names are only searched when the prefix starts with an upper-case letter, and
            // they rank lowest with relevance 5.
            if (Character.isUpperCase(prefix.charAt(0))) {
                for (String typeName : findTypes(prefix)) {
                    String simpleName = typeName.substring(typeName.lastIndexOf('.') + 1);
                    // Deduplicated by simple name, so among classes of the same simple name only
                    // the first found is listed.
                    if (seen.add(simpleName)) {
                        result.add(new Completion(simpleName, typeName, Completion.Kind.TYPE, simpleName, prefixStart, caret,
                            simpleName.length(), 5));
                    }
                }
            }
        }
    }

    /**
     * Whether the declaration is visible at the offset: its enclosing block, statement or method
     * contains the offset.
     */
    private static boolean isInScope(SimpleName declaration, int offset) {
        // Climbs to the nearest block, method, for loop, enhanced for loop, catch clause or
        // lambda, and checks that the offset lies within it, its end included. A field of a
        // top-level type has none of these above it, so the scope is null and it counts as visible
        // everywhere.
        ASTNode scope = declaration.getParent();
        while (scope != null && !(scope instanceof org.eclipse.jdt.core.dom.Block) && !(scope instanceof MethodDeclaration)
            && !(scope instanceof org.eclipse.jdt.core.dom.ForStatement) && !(scope instanceof org.eclipse.jdt.core.dom.EnhancedForStatement)
            && !(scope instanceof org.eclipse.jdt.core.dom.CatchClause) && !(scope instanceof org.eclipse.jdt.core.dom.LambdaExpression)) {
            scope = scope.getParent();
        }
        return scope == null || (offset >= scope.getStartPosition() && offset <= scope.getStartPosition() + scope.getLength());
    }

    /**
     * The classes of the imported packages and of java.lang whose simple names start with the
     * prefix, looked up in the running JVM and the configured libraries.
     */
    private synchronized List<String> findTypes(String prefix) {
        // java.lang is always searched; an on-demand import is searched when its last segment
        // starts lower case (java.util.* gives java.util), and a single-type import is kept only
        // when its simple name starts with the prefix.
        List<String> packages = new ArrayList<>();
        packages.add("java.lang");
        for (String anImport : imports) {
            if (anImport.endsWith(".*")) {
                String name = anImport.substring(0, anImport.length() - 2);
                String last = name.substring(name.lastIndexOf('.') + 1);
                if (!last.isEmpty() && Character.isLowerCase(last.charAt(0))) {
                    packages.add(name);
                }
            } else if (anImport.substring(anImport.lastIndexOf('.') + 1).startsWith(prefix)) {
                packages.add(anImport);
            }
        }
        List<String> result = new ArrayList<>();
        for (String pkg : packages) {
            // An entry whose last segment starts upper case is a single-type import and is a class
            // name already, so it is added as it is.
            if (!pkg.contains("*") && Character.isUpperCase(pkg.charAt(pkg.lastIndexOf('.') + 1))) {
                result.add(pkg);
                continue;
            }
            // Lists the class files of the boot-layer module that holds the package. For
            // "java.util", "java/util/ArrayList.class" gives java.util.ArrayList, while
            // "java/util/concurrent/..." is rejected because another "/" follows the package
            // directory, and "$" excludes nested classes.
            ModuleLayer.boot().modules().stream().filter(m -> m.getPackages().contains(pkg)).findFirst().ifPresent(module -> {
                try (var reader = java.lang.module.ModuleFinder.ofSystem().find(module.getName()).orElseThrow().open()) {
                    reader.list().filter(n -> n.startsWith(pkg.replace('.', '/') + "/") && n.endsWith(".class")
                            && n.indexOf('/', pkg.length() + 1) < 0 && !n.contains("$"))
                        .map(n -> n.substring(0, n.length() - 6).replace('/', '.'))
                        .filter(n -> n.substring(n.lastIndexOf('.') + 1).startsWith(prefix))
                        .forEach(result::add);
                } catch (IOException e) {
                    // the module cannot be read, so it adds no types
                }
            });
            // The same filter runs over every library archive; each request opens the archives
            // again, and a class in both a module and a library appears twice, left to the
            // caller's seen set.
            for (LibraryEntry library : libraries) {
                try (ZipFile zip = new ZipFile(library.getFile())) {
                    zip.stream().map(ZipEntry::getName)
                        .filter(n -> n.startsWith(pkg.replace('.', '/') + "/") && n.endsWith(".class")
                            && n.indexOf('/', pkg.length() + 1) < 0 && !n.contains("$"))
                        .map(n -> n.substring(0, n.length() - 6).replace('/', '.'))
                        .filter(n -> n.substring(n.lastIndexOf('.') + 1).startsWith(prefix))
                        .forEach(result::add);
                } catch (IOException e) {
                    // not a readable archive, so it adds no types
                }
            }
        }
        return result;
    }

    /**
     * Remembers that the completion was chosen, so it is listed higher next time.
     */
    public void applyCompletion(Completion completion) {
        // Counts by label, so overloads of a method are counted separately, since their labels
        // include the parameter types.
        usage.merge(completion.getLabel(), 1, Integer::sum);
    }

    /**
     * The snippet whose abbreviation is the word before the caret, as a completion that replaces
     * the word; null if there is none.
     */
    @Nullable
    public Completion completionAt(OffsetMapper script, int caret) {
        // Only snippets are considered here: the word is the run of identifier characters before
        // the caret, and the first snippet listing it exactly as an abbreviation wins, so the
        // snippet order decides between duplicates.
        String text = script.getScript();
        int start = caret;
        while (start > 0 && Character.isJavaIdentifierPart(text.charAt(start - 1))) {
            start--;
        }
        String word = text.substring(start, caret);
        for (Snippet snippet : snippets) {
            if (snippet.abbreviations().contains(word)) {
                return new Completion(word, snippet.description(), Completion.Kind.SNIPPET, snippet.getText(), start, caret,
                    snippet.getCaretOffset(), 25);
            }
        }
        return null;
    }

    /**
     * The problem at the position, or else the signature of the element there.
     */
    @Nullable
    public HoverInfo hover(OffsetMapper script, int position) {
        // Problems take precedence over element signatures; the problem's range is compared
        // inclusive of one past its end, so a caret just after the problem still shows it.
        CompilationUnit unit = parse(script);
        int sourcePosition = script.mapOffset(position);
        for (IProblem problem : unit.getProblems()) {
            if (sourcePosition >= problem.getSourceStart() && sourcePosition <= problem.getSourceEnd() + 1) {
                // The problem message serves as both texts of the hover.
                return new HoverInfo(script.unmapOffset(problem.getSourceStart()), script.unmapOffset(problem.getSourceEnd() + 1),
                    problem.getMessage(), problem.getMessage());
            }
        }
        ASTNode node = NodeFinder.perform(unit, sourcePosition, 0);
        // Any resolved name gives its description and the range of the name itself.
        if (node instanceof SimpleName name && name.resolveBinding() != null) {
            return new HoverInfo(script.unmapOffset(name.getStartPosition()),
                script.unmapOffset(name.getStartPosition() + name.getLength()), describe(name.resolveBinding()), null);
        }
        return null;
    }

    /**
     * Builds signatures such as "String java.lang.String.substring(int, int)" for methods, "int
     * a.b.C.count" for fields, just type and name for other variables, and the qualified name for
     * types.
     */
    private static String describe(IBinding binding) {
        if (binding instanceof IMethodBinding method) {
            return (method.getReturnType() != null ? method.getReturnType().getName() + " " : "")
                + method.getDeclaringClass().getQualifiedName() + "." + methodLabel(method);
        } else if (binding instanceof IVariableBinding variable) {
            return (variable.getType() != null ? variable.getType().getName() + " " : "")
                + (variable.isField() && variable.getDeclaringClass() != null ? variable.getDeclaringClass().getQualifiedName() + "." : "")
                + variable.getName();
        } else if (binding instanceof ITypeBinding type) {
            return type.getQualifiedName();
        }
        return binding.getName();
    }

    /**
     * The signatures of the method invoked around the position and the parameter the position is
     * in; null outside an invocation.
     */
    @Nullable
    public SignatureHelp signatureHelp(OffsetMapper script, int position, boolean explicit) {
        // Counts parentheses before the position to learn whether an invocation is still open; in
        // "foo(a, b" with the position at the end, one "(" is open.
        String text = script.getScript();
        position = Math.max(0, Math.min(position, text.length()));
        int open = 0;
        for (int i = 0; i < position; i++) {
            char c = text.charAt(i);
            open += c == '(' ? 1 : c == ')' ? -1 : 0;
        }
        // When nothing after the position closes it, as many ")" as are open are inserted at the
        // position, turning "foo(a, b" into "foo(a, b)".
        if (open > 0 && text.substring(position).indexOf(')') < 0) {
            // While an invocation is typed, its parentheses are not closed yet; closing them lets
            // it parse as an invocation.
            script = script.withScript(text.substring(0, position) + ")".repeat(open) + text.substring(position));
        }
        CompilationUnit unit = parse(script);
        ASTNode node = NodeFinder.perform(unit, script.mapOffset(position), 0);
        // Climbs from the node at the position to the nearest invocation or instance creation;
        // reaching a method, field or type declaration first means the position is not inside an
        // invocation of that member.
        while (node != null && !(node instanceof MethodInvocation) && !(node instanceof ClassInstanceCreation)) {
            if (node instanceof BodyDeclaration) {
                return null;
            }
            node = node.getParent();
        }
        if (node == null) {
            return null;
        }
        String name;
        ITypeBinding declaring;
        List<?> arguments;
        if (node instanceof MethodInvocation invocation) {
            name = invocation.getName().getIdentifier();
            IMethodBinding method = invocation.resolveMethodBinding();
            // If the call does not resolve yet, for example while its arguments are wrong, the
            // receiver expression's type is used so that candidates are still listed; an
            // unresolved call without a receiver gives null.
            declaring = method != null ? method.getDeclaringClass()
                : invocation.getExpression() != null ? invocation.getExpression().resolveTypeBinding() : null;
            arguments = invocation.arguments();
        } else {
            // A constructor call has no method name; null makes the search below select
            // constructors of the created type.
            ClassInstanceCreation creation = (ClassInstanceCreation)node;
            declaring = creation.getType().resolveBinding();
            name = null;
            arguments = creation.arguments();
        }
        if (declaring == null) {
            return null;
        }
        List<String> signatures = new ArrayList<>();
        for (ITypeBinding type : typeHierarchy(declaring)) {
            for (IMethodBinding method : type.getDeclaredMethods()) {
                // Constructors are taken only from the created type itself, not its supertypes;
                // methods of that name come from the whole hierarchy, each label once.
                if (name == null ? method.isConstructor() && type == declaring : method.getName().equals(name)) {
                    String label = methodLabel(method);
                    if (!signatures.contains(label)) {
                        signatures.add(label);
                    }
                }
            }
        }
        int sourcePosition = script.mapOffset(position);
        // The active parameter is the number of arguments that end before the position: in "f(x,
        // y)" with the position in y, x ends before it, so it is 1.
        int active = 0;
        for (Object argument : arguments) {
            ASTNode argumentNode = (ASTNode)argument;
            if (sourcePosition > argumentNode.getStartPosition() + argumentNode.getLength()) {
                active++;
            }
        }
        // Clamped to the last argument's index, and 0 when there are no arguments; the start of
        // the invocation is mapped back into the script.
        return new SignatureHelp(signatures, Math.min(active, Math.max(0, arguments.size() - 1)),
            script.unmapOffset(node.getStartPosition()));
    }

    /**
     * The best quick fix for the problems at the offset. Without an Eclipse workspace there is no
     * Java model working copy; the quick fixes then work on the AST of the class source, so that
     * those that rewrite the AST (qualifying an unknown type, adding a cast, ...) are offered.
     */
    public RefactoringResult quickFixes(OffsetMapper script, int offset, String problem) throws Exception {
        // Falls back to a context built on a fresh parse when no working copy can be made, so the
        // AST-based fixes still work outside a workspace.
        WorkingCopyContext context = createContext(script);
        if (context == null) {
            context = new WorkingCopyContext(script, parse(script));
        }
        try {
            List<SourceRange> problems = new ArrayList<>();
            // Diagnostics parse the script once more; only problems whose script range contains
            // the offset are passed on.
            for (SourceRange diagnostic : diagnostics(script)) {
                if (diagnostic.contains(offset)) {
                    problems.add(diagnostic);
                }
            }
            if (problems.isEmpty()) {
                return RefactoringResultImpl.ofMessage(Messages.format("no.problem.at.caret", "There is no problem at the caret.", new Object[0]));
            }
            List<Proposal> proposals = QuickFixProposals.getProposals(problems, context);
            if (proposals.isEmpty()) {
                return RefactoringResultImpl.ofMessage(Messages.format("no.quick.fixes", "No quick fixes are available for this problem.", new Object[0]));
            }
            // Only the first proposal is applied; the others are discarded.
            return proposals.get(0).computeResult();
        } finally {
            // The working copy is discarded even when a proposal fails, whenever the context holds
            // one.
            if (context.getWorkingCopy() != null) {
                context.getWorkingCopy().discardWorkingCopy();
            }
        }
    }

    /**
     * A Java model working copy of the script's class source, or null if there is no Eclipse
     * workspace to create it in: the working copy belongs to an external project, which
     * ResourcesPlugin.getWorkspace() refuses with an IllegalStateException until the resources
     * bundle was started in an OSGi framework and has opened the workspace.
     */
    @Nullable
    private WorkingCopyContext createContext(OffsetMapper script) throws JavaModelException {
        // The working copy is named after the script's simple class name, with no problem
        // requestor or progress monitor.
        ICompilationUnit workingCopy;
        try {
            workingCopy = new WorkingCopyOwner() {
            }.newWorkingCopy(script.getSimpleClassName() + ".java", null, null);
        } catch (IllegalStateException e) {
            return null;
        }
        WorkingCopyContext context = new WorkingCopyContext(workingCopy, script);
        context.synchronize();
        return context;
    }

    /**
     * After a closing brace, formats the block it closes.
     */
    public RefactoringResult typedChar(OffsetMapper script, int position, char typed, Map<String, String> formatterSettings) {
        // Any character other than a closing brace leaves the script unchanged.
        if (typed != '}') {
            return RefactoringResultImpl.EMPTY;
        }
        String text = script.getScript();
        int end = Math.min(position, text.length());
        int depth = 0;
        // Scans back from the position: the brace just typed raises the depth to 1, each further
        // "}" raises it and each "{" lowers it, and the "{" that brings it back to 0 is the
        // matching one.
        for (int i = end - 1; i >= 0; i--) {
            char c = text.charAt(i);
            if (c == '}') {
                depth++;
            } else if (c == '{' && --depth == 0) {
                // The range starts at the beginning of the line of the opening brace, so in "if
                // (x) {\n  y;\n}" the "if" line is reformatted too.
                int lineStart = text.lastIndexOf('\n', i) + 1;
                return formatRange(script, TextRange.create(lineStart, end), formatterSettings);
            }
        }
        return RefactoringResultImpl.EMPTY;
    }

    /**
     * Formats the range of the script, or all of it, with the formatter settings.
     */
    public RefactoringResult formatRange(OffsetMapper script, @Nullable TextRange range, Map<String, String> formatterSettings) {
        // Settings are layered: Eclipse defaults, then the compiler options, then the caller's
        // formatter settings, later ones overriding earlier ones.
        Map<String, String> options = new HashMap<>(DefaultCodeFormatterConstants.getEclipseDefaultSettings());
        options.putAll(compilerOptions);
        options.putAll(formatterSettings);
        CodeFormatter formatter = ToolFactory.createCodeFormatter(options);
        String text = script.getScript();
        // The range is clamped to the script; formatting runs on the script text itself, not the
        // wrapped class source, so the resulting offsets need no mapping.
        int start = range != null ? Math.max(0, range.getStart()) : 0;
        int length = range != null ? Math.min(range.getLength(), text.length() - start) : text.length();
        // The formatter kind follows the script's shape (an expression, class body declarations or
        // statements), comments included.
        int kind = (script.isExpression() ? CodeFormatter.K_EXPRESSION
            : script.isClassBody() ? CodeFormatter.K_CLASS_BODY_DECLARATIONS : CodeFormatter.K_STATEMENTS) | CodeFormatter.F_INCLUDE_COMMENTS;
        // Initial indentation level 0 and "\n" as the line separator.
        TextEdit edit = formatter.format(kind, text, start, length, 0, "\n");
        if (edit == null) {
            return RefactoringResultImpl.ofMessage(Messages.format("format.syntax.error",
                "The script cannot be formatted because it has syntax errors.", new Object[0]));
        }
        List<SourceEdit> edits = new ArrayList<>();
        collectEdits(edit, edits);
        return new RefactoringResultImpl(edits);
    }

    /**
     * Flattens the edit tree depth first, a parent before its children; only replace, insert and
     * delete edits yield SourceEdits, so container edits contribute just their children.
     */
    private static void collectEdits(TextEdit edit, List<SourceEdit> edits) {
        if (edit instanceof ReplaceEdit replace) {
            edits.add(new SourceEdit(replace.getOffset(), replace.getLength(), replace.getText()));
        } else if (edit instanceof InsertEdit insert) {
            edits.add(new SourceEdit(insert.getOffset(), 0, insert.getText()));
        } else if (edit instanceof DeleteEdit delete) {
            edits.add(new SourceEdit(delete.getOffset(), delete.getLength(), ""));
        }
        for (TextEdit child : edit.getChildren()) {
            collectEdits(child, edits);
        }
    }

    /**
     * Where the element at the position is declared.
     */
    @Nullable
    public DeclarationInfo declarationAt(OffsetMapper script, int position) {
        // Declarations inside the script yield a script range; anything declared elsewhere,
        // including in the wrapper code, yields -1 offsets and the type that holds the element.
        CompilationUnit unit = parse(script);
        ASTNode node = NodeFinder.perform(unit, script.mapOffset(position), 0);
        if (!(node instanceof SimpleName name) || name.resolveBinding() == null) {
            return null;
        }
        IBinding binding = name.resolveBinding();
        ASTNode declaration = unit.findDeclaringNode(binding);
        if (declaration != null && script.isInScript(declaration.getStartPosition())) {
            // For variables and methods the range covers only the declared name, so the editor
            // selects the name rather than the whole declaration.
            SimpleName declaredName = declaration instanceof VariableDeclaration variable ? variable.getName()
                : declaration instanceof MethodDeclaration method ? method.getName() : null;
            ASTNode target = declaredName != null ? declaredName : declaration;
            return new DeclarationInfo(binding.getName(), script.unmapOffset(target.getStartPosition()),
                script.unmapOffset(target.getStartPosition() + target.getLength()), null);
        }
        // Locals and parameters declared outside the script have no declaring class, and then the
        // type name is an empty string.
        ITypeBinding type = binding instanceof ITypeBinding t ? t : binding instanceof IMethodBinding m ? m.getDeclaringClass()
            : binding instanceof IVariableBinding v && v.getDeclaringClass() != null ? v.getDeclaringClass() : null;
        return new DeclarationInfo(binding.getName(), -1, -1, type != null ? type.getErasure().getQualifiedName() : "");
    }

    /**
     * Resolves a type name with the imports of the script.
     */
    public ResolvedType resolveType(OffsetMapper script, String name, boolean includePrivate) {
        // The probe script declares a variable of the named type, so the name is resolved with the
        // script's imports exactly as code in the script would be.
        OffsetMapper probe = script.withScript(name + " __probe = null;");
        CompilationUnit unit = parse(probe);
        ITypeBinding[] found = new ITypeBinding[1];
        unit.accept(new ASTVisitor() {
            @Override
            public boolean visit(org.eclipse.jdt.core.dom.VariableDeclarationStatement node) {
                ITypeBinding type = node.getType().resolveBinding();
                // Recovered bindings stand for names that did not resolve, so they are rejected;
                // returning false keeps the visitor out of the statement's children.
                if (type != null && !type.isRecovered()) {
                    found[0] = type;
                }
                return false;
            }
        });
        if (found[0] != null && !includePrivate && Modifier.isPrivate(found[0].getModifiers())) {
            found[0] = null;
        }
        // The erasure drops type arguments, so "List<String>" resolves to "java.util.List"; a name
        // that did not resolve gives null.
        return new ResolvedType(name, found[0] != null ? found[0].getErasure().getQualifiedName() : null);
    }

    /**
     * The variables and methods declared in the script, one line each.
     */
    public ProposalPreview outline(OffsetMapper script) {
        // Lists every declared name within the script in tree order, parameters and local
        // variables included; a name without a binding is shown by its identifier.
        CompilationUnit unit = parse(script);
        List<String> lines = new ArrayList<>();
        unit.accept(new ASTVisitor() {
            @Override
            public boolean visit(SimpleName node) {
                if (node.isDeclaration() && script.isInScript(node.getStartPosition())) {
                    IBinding binding = node.resolveBinding();
                    lines.add(binding != null ? describe(binding) : node.getIdentifier());
                }
                return true;
            }
        });
        return new ProposalPreview(lines);
    }

    /**
     * The occurrences of the elements at the selections, one proposal each, in script order.
     */
    public List<Proposal> findReferences(OffsetMapper script, List<SourceRange> selections, int tabSize) {
        // Each selection contributes the binding key of the name at its start; equal keys
        // collapse, so two selections of the same element give one set of occurrences.
        CompilationUnit unit = parse(script);
        Set<String> keys = new LinkedHashSet<>();
        for (SourceRange selection : selections) {
            ASTNode node = NodeFinder.perform(unit, script.mapOffset(selection.getStart()), 0);
            if (node instanceof SimpleName name && name.resolveBinding() != null) {
                keys.add(name.resolveBinding().getKey());
            }
        }
        return occurrences(script, unit, keys, tabSize);
    }

    /**
     * Every name whose binding key is in the set and that lies inside the script becomes a
     * proposal, the declaration included; the visitor walks the tree in source order.
     */
    private static List<Proposal> occurrences(OffsetMapper script, CompilationUnit unit, Collection<String> keys, int tabSize) {
        List<Proposal> result = new ArrayList<>();
        if (keys.isEmpty()) {
            return result;
        }
        String text = script.getScript();
        unit.accept(new ASTVisitor() {
            @Override
            public boolean visit(SimpleName node) {
                IBinding binding = node.resolveBinding();
                if (binding != null && keys.contains(binding.getKey()) && script.isInScript(node.getStartPosition())) {
                    int start = script.unmapOffset(node.getStartPosition());
                    result.add(new OccurrenceProposal(node.getIdentifier(), start, start + node.getLength(), text, tabSize));
                }
                return true;
            }
        });
        return result;
    }

    /**
     * The quick assists for the range from offset to endOffset. Quick assists are proposals of the
     * Eclipse Java model, which need a running Eclipse workspace; without one the list is empty.
     */
    public List<Proposal> rangeReferences(OffsetMapper script, int offset, int endOffset, int position,
                                          List<SourceRange> ranges, int tabSize) throws Exception {
        // Outside a workspace no working copy exists and the list stays empty.
        List<Proposal> proposals = new ArrayList<>();
        WorkingCopyContext context = createContext(script);
        if (context == null) {
            return proposals;
        }
        try {
            // The two offsets may come in either order; they are sorted before mapping, so the
            // range length is never negative.
            int start = script.mapOffset(Math.min(offset, endOffset));
            int end = script.mapOffset(Math.max(offset, endOffset));
            CompilationUnit unit = ASTHelper.parseCompilationUnit(context.getWorkingCopy());
            QuickAssistProposals.collectProposals(proposals, new CompilationUnitContext(context.getWorkingCopy(), start, end - start, unit), context);
            return proposals;
        } finally {
            if (context.getWorkingCopy() != null) {
                context.getWorkingCopy().discardWorkingCopy();
            }
        }
    }

    /**
     * The documentation of a type given by its qualified name, as HTML.
     */
    public String documentationText(String qualifiedName) {
        // Same as documentation, reduced to its HTML.
        Documentation documentation = documentation(qualifiedName);
        return documentation.getHtml();
    }

    /**
     * The documentation of the element at the offset.
     */
    @Nullable
    public Documentation javadoc(OffsetMapper script, int offset) {
        // A type's own Javadoc is looked up for types; for methods and fields the Javadoc of the
        // member in its declaring type.
        CompilationUnit unit = parse(script);
        ASTNode node = NodeFinder.perform(unit, script.mapOffset(offset), 0);
        if (!(node instanceof SimpleName name) || name.resolveBinding() == null) {
            return null;
        }
        IBinding binding = name.resolveBinding();
        ITypeBinding type = binding instanceof ITypeBinding t ? t : binding instanceof IMethodBinding m ? m.getDeclaringClass()
            : binding instanceof IVariableBinding v ? v.getDeclaringClass() : null;
        // Locals and parameters have no declaring class, so only their escaped signature is shown.
        if (type == null) {
            return new Documentation(describe(binding), "<b>" + escape(describe(binding)) + "</b>", null);
        }
        // Members are matched by name only, so for overloaded methods the first declaration with
        // that name in the source supplies the Javadoc.
        String member = binding instanceof ITypeBinding ? null : binding.getName();
        String javadoc = readJavadoc(type.getErasure().getQualifiedName(), member);
        return new Documentation(describe(binding), "<b>" + escape(describe(binding)) + "</b>"
            + (javadoc != null ? "<p>" + javadoc + "</p>" : ""), null);
    }

    /**
     * The documentation of a type given by its qualified name.
     */
    public Documentation documentation(String qualifiedName) {
        // The bold heading is always there; the paragraph is added only when Javadoc was found.
        String javadoc = readJavadoc(qualifiedName, null);
        return new Documentation(qualifiedName, "<b>" + escape(qualifiedName) + "</b>" + (javadoc != null ? "<p>" + javadoc + "</p>" : ""), null);
    }

    /**
     * Reads the Javadoc of a type, or of a member of it, from the source JARs of the libraries or
     * the JDK's src.zip.
     */
    @Nullable
    private String readJavadoc(String qualifiedName, @Nullable String member) {
        // Tries the name as a file path, then drops one segment at a time, so for
        // java.util.Map.Entry it tries java/util/Map/Entry.java and then java/util/Map.java, which
        // covers nested types.
        String topLevel = qualifiedName;
        String source = null;
        while (source == null && !topLevel.isEmpty()) {
            source = readSource(topLevel.replace('.', '/') + ".java");
            if (source == null) {
                int dot = topLevel.lastIndexOf('.');
                topLevel = dot < 0 ? "" : topLevel.substring(0, dot);
            }
        }
        if (source == null) {
            return null;
        }
        // Parsed without class path or bindings, since only the syntax and the Javadoc nodes are
        // needed.
        ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
        parser.setKind(ASTParser.K_COMPILATION_UNIT);
        parser.setCompilerOptions(compilerOptions);
        parser.setSource(source.toCharArray());
        CompilationUnit unit = (CompilationUnit)parser.createAST(null);
        // Types are matched by simple name at any nesting level, so Entry is found inside Map.
        String simpleName = qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
        Javadoc[] found = new Javadoc[1];
        unit.accept(new ASTVisitor() {
            @Override
            public boolean visit(org.eclipse.jdt.core.dom.TypeDeclaration node) {
                return check(node);
            }

            @Override
            public boolean visit(org.eclipse.jdt.core.dom.EnumDeclaration node) {
                return check(node);
            }

            @Override
            public boolean visit(org.eclipse.jdt.core.dom.RecordDeclaration node) {
                return check(node);
            }

            private boolean check(AbstractTypeDeclaration node) {
                // Types with another name return true while nothing is found, so the search
                // continues into their nested types; once a result exists, descent stops.
                if (found[0] != null || !node.getName().getIdentifier().equals(simpleName)) {
                    return found[0] == null;
                }
                if (member == null) {
                    found[0] = node.getJavadoc();
                } else {
                    for (Object declaration : node.bodyDeclarations()) {
                        // The first method with the name ends the scan; a matching field sets the
                        // result but the scan of later declarations goes on.
                        if (declaration instanceof MethodDeclaration method && method.getName().getIdentifier().equals(member)) {
                            found[0] = method.getJavadoc();
                            break;
                        } else if (declaration instanceof org.eclipse.jdt.core.dom.FieldDeclaration field) {
                            for (Object fragment : field.fragments()) {
                                if (((VariableDeclaration)fragment).getName().getIdentifier().equals(member)) {
                                    found[0] = field.getJavadoc();
                                }
                            }
                        }
                    }
                }
                // A matching type's own nested types are not searched further, but its sibling
                // types still are.
                return false;
            }
        });
        return found[0] != null ? toHtml(found[0]) : null;
    }

    private static String toHtml(Javadoc javadoc) {
        StringBuilder html = new StringBuilder();
        for (Object tagObject : javadoc.tags()) {
            TagElement tag = (TagElement)tagObject;
            if (tag.getTagName() != null) {
                html.append("<br><b>").append(escape(tag.getTagName())).append("</b> ");
            }
            appendFragments(tag, html);
        }
        return html.toString().trim();
    }

    private static void appendFragments(TagElement tag, StringBuilder html) {
        for (Object fragment : tag.fragments()) {
            if (fragment instanceof TextElement textElement) {
                html.append(TagElement.TAG_CODE.equals(tag.getTagName()) || TagElement.TAG_LITERAL.equals(tag.getTagName())
                    ? escape(textElement.getText()) : textElement.getText()).append(' ');
            } else if (fragment instanceof TagElement nested) {
                html.append("<code>");
                appendFragments(nested, html);
                html.append("</code> ");
            } else if (fragment instanceof ASTNode node) {
                html.append(escape(node.toString())).append(' ');
            }
        }
    }

    /**
     * Synchronized so the library list is read consistently with configure.
     */
    @Nullable
    private synchronized String readSource(String path) {
        // Library source archives come first, then the JDK's src.zip under java.home, so a
        // library's sources take precedence.
        List<File> archives = new ArrayList<>();
        for (LibraryEntry library : libraries) {
            if (library.getSourceFile() != null) {
                archives.add(library.getSourceFile());
            }
        }
        archives.add(new File(System.getProperty("java.home"), "lib/src.zip"));
        for (File archive : archives) {
            if (!archive.isFile()) {
                continue;
            }
            try (ZipFile zip = new ZipFile(archive)) {
                ZipEntry entry = zip.getEntry(path);
                if (entry == null) {
                    // When no entry has the exact path, any entry ending with it is accepted,
                    // which finds sources kept below a module directory such as
                    // "java.base/java/util/List.java".
                    entry = zip.stream().filter(e -> e.getName().endsWith("/" + path)).findFirst().orElse(null);
                }
                if (entry != null) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
            } catch (IOException e) {
                // an unreadable archive has no sources
            }
        }
        return null;
    }

    /**
     * The ampersand is replaced first so that the entities added for angle brackets are not
     * escaped again; "a<b&c" becomes "a&lt;b&amp;c".
     */
    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * An occurrence of an element in the script. Applying it changes nothing; its range is where
     * the occurrence is.
     */
    public static class OccurrenceProposal implements Proposal {
        /**
         * The name, range and line preview are fixed at construction; the proposal keeps no
         * reference to the script text.
         */
        private final String name;
        private final int start;
        private final int end;
        private final String line;
        private final int lineNumber;

        OccurrenceProposal(String name, int start, int end, String text, int tabSize) {
            this.name = name;
            this.start = start;
            this.end = end;
            // For an occurrence at offset 0, lastIndexOf with -1 returns -1, so the line starts at
            // 0; the preview line runs to the next newline or the end of the text.
            int lineStart = text.lastIndexOf('\n', start - 1) + 1;
            int lineEnd = text.indexOf('\n', start);
            // Each tab becomes tabSize spaces, at least one even for a tab size of zero or less.
            this.line = text.substring(lineStart, lineEnd < 0 ? text.length() : lineEnd).replace("\t", " ".repeat(Math.max(1, tabSize)));
            // Line numbers start at 1 and count the newlines before the line start.
            int count = 1;
            for (int i = 0; i < lineStart; i++) {
                if (text.charAt(i) == '\n') {
                    count++;
                }
            }
            this.lineNumber = count;
        }

        @Override
        public String getName() {
            // Shows the name with its line number, as in "count (3)".
            return name + " (" + lineNumber + ")";
        }

        @Override
        public String getKey() {
            // Name plus start offset distinguishes each occurrence, even of the same name on one
            // line.
            return name + "@" + start;
        }

        public TextRange getRange() {
            return TextRange.create(start, end);
        }

        @Override
        public ProposalPreview getPreview() {
            return new ProposalPreview(List.of(line));
        }

        @Override
        public RefactoringResult computeResult() {
            // Nothing is applied; the proposal only points at where the occurrence is.
            return RefactoringResultImpl.EMPTY;
        }
    }
}
