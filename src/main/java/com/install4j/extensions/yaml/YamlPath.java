package com.install4j.extensions.yaml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A path to a single node in a YAML document. The path starts with {@code $} for the document root, followed by
 * segments: {@code .key} for a mapping key, {@code ['key']} for a key with dots or special characters (a quote or
 * backslash inside is escaped with a backslash) and {@code [0]} for a list index. Example:
 * {@code $.servers[0].host}.
 */
public class YamlPath {

    private final String path;
    private final List<Segment> segments;

    private YamlPath(String path, List<Segment> segments) {
        this.path = path;
        this.segments = Collections.unmodifiableList(segments);
    }

    /**
     * Parses a path.
     *
     * @throws YamlPathException if the syntax is invalid
     */
    public static YamlPath parse(String path) throws YamlPathException {
        String trimmed = path.trim();
        if (!trimmed.startsWith("$")) {
            throw new YamlPathException("The path must start with \"$\"");
        }
        List<Segment> segments = new ArrayList<>();
        int i = 1;
        int length = trimmed.length();
        while (i < length) {
            char c = trimmed.charAt(i);
            if (c == '.') {
                int start = ++i;
                while (i < length && trimmed.charAt(i) != '.' && trimmed.charAt(i) != '[') {
                    i++;
                }
                if (i == start) {
                    throw new YamlPathException("Empty key at position " + start);
                }
                segments.add(Segment.key(trimmed.substring(start, i)));
            } else if (c == '[') {
                i++;
                if (i < length && (trimmed.charAt(i) == '\'' || trimmed.charAt(i) == '"')) {
                    char quote = trimmed.charAt(i++);
                    StringBuilder key = new StringBuilder();
                    boolean closed = false;
                    while (i < length) {
                        char k = trimmed.charAt(i++);
                        if (k == '\\' && i < length) {
                            key.append(trimmed.charAt(i++));
                        } else if (k == quote) {
                            closed = true;
                            break;
                        } else {
                            key.append(k);
                        }
                    }
                    if (!closed) {
                        throw new YamlPathException("Unterminated quoted key");
                    }
                    if (i >= length || trimmed.charAt(i) != ']') {
                        throw new YamlPathException("Expected \"]\" at position " + i);
                    }
                    i++;
                    segments.add(Segment.key(key.toString()));
                } else {
                    int start = i;
                    while (i < length && Character.isDigit(trimmed.charAt(i))) {
                        i++;
                    }
                    if (i == start) {
                        throw new YamlPathException("Expected a list index or a quoted key at position " + start);
                    }
                    if (i >= length || trimmed.charAt(i) != ']') {
                        throw new YamlPathException("Expected \"]\" at position " + i);
                    }
                    int index;
                    try {
                        index = Integer.parseInt(trimmed.substring(start, i));
                    } catch (NumberFormatException e) {
                        throw new YamlPathException("List index too large at position " + start);
                    }
                    i++;
                    segments.add(Segment.index(index));
                }
            } else {
                throw new YamlPathException("Unexpected character '" + c + "' at position " + i);
            }
        }
        return new YamlPath(trimmed, segments);
    }

    public List<Segment> getSegments() {
        return segments;
    }

    @Override
    public String toString() {
        return path;
    }

    /**
     * A mapping key or a list index.
     */
    public static final class Segment {
        private final String key;
        private final int index;

        private Segment(String key, int index) {
            this.key = key;
            this.index = index;
        }

        static Segment key(String key) {
            return new Segment(key, -1);
        }

        static Segment index(int index) {
            return new Segment(null, index);
        }

        public boolean isIndex() {
            return key == null;
        }

        /**
         * The key of a mapping segment, null for an index segment.
         */
        public String getKey() {
            return key;
        }

        /**
         * The index of a list segment, -1 for a key segment.
         */
        public int getIndex() {
            return index;
        }

        @Override
        public String toString() {
            return isIndex() ? "[" + index + "]" : key;
        }
    }
}
