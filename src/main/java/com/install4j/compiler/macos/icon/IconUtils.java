/*
 * Merges images into an .icns file and reads back the height of its largest image. Both operations
 * load the elements into an insertion-ordered map keyed by element type. addImages puts each image
 * as PNG under the type for its size and rewrites the whole file. In the file, every length
 * includes its own eight-byte header.
 */
package com.install4j.compiler.macos.icon;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.jetbrains.annotations.NotNull;

/**
 * Reads and writes macOS icon files (.icns): a header with the magic "icns" and the total length,
 * followed by elements of a four-character type, their length and their data. Images are stored
 * as PNG data in the element types of their pixel size.
 */
public class IconUtils {
    private static final String MAGIC = "icns";
    private static final int HEADER_SIZE = 8;
    /**
     * SIZES and TYPES are parallel arrays in ascending size order: TYPES[i] is the element type
     * for images of SIZES[i] pixels.
     */
    private static final int[] SIZES = {16, 32, 64, 128, 256, 512, 1024};
    private static final String[] TYPES = {"icp4", "icp5", "icp6", "ic07", "ic08", "ic09", "ic10"};

    private IconUtils() {
    }

    /**
     * Adds the images to the icon file, which may be empty. An image whose size is not an icon
     * size is scaled down to the next smaller one; an image of a size already in the file
     * replaces it.
     */
    public static void addImages(@NotNull File icnsFile, @NotNull List<File> imageFiles) throws IOException {
        // A missing or empty file has length 0 and starts from no elements; an existing file keeps
        // its elements and their order.
        Map<String, byte[]> elements = icnsFile.length() > 0 ? readElements(icnsFile) : new LinkedHashMap<>();
        for (File imageFile : imageFiles) {
            BufferedImage image = ImageIO.read(imageFile);
            if (image == null) {
                throw new IOException("not an image: " + imageFile);
            }
            // The smaller side picks the size, and scaling makes the image square. Example:
            // 300x200 gives 200, index 3, and is scaled to 128x128. An image under 16 pixels maps
            // to index 0 and is scaled up to 16.
            int index = sizeIndex(Math.min(image.getWidth(), image.getHeight()));
            int size = SIZES[index];
            if (image.getWidth() != size || image.getHeight() != size) {
                image = scale(image, size);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            // A second image of the same size replaces the first element's data but keeps its
            // position.
            elements.put(TYPES[index], png.toByteArray());
        }
        writeElements(icnsFile, elements);
    }

    /**
     * The height in pixels of the biggest image in the icon file, 0 if it has none.
     */
    public static int getBiggestHeight(@NotNull File icnsFile) throws IOException {
        int biggest = 0;
        for (Map.Entry<String, byte[]> element : readElements(icnsFile).entrySet()) {
            biggest = Math.max(biggest, getHeight(element.getKey(), element.getValue()));
        }
        return biggest;
    }

    private static int getHeight(String type, byte[] data) {
        // PNG data: the height is in the IHDR chunk
        if (data.length >= 24 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            // The height is a big-endian int after the 8-byte signature, the 4-byte chunk length,
            // the 4-byte type and the 4-byte width.
            return ((data[20] & 0xff) << 24) | ((data[21] & 0xff) << 16) | ((data[22] & 0xff) << 8) | (data[23] & 0xff);
        }
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(type)) {
                return SIZES[i];
            }
        }
        // Older fixed-size types; an unknown type counts as 0 and never raises the result.
        return switch (type) {
            case "is32", "s8mk" -> 16;
            case "il32", "l8mk" -> 32;
            case "ih32", "h8mk" -> 48;
            case "it32", "t8mk" -> 128;
            default -> 0;
        };
    }

    /**
     * Finds the index of the largest size not above pixels, which relies on SIZES ascending.
     */
    private static int sizeIndex(int pixels) {
        int index = 0;
        for (int i = 0; i < SIZES.length; i++) {
            if (SIZES[i] <= pixels) {
                index = i;
            }
        }
        return index;
    }

    private static BufferedImage scale(BufferedImage image, int size) {
        // Stretches the whole image into the square, so a non-square image is distorted rather
        // than cropped.
        BufferedImage scaled = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = scaled.createGraphics();
        try {
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            graphics.drawImage(image, 0, 0, size, size, null);
        } finally {
            graphics.dispose();
        }
        return scaled;
    }

    private static Map<String, byte[]> readElements(File icnsFile) throws IOException {
        Map<String, byte[]> elements = new LinkedHashMap<>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(icnsFile))) {
            byte[] magic = new byte[4];
            in.readFully(magic);
            if (!MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))) {
                throw new IOException("not an icns file: " + icnsFile);
            }
            // The unsigned header length includes the header itself. Example: a total of 1032
            // leaves 1024, and one element of length 1024 holds 1016 data bytes and brings this to
            // 0.
            long remaining = (in.readInt() & 0xffffffffL) - HEADER_SIZE;
            while (remaining >= HEADER_SIZE) {
                byte[] type = new byte[4];
                in.readFully(type);
                int length = in.readInt();
                // A length below the header size throws, and so does one whose data alone exceeds
                // the remaining bytes.
                if (length < HEADER_SIZE || length - HEADER_SIZE > remaining) {
                    throw new IOException("corrupt icns file: " + icnsFile);
                }
                byte[] data = new byte[length - HEADER_SIZE];
                in.readFully(data);
                elements.put(new String(type, StandardCharsets.US_ASCII), data);
                remaining -= length;
            }
        }
        return elements;
    }

    private static void writeElements(File icnsFile, Map<String, byte[]> elements) throws IOException {
        // The total is summed first because the header that stores it comes before the elements.
        int total = HEADER_SIZE;
        for (byte[] data : elements.values()) {
            total += HEADER_SIZE + data.length;
        }
        try (OutputStream fileOut = new FileOutputStream(icnsFile); DataOutputStream out = new DataOutputStream(fileOut)) {
            out.write(MAGIC.getBytes(StandardCharsets.US_ASCII));
            out.writeInt(total);
            for (Map.Entry<String, byte[]> element : elements.entrySet()) {
                out.write(element.getKey().getBytes(StandardCharsets.US_ASCII));
                out.writeInt(HEADER_SIZE + element.getValue().length);
                out.write(element.getValue());
            }
        }
    }
}
