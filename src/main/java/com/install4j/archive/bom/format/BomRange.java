package com.install4j.archive.bom.format;

/**
 * Byte ranges inside the data that a BomWriter collected.
 */
class BomRange {
    private BomRange() {
    }

    /**
     * The bytes from start (inclusive) to end (exclusive).
     */
    public static class Range {
        private final int start;
        private final int end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public int getLength() {
            return end - start;
        }

        @Override
        public String toString() {
            return "Range{" + start + "-" + end + '}';
        }
    }
}
