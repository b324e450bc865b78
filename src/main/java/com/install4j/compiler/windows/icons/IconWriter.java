package com.install4j.compiler.windows.icons;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Writes a Windows icon file (.ico) from image files. Every image is stored as a PNG entry, which
 * Windows accepts for all sizes since Vista.
 */
public class IconWriter {
    private static final int HEADER_SIZE = 6;
    private static final int DIRECTORY_ENTRY_SIZE = 16;
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    private IconWriter() {
    }

    /**
     * Writes one icon entry per image file in the given order. PNG files are embedded as they
     * are; other image formats are converted to PNG. Images larger than 256 pixels are written
     * with the size field 0, meaning 256, as the format prescribes.
     */
    public static void writeIcon(File icoFile, List<File> imageFiles) throws IOException {
        List<byte[]> images = new ArrayList<>();
        List<int[]> sizes = new ArrayList<>();
        for (File imageFile : imageFiles) {
            byte[] data = Files.readAllBytes(imageFile.toPath());
            BufferedImage image = ImageIO.read(imageFile);
            if (image == null) {
                throw new IOException("Cannot read image " + imageFile);
            }
            if (!isPng(data)) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                data = png.toByteArray();
            }
            images.add(data);
            sizes.add(new int[]{image.getWidth(), image.getHeight()});
        }

        try (OutputStream out = new FileOutputStream(icoFile)) {
            ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE + DIRECTORY_ENTRY_SIZE * images.size()).order(ByteOrder.LITTLE_ENDIAN);
            header.putShort((short) 0); // reserved
            header.putShort((short) 1); // type: icon
            header.putShort((short) images.size());
            int offset = header.capacity();
            for (int i = 0; i < images.size(); i++) {
                int[] size = sizes.get(i);
                header.put((byte) (size[0] >= 256 ? 0 : size[0]));
                header.put((byte) (size[1] >= 256 ? 0 : size[1]));
                header.put((byte) 0); // no palette
                header.put((byte) 0); // reserved
                header.putShort((short) 1); // color planes
                header.putShort((short) 32); // bits per pixel
                header.putInt(images.get(i).length);
                header.putInt(offset);
                offset += images.get(i).length;
            }
            DataOutputStream dataOut = new DataOutputStream(out);
            dataOut.write(header.array());
            for (byte[] image : images) {
                dataOut.write(image);
            }
            dataOut.flush();
        }
    }

    private static boolean isPng(byte[] data) {
        if (data.length < PNG_SIGNATURE.length) {
            return false;
        }
        for (int i = 0; i < PNG_SIGNATURE.length; i++) {
            if (data[i] != PNG_SIGNATURE[i]) {
                return false;
            }
        }
        return true;
    }
}
