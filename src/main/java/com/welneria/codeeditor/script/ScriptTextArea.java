/*
 * Shows Java source read-only and colors it in one regex pass each time the text is set. setText
 * stores the text, clears all character attributes and then styles each token match. A comment or
 * literal is matched as one token, so a keyword inside it is not bolded. Subclasses pick which
 * extra names get the variable style by overriding getPredefinedVariableNames.
 */
package com.welneria.codeeditor.script;

import java.awt.Color;
import java.awt.Font;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * A read-only view of Java code with highlighting: keywords in bold, string and character
 * literals and comments in color, and the predefined variable names of scripts in bold color.
 */
public class ScriptTextArea extends JTextPane {
    /**
     * Matched case-sensitively against whole words; includes true, false, null, var, yield and
     * record.
     */
    private static final Set<String> KEYWORDS = Set.of("abstract", "assert", "boolean", "break", "byte", "case", "catch",
        "char", "class", "continue", "default", "do", "double", "else", "enum", "extends", "final", "finally", "float",
        "for", "if", "implements", "import", "instanceof", "int", "interface", "long", "new", "null", "package", "private",
        "protected", "public", "return", "short", "static", "super", "switch", "this", "throw", "throws", "true", "false",
        "try", "var", "void", "while", "yield", "record");
    private static final Pattern TOKENS = Pattern.compile(
        "(?<comment>//[^\\n]*|/\\*(?s:.*?)\\*/)|(?<literal>\"(?:\\\\.|[^\"\\\\])*\"|'(?:\\\\.|[^'\\\\])*')|(?<word>[A-Za-z_$][A-Za-z0-9_$]*)");

    public ScriptTextArea() {
        setEditable(false);
        setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
    }

    /**
     * The names that scripts can use without declaring them; they are highlighted.
     */
    protected List<String> getPredefinedVariableNames() {
        return List.of();
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        highlight();
        // Moves the caret to the start so the view shows the top of the text rather than its end.
        setCaretPosition(0);
    }

    private void highlight() {
        StyledDocument document = getStyledDocument();
        String text = getText();
        // Resets every attribute with replace set to true, so styles left from earlier text don't
        // linger.
        document.setCharacterAttributes(0, text.length(), new SimpleAttributeSet(), true);
        SimpleAttributeSet keyword = new SimpleAttributeSet();
        StyleConstants.setBold(keyword, true);
        StyleConstants.setForeground(keyword, new Color(0x00, 0x00, 0x80));
        SimpleAttributeSet literal = new SimpleAttributeSet();
        StyleConstants.setForeground(literal, new Color(0x00, 0x80, 0x00));
        SimpleAttributeSet comment = new SimpleAttributeSet();
        StyleConstants.setForeground(comment, Color.GRAY);
        StyleConstants.setItalic(comment, true);
        SimpleAttributeSet variable = new SimpleAttributeSet();
        StyleConstants.setBold(variable, true);
        StyleConstants.setForeground(variable, new Color(0x66, 0x0E, 0x7A));
        // Asked again on every highlight, so a subclass may return a list that changes between
        // calls.
        List<String> variables = getPredefinedVariableNames();
        Matcher matcher = TOKENS.matcher(text);
        while (matcher.find()) {
            int start = matcher.start();
            int length = matcher.end() - start;
            if (matcher.group("comment") != null) {
                document.setCharacterAttributes(start, length, comment, false);
            } else if (matcher.group("literal") != null) {
                document.setCharacterAttributes(start, length, literal, false);
            } else if (KEYWORDS.contains(matcher.group("word"))) {
                document.setCharacterAttributes(start, length, keyword, false);
            } else if (variables.contains(matcher.group("word"))) {
                document.setCharacterAttributes(start, length, variable, false);
            }
        }
    }
}
