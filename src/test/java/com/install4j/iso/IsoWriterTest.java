/*
 * Writes a small directory tree through IsoWriter into a real file and parses the result by ISO
 * 9660 offsets. The first test checks the path table order, the parent numbers and the file's
 * data. The second checks how IsoDataOutput writes volume dates as text. The application is
 * started once for the class, and each test gets its own temporary directory.
 */
package com.install4j.iso;

import com.welneria.internal.util.ProgressMapper;
import com.install4j.TestInstallation;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.launcher.BuildLogger;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class IsoWriterTest {

    @TempDir
    Path dir;

    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
    }

    /**
     * Reads the image back through its primary volume descriptor: the path table lists the
     * directories (with Joliet names) level by level with their parent numbers, and a file's data is where its
     * directory record points.
     */
    @Test
    void theImageHasItsDirectoriesInPathTableOrderAndTheFileData() throws Exception {
        // Two branches, so the path table has to list the second-level directory c after both
        // first-level directories.
        Files.createDirectories(dir.resolve("src/a/c"));
        Files.createDirectories(dir.resolve("src/b"));
        Files.writeString(dir.resolve("src/a/c/file.txt"), "iso content");
        Path image = dir.resolve("image.iso");
        try (var out = Files.newOutputStream(image)) {
            IsoWriter writer = new IsoWriter(out, "VOLUME", new ProgressMapper(0, 1), () -> false, BuildLogger.CONSOLE);
            // Entries are added parents first; each path is relative to src and backed by the real
            // file or directory there.
            for (String path : new String[] {"a", "a/c", "a/c/file.txt", "b"}) {
                writer.addEntry(new FileArchiveEntry(path, dir.resolve("src").resolve(path).toFile()));
            }
            writer.complete();
        }
        // Little-endian, because the type-L path table and the first half of each both-endian
        // field are stored that way.
        ByteBuffer iso = ByteBuffer.wrap(Files.readAllBytes(image)).order(ByteOrder.LITTLE_ENDIAN);
        // The primary volume descriptor sits in sector 16; its type byte is 1 and its identifier
        // is CD001.
        int pvd = 16 * IsoWriter.SECTOR_SIZE;
        assertEquals(1, iso.get(pvd));
        assertEquals("CD001", new String(iso.array(), pvd + 1, 5, StandardCharsets.US_ASCII));
        // Offset 132 holds the path table size in bytes, and offset 140 holds the sector of the
        // little-endian path table.
        int tableSize = iso.getInt(pvd + 132);
        int position = iso.getInt(pvd + 140) * IsoWriter.SECTOR_SIZE;
        List<String> records = new ArrayList<>();
        int cExtent = 0;
        for (int end = position + tableSize; position < end; ) {
            // Each path table record has the identifier length at 0, the extent sector at 2, the
            // parent directory number at 6 and the identifier from 8, plus one pad byte when the
            // length is odd.
            int nameLength = iso.get(position) & 0xFF;
            // The root's identifier is a single zero byte and is shown as empty. Other names are
            // decoded as two-byte big-endian characters, so "c" has length 2.
            String name = nameLength == 1 && iso.get(position + 8) == 0 ? "" : new String(iso.array(), position + 8, nameLength, StandardCharsets.UTF_16BE);
            records.add(name + "<" + iso.getShort(position + 6));
            if (name.equals("c")) {
                cExtent = iso.getInt(position + 2);
            }
            // Example: the root record is 8 + 1 + 1 = 10 bytes, and the record for "a" is 8 + 2 +
            // 0 = 10 bytes.
            position += 8 + nameLength + (nameLength & 1);
        }
        // Directories are numbered from 1 in table order, so root, a and b all have parent 1, and
        // c has parent 2, which is a.
        assertEquals(List.of("<1", "a<1", "b<1", "c<2"), records);
        // the directory of c: records ".", ".." and then the file
        int record = cExtent * IsoWriter.SECTOR_SIZE;
        // Skips the "." and ".." records by their own length bytes to reach the first real entry.
        record += iso.get(record) & 0xFF;
        record += iso.get(record) & 0xFF;
        // Byte 32 of a directory record holds the name length and the name starts at 33;
        // startsWith allows a version suffix after the name.
        String fileName = new String(iso.array(), record + 33, iso.get(record + 32), StandardCharsets.UTF_16BE);
        assertTrue(fileName.startsWith("file.txt"), fileName);
        // The extent sector at offset 2 locates the data, and the little-endian size at offset 10
        // gives its length.
        int data = iso.getInt(record + 2) * IsoWriter.SECTOR_SIZE;
        assertEquals("iso content", new String(iso.array(), data, iso.getInt(record + 10), StandardCharsets.US_ASCII));
    }

    /**
     * The volume dates of the image count the hours from 00 to 23, so a build just after midnight
     * (GMT) is dated hour 00.
     */
    @Test
    void aDateJustAfterMidnightHasHourZero() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (IsoDataOutput out = new IsoDataOutput(bytes)) {
            // Only a date text is written. Its first 14 characters are year, month, day, hour,
            // minute and second as digits, so half an hour after midnight GMT must read hour 00.
            out.writeDateText(Date.from(Instant.parse("2024-03-05T00:30:15Z")));
        }
        assertEquals("20240305003015", new String(bytes.toByteArray(), 0, 14, StandardCharsets.US_ASCII));
    }
}
