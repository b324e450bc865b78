/*
 * Extends DataOutputStream with the writers an ISO 9660 image needs: fixed-width padded strings,
 * little-endian and both-byte-order integers, runs of zero bytes, and text and binary dates
 * computed in GMT.
 */
package com.install4j.iso;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class IsoDataOutput extends DataOutputStream {
    private static final int BUFFER_SIZE = 32 * 1024;
    /**
     * This zero-filled buffer is shared by all instances and is only read, so writeZeros can send
     * up to 32 KiB of zeros without allocating.
     */
    private static byte[] buffer = new byte[BUFFER_SIZE];
    private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT);
	
    public IsoDataOutput(OutputStream out) {
        super(out);
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Wide mode writes each char as 2 bytes, so n must be even and keeps at most n/2 chars; for
     * example "ABC" with n 4 gives "AB" in 4 bytes and no padding. Narrow mode keeps the low byte
     * of each char.
     */
    public void writePadded(String s, int n, boolean wideChars) throws IOException {
        if (wideChars) {
            if (n % 2 > 0)
                throw new IllegalArgumentException("length must be even.");

            if (s.length() > n / 2)
                s = s.substring(0, n / 2);

            writeChars(s);
            writeZeros(n - 2 * s.length());
        }
        else {
            if (s.length() > n)
                s = s.substring(0, n);

            writeBytes(s);
            writeZeros(n - s.length());
        }
    }

    public void writeIntLE(int n) throws IOException {
        write(n >>> 0 & 255);
        write(n >>> 8 & 255);
        write(n >>> 16 & 255);
        write(n >>> 24 & 255);
    }

    public void writeShortLE(int n) throws IOException {
        write(n >>> 0 & 255);
        write(n >>> 8 & 255);
    }

    /**
     * Writes the value little-endian and then big-endian, 8 bytes in all; 1 becomes 01 00 00 00 00
     * 00 00 01.
     */
    public void writeIntBoth(int n) throws IOException {
        writeIntLE(n);
        writeInt(n);
    }

    public void writeShortBoth(int n) throws IOException {
        writeShortLE(n);
        writeShort(n);
    }

    public void writeZeros(int n) throws IOException {
        if (n > BUFFER_SIZE)
            write(new byte[n]);
        else
            write(buffer, 0, n);
    }

    public void writeDateText(Date date) throws IOException {
        // Writes 14 digits plus 3 zero bytes, 17 bytes in total.
        writeBytes(DATE_FORMAT.format(date));
        writeZeros(3);
    }

    public void writeDateBinary(Date date) throws IOException {
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"), Locale.ROOT);
        cal.setTime(date);

        // Writes seven bytes: the year counted from 1900, then the month made 1-based from
        // Calendar's 0-based month, then day, hour, minute and second, then a zero byte.
        write(cal.get(Calendar.YEAR) - 1900);
        write(cal.get(Calendar.MONTH) + 1);
        write(cal.get(Calendar.DAY_OF_MONTH));
        write(cal.get(Calendar.HOUR_OF_DAY));
        write(cal.get(Calendar.MINUTE));
        write(cal.get(Calendar.SECOND));
        write(0);
    }
}
