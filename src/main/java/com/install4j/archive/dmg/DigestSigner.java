package com.install4j.archive.dmg;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Signs a DMG image: the image data is written through {@link #wrap(OutputStream)} so that its
 * digest is computed, then {@link #sign(long)} returns the signature for the written size.
 */
public interface DigestSigner {

    byte[] sign(long size) throws IOException;

    OutputStream wrap(OutputStream os) throws IOException;

    String getName();
}
