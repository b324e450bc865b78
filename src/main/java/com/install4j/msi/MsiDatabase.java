/*
 * Reads a Windows Installer database from a compound file, lets callers add or change rows, and
 * writes it all back. The constructor loads the string pool first, then the catalog, then every
 * table stream, because table cells can only be decoded once the string ids are known. save
 * rebuilds _Tables and _Columns from the tables now held and encodes every table, which gives new
 * strings their ids. It then counts references and writes the table streams, and the string pool
 * goes last. The strings list, the stringIds map and longRefs are shared by all tables; longRefs
 * sets how wide each string cell is.
 */
package com.install4j.msi;

import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.Entry;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tables of a Windows Installer database stored in an OLE compound file: the string pool
 * (_StringPool, _StringData), the table catalog (_Tables, _Columns) and the table streams. Table
 * streams are column-major; string cells hold ids into the string pool, integer cells are stored
 * with their sign bit flipped, 0 stands for null. String ids of the loaded database are kept, new
 * strings get new ids and the reference counts are recounted when the database is saved.
 */
class MsiDatabase {
    /**
     * Bits of a column type as stored in the Type column of _Columns; the low byte holds a size,
     * and integer columns with a size of at most 2 get 2-byte cells, others 4-byte cells.
     */
    static final int TYPE_VALID = 0x0100;
    static final int TYPE_LOCALIZABLE = 0x0200;
    static final int TYPE_STRING = 0x0800;
    static final int TYPE_NULLABLE = 0x1000;
    static final int TYPE_KEY = 0x2000;

    private static final String STRING_POOL = "_StringPool";
    private static final String STRING_DATA = "_StringData";
    private static final String TABLES = "_Tables";
    private static final String COLUMNS = "_Columns";
    /**
     * High bit of the 4-byte pool header; when set, string references take 3 bytes instead of 2,
     * and the remaining bits hold the code page.
     */
    private static final int LONG_REFS_FLAG = 0x80000000;

    private final DirectoryNode root;
    /**
     * 0 and 65001 both select UTF-8 in getCharset.
     */
    private int codePage;
    private boolean longRefs;
    /**
     * Indexed by string id; id 0 is always null (the null cell), and free pool entries are kept as
     * null so later ids keep their numbers.
     */
    private final List<String> strings = new ArrayList<>();
    /**
     * When the pool holds the same text twice, putIfAbsent in loadStrings keeps the lower id;
     * stringId appends text it cannot find.
     */
    private final Map<String, Integer> stringIds = new java.util.HashMap<>();
    /**
     * Insertion order is the _Tables row order on load, then creation order; save writes tables
     * and catalog rows in this order.
     */
    private final Map<String, Table> tables = new LinkedHashMap<>();

    MsiDatabase(@NotNull DirectoryNode root) throws IOException {
        this.root = root;
        // Must come before loadCatalog, whose Table.read turns string ids into text through the
        // strings list.
        loadStrings();
        loadCatalog();
    }

    /**
     * Only affects the charset used in saveStrings; strings already loaded were decoded with the
     * old code page.
     */
    void setCodePage(int codePage) {
        this.codePage = codePage;
    }

    /**
     * The table with the given columns; created empty if the database has no such table.
     */
    @NotNull
    Table getOrCreateTable(String name, String[] columnNames, int[] columnTypes) {
        // An existing table is returned unchanged, so the given column names and types are ignored
        // for it.
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(name);
            for (int i = 0; i < columnNames.length; i++) {
                table.columns.add(new Column(columnNames[i], columnTypes[i]));
            }
            tables.put(name, table);
        }
        return table;
    }

    /**
     * Writes a stream of a binary column; the name is the table name and the key values joined by
     * dots, e.g. "Binary.payload".
     */
    void writeStream(String name, InputStream in) throws IOException {
        // No 0x4840 prefix, since this is a plain stream and not a table stream.
        root.createOrUpdateDocument(encodeName(name, false), in);
    }

    /**
     * Writes the string pool, the catalog and every table stream.
     */
    void save() throws IOException {
        List<Object[]> tableRows = new ArrayList<>();
        for (Table table : tables.values()) {
            tableRows.add(new Object[]{table.name});
        }
        List<Object[]> columnRows = new ArrayList<>();
        for (Table table : tables.values()) {
            for (int i = 0; i < table.columns.size(); i++) {
                Column column = table.columns.get(i);
                columnRows.add(new Object[]{table.name, i + 1, column.name, column.type});
            }
        }
        // The catalog is rebuilt from the current tables at each save, so tables created through
        // getOrCreateTable get listed; column numbers start at 1.
        Table tablesTable = catalogTable(TABLES, new String[]{"Name"}, new int[]{TYPE_VALID | TYPE_STRING | TYPE_KEY | 64}, tableRows);
        Table columnsTable = catalogTable(COLUMNS, new String[]{"Table", "Number", "Name", "Type"},
                new int[]{TYPE_VALID | TYPE_STRING | TYPE_KEY | 64, TYPE_VALID | TYPE_KEY | 2, TYPE_VALID | TYPE_STRING | 64, TYPE_VALID | 2}, columnRows);

        // The two catalog tables go first, so any new strings in them get their ids before those
        // of the other tables.
        List<Table> all = new ArrayList<>();
        all.add(tablesTable);
        all.add(columnsTable);
        all.addAll(tables.values());
        List<int[][]> encoded = new ArrayList<>();
        for (Table table : all) {
            encoded.add(table.encode());
        }
        // encoding adds the new strings, so the counts are sized afterwards
        int[] refCounts = new int[strings.size()];
        // Only string cells with a non-zero id count; binary and integer cells are skipped, so a
        // string that no cell uses ends with a count of 0.
        for (int t = 0; t < all.size(); t++) {
            Table table = all.get(t);
            for (int[] row : encoded.get(t)) {
                for (int c = 0; c < row.length; c++) {
                    if (table.columns.get(c).isString() && row[c] != 0) {
                        refCounts[row[c]]++;
                    }
                }
            }
        }
        // Checked after encoding because encoding is what adds new strings; it runs before any
        // stream is written, so a failure leaves the compound file as it was.
        if (strings.size() >= 0xFFFF && !longRefs) {
            throw new IOException("Too many strings for the MSI string pool");
        }
        for (int t = 0; t < all.size(); t++) {
            Table table = all.get(t);
            root.createOrUpdateDocument(encodeName(table.name, true), new ByteArrayInputStream(table.write(encoded.get(t))));
        }
        // Written last because it needs the finished reference counts.
        saveStrings(refCounts);
    }

    /**
     * Unlike getOrCreateTable, the table is not put into the tables map, so it exists only for
     * this save.
     */
    private Table catalogTable(String name, String[] columnNames, int[] columnTypes, List<Object[]> rows) {
        Table table = new Table(name);
        for (int i = 0; i < columnNames.length; i++) {
            table.columns.add(new Column(columnNames[i], columnTypes[i]));
        }
        table.rows.addAll(rows);
        return table;
    }

    /**
     * Example: code page 1252 gives "windows-1252"; if that name is unknown, "Cp1252" is tried,
     * and if that fails too the exception from forName propagates.
     */
    private Charset getCharset() {
        if (codePage == 0 || codePage == 65001) {
            return StandardCharsets.UTF_8;
        }
        try {
            return Charset.forName("windows-" + codePage);
        } catch (IllegalArgumentException e) {
            return Charset.forName("Cp" + codePage);
        }
    }

    private int getStringRefSize() {
        return longRefs ? 3 : 2;
    }

    /**
     * If either stream is missing, readStream returns an empty array; then only id 0 exists, the
     * code page stays 0 (UTF-8) and refs stay 2 bytes.
     */
    private void loadStrings() throws IOException {
        byte[] pool = readStream(STRING_POOL, true);
        byte[] data = readStream(STRING_DATA, true);
        strings.add(null);
        if (pool.length < 4) {
            return;
        }
        int header = readInt(pool, 0, 4);
        codePage = header & ~LONG_REFS_FLAG;
        longRefs = (header & LONG_REFS_FLAG) != 0;
        Charset charset = getCharset();
        // Each pool entry is 4 bytes: a 2-byte length and a 2-byte reference count. Entry 0 is the
        // header, and trailing bytes that don't make up a whole entry are ignored.
        int count = pool.length / 4;
        int offset = 0;
        // The string data is all strings run together in id order, so offset moves forward by each
        // string's byte length.
        for (int i = 1; i < count; ) {
            int length = readInt(pool, i * 4, 2);
            int refs = readInt(pool, i * 4 + 2, 2);
            // A zero length with zero references is a free entry; it still uses up an id.
            if (length == 0 && refs == 0) {
                strings.add(null);
                i++;
                continue;
            }
            if (length == 0) {
                // a string of 64k or more: the next entry holds the low and high word of the length
                length = readInt(pool, (i + 1) * 4, 2) | (readInt(pool, (i + 1) * 4 + 2, 2) << 16);
                // A long string uses two pool entries but only one id, so from here on ids and
                // entry indexes differ by one more. Example: 70000 bytes is stored as low word
                // 0x1170 and high word 0x0001.
                i += 2;
            } else {
                i++;
            }
            String s = new String(data, offset, length, charset);
            stringIds.putIfAbsent(s, strings.size());
            strings.add(s);
            offset += length;
        }
    }

    /**
     * Null strings and strings with no references are written as free entries with no data, so
     * every other string keeps its id.
     */
    private void saveStrings(int[] refCounts) throws IOException {
        Charset charset = getCharset();
        ByteArrayOutputStream pool = new ByteArrayOutputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        writeInt(pool, codePage | (longRefs ? LONG_REFS_FLAG : 0), 4);
        for (int id = 1; id < strings.size(); id++) {
            String s = strings.get(id);
            if (s == null || refCounts[id] == 0) {
                writeInt(pool, 0, 4);
                continue;
            }
            byte[] bytes = s.getBytes(charset);
            // Example: a 100-byte string gives one entry (100, count); a 70000-byte string gives
            // (0, count) and then (0x1170, 0x0001), the same two-entry layout that loadStrings
            // reads. Counts above 0xFFFF are capped.
            if (bytes.length < 0x10000) {
                writeInt(pool, bytes.length, 2);
                writeInt(pool, Math.min(refCounts[id], 0xFFFF), 2);
            } else {
                writeInt(pool, 0, 2);
                writeInt(pool, Math.min(refCounts[id], 0xFFFF), 2);
                writeInt(pool, bytes.length & 0xFFFF, 2);
                writeInt(pool, bytes.length >>> 16, 2);
            }
            data.write(bytes);
        }
        root.createOrUpdateDocument(encodeName(STRING_POOL, true), new ByteArrayInputStream(pool.toByteArray()));
        root.createOrUpdateDocument(encodeName(STRING_DATA, true), new ByteArrayInputStream(data.toByteArray()));
    }

    /**
     * The layout of the two catalog tables is fixed here because they describe only the other
     * tables; Type is read as a 2-byte integer with the 0x8000 offset removed.
     */
    private void loadCatalog() throws IOException {
        Table tablesTable = new Table(TABLES);
        tablesTable.columns.add(new Column("Name", TYPE_VALID | TYPE_STRING | TYPE_KEY | 64));
        tablesTable.read(readStream(TABLES, true));
        Table columnsTable = new Table(COLUMNS);
        columnsTable.columns.add(new Column("Table", TYPE_VALID | TYPE_STRING | TYPE_KEY | 64));
        columnsTable.columns.add(new Column("Number", TYPE_VALID | TYPE_KEY | 2));
        columnsTable.columns.add(new Column("Name", TYPE_VALID | TYPE_STRING | 64));
        columnsTable.columns.add(new Column("Type", TYPE_VALID | 2));
        columnsTable.read(readStream(COLUMNS, true));

        for (Object[] row : tablesTable.rows) {
            tables.put((String)row[0], new Table((String)row[0]));
        }
        // Columns are added in the row order of the _Columns stream, which encode sorts by table
        // id and then by Number, so a table's columns come in Number order.
        for (Object[] row : columnsTable.rows) {
            Table table = tables.get((String)row[0]);
            // Rows naming a table that _Tables does not list are skipped.
            if (table != null) {
                table.columns.add(new Column((String)row[2], (Integer)row[3]));
            }
        }
        // Table streams are read only after all columns are known, because a row's width depends
        // on every column.
        for (Table table : tables.values()) {
            table.read(readStream(table.name, true));
        }
    }

    private byte[] readStream(String name, boolean isTable) throws IOException {
        String encoded = encodeName(name, isTable);
        // A missing stream reads as empty, so a listed table with no stream loads with no rows.
        if (!root.hasEntry(encoded)) {
            return new byte[0];
        }
        Entry entry = root.getEntry(encoded);
        try (DocumentInputStream in = new DocumentInputStream((DocumentEntry)entry)) {
            return in.readAllBytes();
        }
    }

    /**
     * The stream name as stored in the compound file: characters of [0-9A-Za-z._] are packed two
     * into one char (0x3800 + c1 + c2 * 64) or one into 0x4800 + c; table streams start with 0x4840.
     */
    static String encodeName(String name, boolean isTable) {
        StringBuilder result = new StringBuilder();
        if (isTable) {
            result.append((char)0x4840);
        }
        for (int i = 0; i < name.length(); i++) {
            int c = toBase64(name.charAt(i));
            if (c < 0) {
                result.append(name.charAt(i));
                continue;
            }
            // Example: "_Tables" as a table becomes 0x4840, then 0x3F7F for "_T" (0x3800 + 63 + 29
            // * 64), 0x4164 for "ab", 0x422F for "le" and 0x4836 for the lone "s". A character
            // outside the set is copied as it is and breaks the pairing.
            int next = i + 1 < name.length() ? toBase64(name.charAt(i + 1)) : -1;
            if (next >= 0) {
                result.append((char)(0x3800 + c + (next << 6)));
                i++;
            } else {
                result.append((char)(0x4800 + c));
            }
        }
        return result.toString();
    }

    /**
     * Maps 0-9 to 0-9, A-Z to 10-35, a-z to 36-61, '.' to 62 and '_' to 63; any other character
     * gives -1.
     */
    private static int toBase64(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        } else if (c >= 'A' && c <= 'Z') {
            return c - 'A' + 10;
        } else if (c >= 'a' && c <= 'z') {
            return c - 'a' + 36;
        } else if (c == '.') {
            return 62;
        } else if (c == '_') {
            return 63;
        }
        return -1;
    }

    /**
     * Little-endian and unsigned for sizes below 4, so a 2-byte cell reads as 0 to 0xFFFF.
     */
    private static int readInt(byte[] data, int offset, int size) {
        int value = 0;
        for (int i = 0; i < size; i++) {
            value |= (data[offset + i] & 0xFF) << (8 * i);
        }
        return value;
    }

    /**
     * Writes the lowest size bytes, low byte first; higher bits are dropped, e.g. a 3-byte string
     * reference keeps only 24 bits.
     */
    private static void writeInt(ByteArrayOutputStream out, int value, int size) {
        for (int i = 0; i < size; i++) {
            out.write((value >>> (8 * i)) & 0xFF);
        }
    }

    /**
     * New text is appended at the end of the list; free (null) slots are not reused.
     */
    private int stringId(@Nullable String s) {
        if (s == null) {
            return 0;
        }
        Integer id = stringIds.get(s);
        if (id != null) {
            return id;
        }
        strings.add(s);
        stringIds.put(s, strings.size() - 1);
        return strings.size() - 1;
    }

    static class Column {
        final String name;
        final int type;

        Column(String name, int type) {
            this.name = name;
            this.type = type;
        }

        /**
         * Binary columns name a stream; their cell is 1 when the stream exists.
         */
        boolean isBinary() {
            // True only when the type is exactly VALID plus STRING with a size of 0, with the
            // nullable bit ignored; e.g. 0x1900 is binary, 0x0948 is not.
            return (type & ~TYPE_NULLABLE) == (TYPE_STRING | TYPE_VALID);
        }

        boolean isString() {
            // Binary columns also carry the STRING bit, so they are excluded here to keep them out
            // of string-id handling.
            return (type & TYPE_STRING) != 0 && !isBinary();
        }

        boolean isKey() {
            return (type & TYPE_KEY) != 0;
        }
    }

    /**
     * Rows hold a String for string columns and an Integer (or null) for the other columns.
     */
    class Table {
        final String name;
        final List<Column> columns = new ArrayList<>();
        final List<Object[]> rows = new ArrayList<>();

        Table(String name) {
            this.name = name;
        }

        /**
         * Binary cells take 2 bytes, string cells 2 or 3 depending on longRefs, and integers 2 or
         * 4 depending on the size byte.
         */
        private int width(Column column) {
            if (column.isBinary()) {
                return 2;
            } else if (column.isString()) {
                return getStringRefSize();
            }
            return (column.type & 0xFF) <= 2 ? 2 : 4;
        }

        /**
         * Sets the cells of the row whose key columns equal those of the given row, or adds it.
         */
        void put(Object... row) {
            // Key cells are compared with Objects.equals; a table with no key columns matches its
            // first row. A match is updated in place, and a new row is stored as a copy.
            for (Object[] existing : rows) {
                boolean same = true;
                for (int c = 0; c < columns.size(); c++) {
                    if (columns.get(c).isKey() && !java.util.Objects.equals(existing[c], row[c])) {
                        same = false;
                        break;
                    }
                }
                if (same) {
                    System.arraycopy(row, 0, existing, 0, row.length);
                    return;
                }
            }
            rows.add(row.clone());
        }

        /**
         * Streams are column-major: all cells of column 0, then all of column 1. Example: a 2-byte
         * string column and a 4-byte integer column with 12 bytes give 6-byte rows and 2 rows,
         * column 0 in bytes 0-3 and column 1 in bytes 4-11.
         */
        void read(byte[] data) {
            int rowSize = 0;
            for (Column column : columns) {
                rowSize += width(column);
            }
            if (rowSize == 0) {
                return;
            }
            int count = data.length / rowSize;
            for (int r = 0; r < count; r++) {
                rows.add(new Object[columns.size()]);
            }
            int offset = 0;
            for (int c = 0; c < columns.size(); c++) {
                Column column = columns.get(c);
                int width = width(column);
                for (int r = 0; r < count; r++) {
                    int raw = readInt(data, offset + r * width, width);
                    Object value;
                    if (column.isString()) {
                        // Ids beyond the loaded pool read as null.
                        value = raw == 0 || raw >= strings.size() ? null : strings.get(raw);
                    } else if (raw == 0) {
                        value = null;
                    } else if (column.isBinary()) {
                        // The stream's contents are not looked at; any non-zero cell becomes 1.
                        value = 1;
                    } else {
                        // Example: a 2-byte raw 0x8001 gives 1 and 0x7FFF gives -1; a 4-byte raw
                        // 0x80000005 gives 5.
                        value = width == 2 ? raw - 0x8000 : raw ^ 0x80000000;
                    }
                    rows.get(r)[c] = value;
                }
                offset += count * width;
            }
        }

        /**
         * The raw cells of all rows, sorted by the raw values of the key columns.
         */
        int[][] encode() {
            int[][] raw = new int[rows.size()][columns.size()];
            for (int r = 0; r < rows.size(); r++) {
                for (int c = 0; c < columns.size(); c++) {
                    Column column = columns.get(c);
                    Object value = rows.get(r)[c];
                    if (column.isString()) {
                        raw[r][c] = stringId((String)value);
                    } else if (value == null) {
                        raw[r][c] = 0;
                    } else if (column.isBinary()) {
                        raw[r][c] = 1;
                    } else {
                        int v = (Integer)value;
                        raw[r][c] = width(column) == 2 ? v + 0x8000 : v ^ 0x80000000;
                    }
                }
            }
            // Unsigned order on the sign-flipped values follows signed order, e.g. -1 (0x7FFFFFFF)
            // sorts before 1 (0x80000001); key columns are compared in column order.
            Arrays.sort(raw, (a, b) -> {
                for (int c = 0; c < columns.size(); c++) {
                    if (columns.get(c).isKey() && a[c] != b[c]) {
                        return Integer.compareUnsigned(a[c], b[c]);
                    }
                }
                return 0;
            });
            return raw;
        }

        /**
         * Writes column-major in the same layout that read expects, using each column's current
         * width.
         */
        byte[] write(int[][] raw) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int c = 0; c < columns.size(); c++) {
                int width = width(columns.get(c));
                for (int[] row : raw) {
                    writeInt(out, row[c], width);
                }
            }
            return out.toByteArray();
        }
    }
}
