package com.welneria.codeeditor.compiler;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Wraps the text of a script into the source of a compilable class and maps offsets between the
 * two. The class has one static method whose body is the script. A script that is a single
 * expression (no trailing semicolon or closing brace) is turned into a return statement when the
 * method returns a value.
 */
public class OffsetMapper {
    private static final String EXPRESSION_START = "return (";
    private static final String EXPRESSION_END = ");";

    private final String className;
    private String script = "";
    private String source;
    private int scriptStart;
    private boolean expression;

    public OffsetMapper(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public String getPackageName() {
        int dot = className.lastIndexOf('.');
        return dot < 0 ? "" : className.substring(0, dot);
    }

    public String getSimpleClassName() {
        return className.substring(className.lastIndexOf('.') + 1);
    }

    /**
     * A mapper that wraps the given script into the same class as this one.
     */
    public OffsetMapper withScript(String otherScript) {
        OffsetMapper outer = this;
        OffsetMapper copy = new OffsetMapper(className) {
            @Override
            protected List<String> getImports() {
                return outer.getImports();
            }

            @Override
            protected String getClassHeader() {
                return outer.getClassHeader();
            }

            @Override
            protected String getMethodHeader() {
                return outer.getMethodHeader();
            }

            @Override
            protected boolean isReturningValue() {
                return outer.isReturningValue();
            }

            @Override
            protected String getClassBody() {
                return outer.getClassBody();
            }

            @Override
            public boolean isClassBody() {
                return outer.isClassBody();
            }
        };
        copy.update(otherScript);
        return copy;
    }

    /**
     * Sets the script text and rebuilds the class source around it.
     */
    public void update(String script) {
        this.script = script == null ? "" : script;
        source = null;
    }

    public String getScript() {
        return script;
    }

    /**
     * The whole class source.
     */
    public String getSource() {
        ensureBuilt();
        return source;
    }

    /**
     * Whether the script was wrapped as an expression.
     */
    public boolean isExpression() {
        ensureBuilt();
        return expression;
    }

    /**
     * Whether the script holds member declarations of a class rather than statements.
     */
    public boolean isClassBody() {
        return false;
    }

    /**
     * Maps an offset in the script to the offset in the class source.
     */
    public int mapOffset(int scriptOffset) {
        ensureBuilt();
        return scriptStart + (expression ? EXPRESSION_START.length() : 0) + Math.max(0, Math.min(scriptOffset, script.length()));
    }

    /**
     * Maps an offset in the class source back to the script; offsets before the script give 0 and
     * after it the script's length.
     */
    public int unmapOffset(int sourceOffset) {
        ensureBuilt();
        int offset = sourceOffset - scriptStart - (expression ? EXPRESSION_START.length() : 0);
        return Math.max(0, Math.min(offset, script.length()));
    }

    /**
     * Whether the source offset lies within the script.
     */
    public boolean isInScript(int sourceOffset) {
        int start = mapOffset(0);
        return sourceOffset >= start && sourceOffset <= start + script.length();
    }

    /**
     * The one-based line of the class source where the script starts.
     */
    public int getStartLine() {
        ensureBuilt();
        return countLines(source.substring(0, scriptStart)) + 1;
    }

    /**
     * The one-based line of the class source where the script ends.
     */
    public int getEndLine() {
        return getStartLine() + countLines(script);
    }

    /**
     * Maps a one-based line of the class source to the one-based line of the script.
     */
    public int mapLine(int sourceLine) {
        return sourceLine - getStartLine() + 1;
    }

    private static int countLines(String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                count++;
            }
        }
        return count;
    }

    private void ensureBuilt() {
        if (source == null) {
            rebuild();
        }
    }

    private void rebuild() {
        expression = isReturningValue() && isExpression(script);
        StringBuilder builder = new StringBuilder();
        if (!getPackageName().isEmpty()) {
            builder.append("package ").append(getPackageName()).append(";\n");
        }
        for (String anImport : getImports()) {
            builder.append(anImport.endsWith(".*") && isStaticImport(anImport) ? "import static " : "import ")
                .append(anImport).append(";\n");
        }
        builder.append(getClassHeader()).append(" {\n");
        builder.append(getMethodHeader()).append(" {\n");
        scriptStart = builder.length();
        if (expression) {
            builder.append(EXPRESSION_START).append(script).append(EXPRESSION_END);
        } else {
            builder.append(script);
        }
        builder.append("\n}\n");
        builder.append(getClassBody());
        builder.append("}\n");
        source = builder.toString();
    }

    /**
     * A script is an expression if, outside comments and literals, it has no semicolon and does
     * not end with a closing brace.
     */
    private static boolean isExpression(String script) {
        String code = stripComments(script).trim();
        return !code.isEmpty() && code.indexOf(';') < 0 && !code.endsWith("}");
    }

    private static String stripComments(String script) {
        return script.replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("(?m)//.*$", "")
            .replaceAll("\"(?:\\\\.|[^\"\\\\])*\"", "\"\"").replaceAll("'(?:\\\\.|[^'\\\\])*'", "''");
    }

    /**
     * An import ending in ".*" is static if the segment before it starts with an upper-case
     * letter, as in "com.example.Util.*".
     */
    private static boolean isStaticImport(String anImport) {
        String name = anImport.substring(0, anImport.length() - 2);
        String last = name.substring(name.lastIndexOf('.') + 1);
        return !last.isEmpty() && Character.isUpperCase(last.charAt(0));
    }

    /**
     * The imports of the class, like "java.util.*" or "com.example.Util.*" for a static import.
     */
    @NotNull
    protected List<String> getImports() {
        return List.of("java.util.*", "java.io.*");
    }

    protected String getClassHeader() {
        return "public class " + getSimpleClassName();
    }

    /**
     * The header of the method that holds the script.
     */
    protected String getMethodHeader() {
        return "public static Object eval() throws Exception";
    }

    /**
     * Whether the script method returns a value, so that an expression is returned.
     */
    protected boolean isReturningValue() {
        return true;
    }

    /**
     * Further members of the class after the script method.
     */
    protected String getClassBody() {
        return "";
    }
}
