/*
 * Builds a requirements set blob: the no-argument form holds only a zero count, and the
 * two-argument form serializes one designated requirement as an opcode expression, with the
 * identifier check alone or, when a team ID is given, joined with an Apple generic anchor and a
 * leaf certificate subject.OU match.
 */
package com.install4j.codesign.mac.blob;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A requirements set. Empty, or with a designated requirement "identifier is X and anchor apple
 * generic and certificate leaf[subject.OU] = TEAM".
 */
public class CodeRequirements extends Blob {
    /**
     * Opcode and type numbers of the binary requirement language written below.
     */
    private static final int REQUIREMENT_MAGIC = 0xfade0c00;
    private static final int DESIGNATED = 3;
    private static final int OP_IDENT = 2;
    private static final int OP_AND = 6;
    private static final int OP_CERT_FIELD = 11;
    private static final int OP_APPLE_GENERIC_ANCHOR = 15;
    private static final int MATCH_EQUAL = 1;

    private final byte[] payload;

    public CodeRequirements() {
        super(0xfade0c01);
        // Four zero bytes: a set with a count of 0, 12 bytes in total with magic and length.
        payload = new byte[4];
    }

    public CodeRequirements(String identifier, String teamId) {
        super(0xfade0c01);
        try {
            ByteArrayOutputStream expression = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(expression);
            out.writeInt(1); // expression form
            boolean withTeam = teamId != null && !teamId.isEmpty();
            // Operators are written in prefix order, so with a team the result reads
            // and(identifier, and(anchor, leaf OU = team)).
            if (withTeam) {
                out.writeInt(OP_AND);
            }
            out.writeInt(OP_IDENT);
            writeData(out, identifier);
            if (withTeam) {
                out.writeInt(OP_AND);
                out.writeInt(OP_APPLE_GENERIC_ANCHOR);
                out.writeInt(OP_CERT_FIELD);
                out.writeInt(0); // leaf
                writeData(out, "subject.OU");
                out.writeInt(MATCH_EQUAL);
                writeData(out, teamId);
            }
            byte[] requirement = expression.toByteArray();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream set = new DataOutputStream(bos);
            // Set layout: count 1, then one index entry of type and offset, the offset counted
            // from the start of the set blob including its magic and length.
            set.writeInt(1);
            set.writeInt(DESIGNATED);
            set.writeInt(20); // header 8 + count 4 + one index entry 8
            set.writeInt(REQUIREMENT_MAGIC);
            set.writeInt(8 + requirement.length);
            set.write(requirement);
            payload = bos.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes a length-prefixed UTF-8 string padded with zeros to a multiple of 4; e.g.
     * "subject.OU" has 10 bytes and takes 4 + 10 + 2 = 16.
     */
    private static void writeData(DataOutputStream out, String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
        for (int i = bytes.length; i % 4 != 0; i++) {
            out.writeByte(0);
        }
    }

    @Override
    protected byte[] getPayload() {
        return payload;
    }
}
