package com.install4j.layout;

import com.install4j.compiler.windows.icons.IconWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in for the native parts of an installation that no repository holds: writes plain
 * placeholders into the resource folder of the installation layout (run by the build with that
 * folder as its argument). The Windows launcher templates, the launcher DLL and the uninstaller
 * helper are one minimal 64-bit PE image with an empty resource section; the installer icon is a
 * blank 16x16 icon; the macOS default application icon is an empty icon family. Media built with
 * them have the right structure, but their executables do not run.
 */
public final class NativeStandIns {

    private NativeStandIns() {
    }

    public static void main(String[] args) throws IOException {
        Path resource = Path.of(args[0]);
        Files.createDirectories(resource.resolve("launcher"));
        Files.createDirectories(resource.resolve("installer"));
        Files.createDirectories(resource.resolve("macos"));
        for (String suffix : new String[] {"", ".64", ".arm64"}) {
            for (String name : new String[] {"winln.bin", "winins.bin", "winsvc.bin", "launcher/i4jnative.dll", "launcher/i4jdel.exe"}) {
                Files.write(resource.resolve(name + suffix), minimalPe());
            }
        }
        File png = File.createTempFile("icon", ".png");
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", png);
        IconWriter.writeIcon(resource.resolve("installer/install4j.ico").toFile(), List.of(png));
        png.delete();
        Files.write(resource.resolve("macos/app.icns"), new byte[] {'i', 'c', 'n', 's', 0, 0, 0, 8});
    }

    /**
     * A 64-bit PE file with an empty resource section.
     */
    public static byte[] minimalPe() {
        ByteBuffer b = ByteBuffer.allocate(0x400).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort(0, (short) 0x5A4D).putInt(0x3C, 0x40).putInt(0x40, 0x4550);
        b.putShort(0x44, (short) 0x8664).putShort(0x46, (short) 1).putShort(0x54, (short) 240).putShort(0x56, (short) 0x22);
        int optional = 0x58;
        b.putShort(optional, (short) 0x20B).putInt(optional + 32, 0x1000).putInt(optional + 36, 0x200).putInt(optional + 56, 0x2000)
                .putInt(optional + 60, 0x200).putShort(optional + 68, (short) 2).putInt(optional + 108, 16)
                .putInt(optional + 112 + 16, 0x1000).putInt(optional + 112 + 20, 16);
        int section = optional + 240;
        b.put(section, ".rsrc".getBytes(StandardCharsets.US_ASCII)).putInt(section + 8, 16).putInt(section + 12, 0x1000)
                .putInt(section + 16, 0x200).putInt(section + 20, 0x200).putInt(section + 36, 0x40000040);
        return b.array();
    }
}
