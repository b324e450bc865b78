/*
 * Holds one colorization (a pattern, TextFilter options and a color) that can be written to and
 * read from the attributes of a JDOM element. matches tests a method name against the pattern with
 * the options applied, and describe builds the list label. Both cache their result on first use.
 */
package com.welneria.internal.gui.colorization;

import static com.welneria.internal.gui.SwingMessages.getMessage;

import com.welneria.internal.util.AbstractFileSpec;
import com.welneria.internal.util.TextFilter;
import com.welneria.internal.util.XmlAttributes;

import java.awt.Color;
import java.util.regex.Matcher;

import org.jdom2.Element;

public class ColorizationRule extends XmlAttributes {

    private static final String PATTERN_KEY = "pattern";
    private static final String COLOR_KEY = "color";

    private static final String DEFAULT_PATTERN = "";
    private static final Color DEFAULT_COLOR = null;


    private String pattern = DEFAULT_PATTERN;
    private TextFilter options = new TextFilter();
    private Color color = DEFAULT_COLOR;


    /** a cache for {@link #matches(String)} */
    private Matcher[] matchers;

    /**
     * Cached output of describe, built on its first call.
     */
    private String description;


    public ColorizationRule() {
    }

    public ColorizationRule(String pattern, TextFilter options, Color color) {
        this.pattern = pattern;
        this.options = options;
        this.color = color;
    }

    public String getPattern() {
        return pattern;
    }

    public TextFilter getOptions() {
        return options;
    }

    public Color getColor() {
        return color;
    }


    public boolean matches(String methodName) {
        if (matchers == null) {
            // Matchers are built from the pattern and options only on the first call and reused
            // after that.
            matchers = AbstractFileSpec.createMatchers(pattern, options, false, true, false);
        }
        // XOR with the exclude flag inverts the result for exclude rules: a matching name returns
        // false and a non-matching one returns true.
        return AbstractFileSpec.matches(methodName, matchers) ^ options.isExclude();
    }


    public String describe() {
        if (description == null) {
            StringBuilder sb = new StringBuilder();
            sb.append(pattern).append(" {[").append(getMessage("match.mode.0.label", "match mode \"{0}\"",
                options.getMatchMode()));
            if (options.isExclude()) {
                sb.append(", ").append(getMessage("exclude.matches.label", "exclude matches"));
            }
            if (options.isCaseSensitive()) {
                sb.append(", ").append(getMessage("case.sensitive.label", "case sensitive"));
            }
            // Closes StyledLabelBuilder markup that draws the bracketed options in grey, RGB
            // 128,128,128; pattern "foo" with exclude set gives "foo {[match mode ..., exclude
            // matches]:f:(128,128,128)}".
            sb.append("]:f:(128,128,128)}");
            description = sb.toString();
        }
        return description;
    }

    @Override
    public void saveToElement(Element e) {
        super.saveToElement(e);

        // The defaults passed here are the same ones readAttribute falls back to in
        // loadFromElement.
        writeAttribute(e, PATTERN_KEY, pattern, DEFAULT_PATTERN);
        writeAttribute(e, COLOR_KEY, color, DEFAULT_COLOR);
        options.writeXml(e);
    }

    @Override
    public void loadFromElement(Element e) {
        super.loadFromElement(e);

        pattern = readAttribute(e, PATTERN_KEY, DEFAULT_PATTERN);
        color = readAttribute(e, COLOR_KEY, DEFAULT_COLOR);
        // Options are read into the existing TextFilter object rather than a new one.
        options.readXml(e);
    }

}
