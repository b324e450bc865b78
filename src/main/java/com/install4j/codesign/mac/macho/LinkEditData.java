package com.install4j.codesign.mac.macho;

/**
 * The data range a link-edit data load command points to: file offset and size in bytes.
 */
public record LinkEditData(int offset, int size) {
}
