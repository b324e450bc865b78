/*
 * Writes small project files into a temporary directory, builds their media files and inspects the
 * results byte by byte or through archive readers. The checks read PE headers, shell payloads, and
 * tar, zip, ar, cpio and RPM structures, and they use DMG listings from the external 7z tool.
 * Signatures are verified with Bouncy Castle, and SBOMs are read with the CycloneDX and JSON
 * parsers. The signing tests create their own RSA keys and self-signed certificates, and one of
 * them runs a local HTTP timestamp server. buildBehindEditionCheck calls the compiler's private
 * steps by reflection, in the order the class comment describes.
 */
package com.install4j.compiler;

import com.install4j.Install4JApplication;
import com.install4j.TestInstallation;
import com.install4j.compiler.bundle.CompressionContext;
import com.install4j.compiler.bundle.SigningPlatform;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.media.Config;
import com.install4j.config.application.InstallerMode;
import com.install4j.layout.NativeStandIns;
import com.install4j.log.compile.BundleException;
import com.install4j.runtime.beans.formcomponents.ConsoleHandlerFormComponent;
import com.install4j.signing.DigestAlgorithm;
import com.install4j.signing.SigningKey;
import com.install4j.signing.TimestampClient;
import com.install4j.signing.codesign.CodeSigner;
import com.install4j.signing.codesign.format.directory.CodeDirectoryVersion;
import com.install4j.signing.mac.IdentityType;
import com.install4j.signing.mac.MacSigningIdentity;

import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ar.ArArchiveInputStream;
import org.apache.commons.compress.archivers.cpio.CpioArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.compress.compressors.CompressorStreamFactory;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.cyclonedx.model.Bom;
import org.cyclonedx.model.Component;
import org.cyclonedx.parsers.XmlParser;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Builds the media files of a small project as the command-line compiler does, with the build's
 * installation layout (its native parts are stand-ins).
 * Windows media run through {@link MediaCompiler#reset()}. The other media types need the
 * multi-platform edition, which this test does not have: for them the test drives the per-media
 * steps behind that edition check directly.
 */
class MediaCompilerTest {

    /**
     * A new directory for each test; every project here sets mediaDir to out, so the media files
     * land in dir/out.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void startApplication() throws Exception {
        // Runs once before the tests, which all use the application instance from
        // Install4JApplication.getInstance().
        TestInstallation.startApplication();
    }

    @Test
    void everyMediaTypeThatLinuxCanBuildIsBuiltFromAProject() throws Exception {
        // The distribution files: readme.txt at the top, plus docs and lib subfolders; docs is
        // also mounted on its own under mount point 17.
        Files.createDirectories(dir.resolve("files"));
        Files.writeString(dir.resolve("files/readme.txt"), "hello");
        Files.createDirectories(dir.resolve("files/docs"));
        Files.writeString(dir.resolve("files/docs/guide.txt"), "guide");
        Files.createDirectories(dir.resolve("files/lib"));
        // The jar holds a single empty entry named demo/Main.class, the main class that both
        // launchers name.
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(dir.resolve("files/lib/app.jar")))) {
            out.putNextEntry(new ZipEntry("demo/Main.class"));
        }
        Files.createDirectories(dir.resolve("custom/demo"));
        // Only the file name matters here: the check near the end looks for demo/Custom.class in
        // user.jar.
        Files.write(dir.resolve("custom/demo/Custom.class"), new byte[] {(byte) 0xCA, (byte) 0xFE});
        // an archive of the distribution that is custom code as well
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(dir.resolve("files/lib.jar")))) {
            out.putNextEntry(new ZipEntry("demo/Lib.class"));
        }
        // Every " NO" in the project text is replaced by this string, which closes the start tag
        // and adds a jreBundle with source none: <windows name="Win" id="w1" NO</windows> becomes
        // <windows name="Win" id="w1"><jreBundle jreBundleSource="none"/></windows>.
        String noJre = "><jreBundle jreBundleSource=\"none\"/>";
        // A blank 60 by 40 PNG used as the DMG background; the listing later expects it at
        // .background/bg.png.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", dir.resolve("bg.png").toFile());
        // a merged project whose launcher is built into the media of the main project
        Files.writeString(dir.resolve("sub.install4j"), """
                <?xml version="1.0" encoding="UTF-8"?>
                <install4j version="13" transformSequenceNumber="13">
                  <application name="Sub" shortName="sub" version="1.0" />
                  <launchers><launcher name="Sub" id="s1"><executable name="subtool" /><java mainClass="demo.Main" /></launcher></launchers>
                </install4j>
                """);
        // Ten media sets in a fixed order: the first three are the Windows types that reset
        // builds, and the next seven are the Unix, Linux and macOS types. The subList bounds 0 to
        // 3 and 3 to 10 below rely on this order.
        Path project = Files.writeString(dir.resolve("p.install4j"), """
                <?xml version="1.0" encoding="UTF-8"?>
                <install4j version="13" transformSequenceNumber="13">
                  <application name="Demo" shortName="demo" version="1.0" mediaDir="out">
                    <mergedProjects><project name="sub" projectFile="sub.install4j" /></mergedProjects>
                  </application>
                  <files>
                    <mountPoints><mountPoint id="16" /><mountPoint id="17" location="manual" /></mountPoints>
                    <entries><dirEntry mountPoint="16" file="./files" /><dirEntry mountPoint="17" file="./files/docs" /></entries>
                  </files>
                  <launchers>
                    <launcher name="Demo" id="l1"><executable name="demo" /><java mainClass="demo.Main" /></launcher>
                    <launcher name="Tool" id="l2"><executable name="tool" executableMode="console" /><java mainClass="demo.Main" /></launcher>
                  </launchers>
                  <installerGui><customCode><directory location="./custom" /><archive location="./files/lib.jar" /></customCode></installerGui>
                  <mediaSets>
                    <windows name="Win" id="w1" NO</windows>
                    <msix name="Msix" id="w3" NO</msix>
                    <windowsArchive name="WinZip" id="w2" NO</windowsArchive>
                    <unixInstaller name="Sh" id="u1" NO</unixInstaller>
                    <unixArchive name="Tgz" id="u2" NO</unixArchive>
                    <linuxDeb name="Deb" id="u3" NO</linuxDeb>
                    <linuxRPM name="Rpm" id="u4" NO</linuxRPM>
                    <macosArchive name="MacApp" id="m1" archiveType="tgz" mediaFileName="app" launcherId="l1" NO</macosArchive>
                    <macosFolderArchive name="MacFolder" id="m2" archiveType="dmg" mediaFileName="folder" volumeName="Demo Volume" dmgStylingMode="custom"
                        useBackgroundImage="true" backgroundImageFile="bg.png" windowX="200" windowY="150" iconSize="96" NO
                      <topLevelFiles><symlink name="Applications" target="/Applications" useIconLocation="true" iconX="400" iconY="120"/><file name="extra.txt" file="./files/readme.txt"/></topLevelFiles>
                    </macosFolderArchive>
                    <macosFolder name="MacInstaller" id="m3" mediaFileName="installer" NO</macosFolder>
                  </mediaSets>
                </install4j>
                """.replace(" NO", noJre));
        Install4JApplication application = Install4JApplication.getInstance();
        Install4JConfig config = Install4JConfig.loadProject(project.toString());
        // The Info.plist fragment set here is what the DMG check later finds as the LSUIElement
        // key.
        config.getInstallerGui().findApplicationByType(InstallerMode.INSTALL).getInfoPlist().setContent("<key>LSUIElement</key><true/>");
        // A copy of the first three media sets, the list handed to the compiler that reset runs.
        List<Config> windows = new ArrayList<>(config.getMediaSets().getItems().subList(0, 3));
        // No signing keys are supplied; the eight false flags of BuildSettings are the same in
        // every test.
        MediaCompiler compiler = new MediaCompiler(config, application, new BuildSettings(BuildMode.BUILD, false, false, false, false, false, false, false),
                windows, new EnumMap<SigningPlatform, SigningKey>(SigningPlatform.class));
        compiler.reset();
        // A second compiler with no media list builds the remaining seven sets through the private
        // steps.
        buildBehindEditionCheck(new MediaCompiler(config, application, new BuildSettings(BuildMode.BUILD, false, false, false, false, false, false, false),
                null, new EnumMap<SigningPlatform, SigningKey>(SigningPlatform.class)), config.getMediaSets().getItems().subList(3, 10));

        Path out = dir.resolve("out");
        // The int at 0x3C is the offset of the PE header; its first four bytes, read
        // little-endian, must be the PE signature 0x4550.
        byte[] exe = Files.readAllBytes(out.resolve("demo_windows_1.0.exe"));
        ByteBuffer pe = ByteBuffer.wrap(exe).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0x4550, pe.getInt(pe.getInt(0x3C)));
        // The file is decoded as ISO-8859-1, so each byte maps to one char and text searches work
        // on the binary; the embedded manifest must ask for the invoker's execution level.
        assertTrue(new String(exe, StandardCharsets.ISO_8859_1).contains("requestedExecutionLevel level=\"asInvoker\""));
        // the installers' content archives carry the subfolders and the launchers
        for (String name : new String[] {"docs\\guide.txt", "manual\\guide.txt", "lib\\app.jar", "demo.exe", "tool.exe"}) {
            // Paths use backslashes here. The docs folder must show up twice: as docs\ through the
            // first mount point and as manual\ through the mount point whose location is manual.
            assertTrue(new String(exe, StandardCharsets.ISO_8859_1).contains(name), name);
        }
        // This project sets no installDir, so readme.txt sits at the top of the archive, unlike in
        // the next test.
        try (ZipFile zip = ZipFile.builder().setPath(out.resolve("demo_windows_1.0.zip")).get()) {
            assertEquals("hello", new String(zip.getInputStream(zip.getEntry("readme.txt")).readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(zip.getEntry(".install4j/i4jdel.exe") != null);
            assertTrue(zip.getEntry("demo.exe") != null);
        }
        // The MSIX package is a zip: its manifest must name the launcher executable, and the
        // package needs a block map and the distribution file.
        try (ZipFile msix = ZipFile.builder().setPath(out.resolve("demo_windows_1.0.msix")).get()) {
            String manifest = new String(msix.getInputStream(msix.getEntry("AppxManifest.xml")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(manifest.contains("demo.exe"), manifest);
            assertTrue(msix.getEntry("AppxBlockMap.xml") != null && msix.getEntry("readme.txt") != null);
        }
        // Read as ISO-8859-1, so the binary payload survives the round trip back to bytes below.
        String sh = Files.readString(out.resolve("demo_unix_1.0.sh"), StandardCharsets.ISO_8859_1);
        assertTrue(sh.startsWith("#!/bin/sh"), sh);
        // 22 is the length of the marker __i4j_payload_below__ with its newline, so the payload
        // starts right after the marker line.
        byte[] payload = sh.substring(sh.indexOf("__i4j_payload_below__\n") + 22).getBytes(StandardCharsets.ISO_8859_1);
        // The payload is a compressed tar, and uncompress detects its format. It must hold the
        // runtime jar, user.jar, the default messages and the custom code archive under user/.
        assertTrue(names(new TarArchiveInputStream(uncompress(new ByteArrayInputStream(payload)))).containsAll(List.of("i4jruntime.jar", "user.jar", "MessagesDefault", "user/lib.jar")));
        // 0.dat is read as text to find names in it: paths with backslashes, and the launcher
        // names each followed by a NUL byte.
        String content = new String(entry(new TarArchiveInputStream(uncompress(new ByteArrayInputStream(payload))), "0.dat"), StandardCharsets.ISO_8859_1);
        for (String name : new String[] {"readme.txt", "docs\\guide.txt", "lib\\app.jar", "demo\0", "tool\0"}) {
            assertTrue(content.contains(name), name);
        }
        // the custom code and the compiled scripts of the project are in user.jar
        List<String> userJar = names(new ZipArchiveInputStream(new ByteArrayInputStream(entry(new TarArchiveInputStream(uncompress(new ByteArrayInputStream(payload))), "user.jar"))));
        // Script classes are recognised by their package and name prefix, whatever follows the
        // prefix.
        assertTrue(userJar.contains("demo/Custom.class") && userJar.stream().anyMatch(n -> n.startsWith("com/install4j/script/I4jScript_Internal_")), userJar.toString());
        // The tar.gz must hold the launcher demo, the top-level file and subtool, the launcher of
        // the merged project.
        assertTrue(names(new TarArchiveInputStream(uncompress(Files.newInputStream(out.resolve("demo_unix_1.0.tar.gz"))))).containsAll(List.of("demo", "readme.txt", "subtool")));
        String launcherScript = new String(entry(new TarArchiveInputStream(uncompress(Files.newInputStream(out.resolve("demo_unix_1.0.tar.gz")))), "demo"), StandardCharsets.UTF_8);
        // Splitting on the launcher id option gives one more piece than there are occurrences, so
        // minus one counts them: the id must be passed exactly once.
        assertEquals(1, launcherScript.split("-Dinstall4j.launcherId=l1").length - 1, launcherScript);
        // the macOS folder installer's DMG image holds the installer bundle under its resolved name
        String dmg = sevenZip("l", out.resolve("installer.dmg").toString());
        assertTrue(dmg.contains("/Demo Installer.app/Contents/Resources/app/i4jruntime.jar\n"), dmg);
        // with the bundle's Info.plist: the installer's name, identifier and the installer application's fragment
        String infoPlist = sevenZip("x", "-so", out.resolve("installer.dmg").toString(), "*/Demo Installer.app/Contents/Info.plist", "-r");
        assertTrue(infoPlist.contains("<string>Demo Installer</string>") && infoPlist.contains(".installer</string>") && infoPlist.contains("<key>LSUIElement</key>"), infoPlist);
        // the folder archive's DMG image: an HFS+ volume with the folder's files, directories, the link and the Finder styling
        String listing = sevenZip("l", "-slt", out.resolve("folder.dmg").toString());
        // Both the DMG container and the HFS file system inside it must be reported.
        assertTrue(listing.contains("Type = Dmg") && listing.contains("Type = HFS"), listing);
        for (String path : new String[] {"readme.txt", "docs/guide.txt", "demo.app/Contents/Info.plist", "demo.app/Contents/_CodeSignature/CodeResources", ".DS_Store", ".background/bg.png"}) {
            assertTrue(listing.contains("Path = Demo Volume/" + path + "\n"), path + " in " + listing);
        }
        // A directory entry has Folder = + on the line right after its path.
        assertTrue(listing.contains("Path = Demo Volume/docs\nFolder = +"), listing);
        // The listing is cut at the link's own entry, and a mode starting with lrwx marks a
        // symbolic link.
        assertTrue(listing.substring(listing.indexOf("Path = Demo Volume/Applications\n")).contains("Mode = lrwx"), listing);
        // a top-level file without its own mode gets the project's default file mode
        String extra = listing.substring(listing.indexOf("Path = Demo Volume/extra.txt\n"));
        // The block ends at the first blank line, so only the mode of extra.txt is checked;
        // -rw-r--r-- is mode 0644.
        assertTrue(extra.substring(0, extra.indexOf("\n\n")).contains("Mode = -rw-r--r--"), extra);
        Path extracted = dir.resolve("x");
        // 7z takes the output directory glued to -o; the files then land under x/Demo Volume.
        sevenZip("x", "-o" + extracted, out.resolve("folder.dmg").toString());
        assertEquals("hello", Files.readString(extracted.resolve("Demo Volume/readme.txt")));
        // the ad hoc signed launcher bundle seals its resources
        String codeResources = Files.readString(extracted.resolve("Demo Volume/demo.app/Contents/_CodeSignature/CodeResources"));
        // The icon file must be among the sealed resources, along with a hash2 key.
        assertTrue(codeResources.contains("<key>Resources/app.icns</key>") && codeResources.contains("<key>hash2</key>"), codeResources);
        // the .DS_Store: window bounds and icon size of the styling, the icon location of the link, the background alias
        String dsStore = new String(Files.readAllBytes(extracted.resolve("Demo Volume/.DS_Store")), StandardCharsets.ISO_8859_1);
        // The first eight bytes of a .DS_Store are its fixed header, compared here as ISO-8859-1
        // text.
        assertEquals("\0\0\0\1Bud1", dsStore.substring(0, 8));
        // The window bounds string starts with the windowX 200 and windowY 150 set in the project.
        assertTrue(dsStore.contains("{{200, 150}, {600, 400}}") && dsStore.contains("backgroundImageAlias"), dsStore);
        // The replaceAll puts a NUL before each character, which encodes the link name as
        // big-endian UTF-16. The Iloc blob record must follow the name directly, and its bytes are
        // compared literally.
        assertTrue(dsStore.contains("Applications".replaceAll("(.)", "\0$1") + "Ilocblob\0\0\0\u0010\0\0\1\u0090\0\0\0\u0078"), dsStore);
        // The macOS archive is the tgz named by mediaFileName app, and it holds the bundle of
        // launcher l1, whose executable is demo.
        assertTrue(names(new TarArchiveInputStream(uncompress(Files.newInputStream(out.resolve("app.tgz"))))).containsAll(List.of("demo.app/Contents/Info.plist", "demo.app/Contents/Resources/app/readme.txt")));
        // A .deb file is an ar archive, and its members must come in exactly the order
        // debian-binary, control.tar.gz, data.tar.xz.
        try (ArArchiveInputStream deb = new ArArchiveInputStream(Files.newInputStream(out.resolve("demo_unix_1.0.deb")))) {
            List<String> members = new ArrayList<>();
            List<String> data = List.of();
            for (ArchiveEntry entry; (entry = deb.getNextEntry()) != null; ) {
                members.add(entry.getName());
                if (entry.getName().equals("data.tar.xz")) {
                    // readAllBytes on the ar stream reads only the current member, the data
                    // tarball, which is then unpacked from memory.
                    data = names(new TarArchiveInputStream(uncompress(new ByteArrayInputStream(deb.readAllBytes()))));
                }
            }
            assertEquals(List.of("debian-binary", "control.tar.gz", "data.tar.xz"), members);
            // Data paths start with ./ and the files are installed below /opt/demo.
            assertTrue(data.containsAll(List.of("./opt/demo/demo", "./opt/demo/readme.txt")), data.toString());
        }
        // rpmPayload skips the lead and both headers, and the rest of the file is a compressed
        // cpio archive.
        assertTrue(names(new CpioArchiveInputStream(uncompress(rpmPayload(Files.readAllBytes(out.resolve("demo_unix_1.0.rpm")))))).stream().anyMatch(n -> n.endsWith("readme.txt")));
        // output.txt lists the built media with tab-separated fields: the RPM set's row holds its
        // id u4, the unix platform and its name Rpm.
        assertTrue(Files.readString(out.resolve("output.txt")).contains("u4\tunix\tRpm\t"));
        String sha256sums = Files.readString(out.resolve("sha256sums"));
        for (String mediaFile : new String[] {"demo_unix_1.0.sh", "demo_unix_1.0.deb", "folder.dmg"}) {
            // The SHA-256 of each media file is recomputed, and sha256sums must hold the lowercase
            // hex digest, a space, an asterisk and the file name.
            String sha256 = java.util.HexFormat.of().formatHex(java.security.MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(out.resolve(mediaFile))));
            assertTrue(sha256sums.contains(sha256 + " *" + mediaFile), sha256sums);
        }
    }

    /**
     * The Windows and Unix archives are extracted into the installation directory that their media wizard asks for, so all their
     * entries are below it; the MSIX package keeps its entries at the top.
     */
    @Test
    void theEntriesOfAnArchiveAreBelowItsInstallationDirectory() throws Exception {
        Files.createDirectories(dir.resolve("files"));
        Files.writeString(dir.resolve("files/readme.txt"), "hello");
        Path project = Files.writeString(dir.resolve("p.install4j"), """
                <?xml version="1.0" encoding="UTF-8"?>
                <install4j version="13" transformSequenceNumber="13">
                  <application name="Demo" shortName="demo" version="1.0" mediaDir="out" />
                  <files>
                    <mountPoints><mountPoint id="16" /></mountPoints>
                    <entries><dirEntry mountPoint="16" file="./files" /></entries>
                  </files>
                  <launchers><launcher name="Demo" id="l1"><executable name="demo" /><java mainClass="demo.Main" /></launcher></launchers>
                  <mediaSets>
                    <windowsArchive name="WinZip" id="w1" installDir="Big"><jreBundle jreBundleSource="none"/></windowsArchive>
                    <msix name="Msix" id="w2" installDir="Big"><jreBundle jreBundleSource="none"/></msix>
                    <unixArchive name="Tgz" id="u1" installDir="BigNew"><jreBundle jreBundleSource="none"/></unixArchive>
                  </mediaSets>
                </install4j>
                """);
        Install4JConfig config = Install4JConfig.loadProject(project.toString());
        BuildSettings settings = new BuildSettings(BuildMode.BUILD, false, false, false, false, false, false, false);
        // The Windows archive and the MSIX go through reset, and the Unix archive goes through the
        // edition check path.
        new MediaCompiler(config, Install4JApplication.getInstance(), settings, config.getMediaSets().getItems().subList(0, 2), new EnumMap<SigningPlatform, SigningKey>(SigningPlatform.class)).reset();
        buildBehindEditionCheck(new MediaCompiler(config, Install4JApplication.getInstance(), settings, null, new EnumMap<SigningPlatform, SigningKey>(SigningPlatform.class)),
                config.getMediaSets().getItems().subList(2, 3));

        List<String> zip = names(new ZipArchiveInputStream(Files.newInputStream(dir.resolve("out/demo_windows_1.0.zip"))));
        // Every entry, not only the listed ones, must start with Big/, the installDir of the
        // Windows archive.
        assertTrue(zip.containsAll(List.of("Big/readme.txt", "Big/demo.exe", "Big/.install4j/i4jdel.exe")) && zip.stream().allMatch(n -> n.startsWith("Big/")), zip.toString());
        List<String> tar = names(new TarArchiveInputStream(uncompress(Files.newInputStream(dir.resolve("out/demo_unix_1.0.tar.gz")))));
        // The same holds for the tar.gz with its installDir BigNew.
        assertTrue(tar.containsAll(List.of("BigNew/readme.txt", "BigNew/demo")) && tar.stream().allMatch(n -> n.startsWith("BigNew/")), tar.toString());
        // The MSIX also has installDir Big, yet its readme.txt stays at the top level.
        assertTrue(names(new ZipArchiveInputStream(Files.newInputStream(dir.resolve("out/demo_windows_1.0.msix")))).containsAll(List.of("readme.txt", "AppxManifest.xml")));
    }

    /**
     * A directory entry added to a subdirectory lands below it, and its files keep their Unix modes in a normal (not verbose) build.
     */
    @Test
    void aDirectoryEntryInASubdirectoryKeepsTheModesOfItsFiles() throws Exception {
        Files.createDirectories(dir.resolve("files/bin"));
        Files.writeString(dir.resolve("files/bin/start.sh"), "#!/bin/sh\n");
        // rwxr-xr-x is mode 0755; setPosixFilePermissions throws UnsupportedOperationException on
        // a file system without POSIX attributes.
        Files.setPosixFilePermissions(dir.resolve("files/bin/start.sh"), java.nio.file.attribute.PosixFilePermissions.fromString("rwxr-xr-x"));
        Path project = Files.writeString(dir.resolve("p.install4j"), """
                <?xml version="1.0" encoding="UTF-8"?>
                <install4j version="13" transformSequenceNumber="13">
                  <application name="Demo" shortName="demo" version="1.0" mediaDir="out" />
                  <files>
                    <mountPoints><mountPoint id="16" /></mountPoints>
                    <entries><dirEntry mountPoint="16" file="./files" entryMode="subdir" subdirName="app" /></entries>
                  </files>
                  <mediaSets>
                    <unixArchive name="Tgz" id="u1" installDir="demo"><jreBundle jreBundleSource="none"/></unixArchive>
                  </mediaSets>
                </install4j>
                """);
        Install4JConfig config = Install4JConfig.loadProject(project.toString());
        // Builds every media set of this project, which has only the Unix archive.
        buildBehindEditionCheck(new MediaCompiler(config, Install4JApplication.getInstance(), new BuildSettings(BuildMode.BUILD, false, false, false, false, false, false, false),
                null, new EnumMap<SigningPlatform, SigningKey>(SigningPlatform.class)), config.getMediaSets().getItems());

        try (TarArchiveInputStream tar = new TarArchiveInputStream(uncompress(Files.newInputStream(dir.resolve("out/demo_unix_1.0.tar.gz"))))) {
            List<String> names = new ArrayList<>();
            for (org.apache.commons.compress.archivers.tar.TarArchiveEntry entry; (entry = tar.getNextEntry()) != null; ) {
                names.add(entry.getName());
                // entryMode subdir with subdirName app puts the files under app inside the
                // installDir demo, which gives demo/app/bin/start.sh.
                if (entry.getName().equals("demo/app/bin/start.sh")) {
                    // Only the permission bits are compared; the 0777 mask drops the file type and
                    // the special bits.
                    assertEquals(0755, entry.getMode() & 0777);
                }
            }
            assertTrue(names.contains("demo/app/bin/start.sh"), names.toString());
        }
    }

    @Test
    void aSplashScreenFileThatIsNoImageOnlyWarns() throws Exception {
        // The splash file has a .png name but plain text as its content.
        Files.writeString(dir.resolve("splash.png"), "no image");
        Path project = Files.writeString(dir.resolve("p.install4j"), """
                <?xml version="1.0" encoding="UTF-8"?>
                <install4j version="13" transformSequenceNumber="13">
                  <application name="Demo" shortName="demo" version="1.0" mediaDir="out" />
                  <launchers><launcher name="Demo" id="l1"><executable name="demo" /><splash show="true" imageFile="splash.png" /><java mainClass="demo.Main" /></launcher></launchers>
                  <mediaSets>
                    <unixArchive name="Tgz" id="u1"><jreBundle jreBundleSource="none"/></unixArchive>
                  </mediaSets>
                </install4j>
                """);
        Install4JConfig config = Install4JConfig.loadProject(project.toString());
        buildBehindEditionCheck(new MediaCompiler(config, Install4JApplication.getInstance(), new BuildSettings(BuildMode.BUILD, false, false, false, false, false, false, false),
                null, new EnumMap<SigningPlatform, SigningKey>(SigningPlatform.class)), config.getMediaSets().getItems());
        // The build has to finish without a BundleException and must still put the launcher demo
        // into the archive.
        assertTrue(names(new TarArchiveInputStream(uncompress(Files.newInputStream(dir.resolve("out/demo_unix_1.0.tar.gz"))))).contains("demo"));
    }

    @Test
    void anEmptyJreRemovePathsVariableRemovesNoFileOfTheBundledJre() throws Exception {
        Path project = Files.writeString(dir.resolve("p.install4j"), """
                <?xml version="1.0" encoding="UTF-8"?>
                <install4j version="13" transformSequenceNumber="13">
                  <application name="Demo" shortName="demo" version="1.0" mediaDir="out">
                    <variables><variable name="sys.ext.jreRemovePaths" value="" /></variables>
                  </application>
                  <mediaSets>
                    <windows name="Win" id="w1"><jreBundle jreBundleSource="none"/></windows>
                  </mediaSets>
                </install4j>
                """);
        Install4JConfig config = Install4JConfig.loadProject(project.toString());
        MediaCompiler compiler = new MediaCompiler(config, Install4JApplication.getInstance(), new BuildSettings(BuildMode.BUILD, false, false, false, false, false, false, false),
                null, new EnumMap<SigningPlatform, SigningKey>(SigningPlatform.class));
        // createCompiler on the single Windows set gives its per-media compiler without building
        // anything.
        AbstractInstallerCompiler mediaCompiler = config.getMediaSets().getItems().getFirst().createCompiler(compiler);
        // The JRE filter hands lib/modules back unchanged, which the test takes to mean the file
        // is kept.
        assertEquals("lib/modules", mediaCompiler.createJreFilter(null).check("lib/modules"));
    }

    /**
     * A URL handler is given as a scheme without the colon, as the media wizard asks for it.
     */
    @Test
    void aUrlHandlerSchemeOfTheMsixPackageIsRegisteredAsAProtocol() throws Exception {
        Path project = Files.writeString(dir.resolve("p.install4j"), """
                <?xml version="1.0" encoding="UTF-8"?>
                <install4j version="13" transformSequenceNumber="13">
                  <application name="Demo" shortName="demo" version="1.0" mediaDir="out" />
                  <launchers><launcher name="Demo" id="l1"><executable name="demo" /><java mainClass="demo.Main" /></launcher></launchers>
                  <mediaSets>
                    <msix name="Msix" id="w1"><jreBundle jreBundleSource="none"/>
                      <associations><urlHandler launcherId="l1" urlPattern="myapp"/></associations>
                    </msix>
                  </mediaSets>
                </install4j>
                """);
        Install4JConfig config = Install4JConfig.loadProject(project.toString());
        // reset builds the MSIX directly, because it is one of the Windows types.
        new MediaCompiler(config, Install4JApplication.getInstance(), new BuildSettings(BuildMode.BUILD, false, false, false, false, false, false, false),
                config.getMediaSets().getItems(), new EnumMap<SigningPlatform, SigningKey>(SigningPlatform.class)).reset();
        try (ZipFile msix = ZipFile.builder().setPath(dir.resolve("out/demo_windows_1.0.msix")).get()) {
            String manifest = new String(msix.getInputStream(msix.getEntry("AppxManifest.xml")).readAllBytes(), StandardCharsets.UTF_8);
            // The scheme appears as a Name attribute, myapp exactly as written in urlPattern.
            assertTrue(manifest.contains("Name=\"myapp\""), manifest);
        }
    }

    @Test
    void aScriptThatDoesNotCompileFailsTheBuildNamingTheScript() throws Exception {
        Path project = Files.writeString(dir.resolve("p.install4j"), """
                <?xml version="1.0" encoding="UTF-8"?>
                <install4j version="13" transformSequenceNumber="13">
                  <application name="Demo" shortName="demo" version="1.0" mediaDir="out" />
                  <mediaSets>
                    <windows name="Win" id="w1"><jreBundle jreBundleSource="none"/></windows>
                  </mediaSets>
                </install4j>
                """);
        Install4JConfig config = Install4JConfig.loadProject(project.toString());
        // Finds the console handler bean in the project and gives it a script that calls ready()
        // and uses a name that is defined nowhere.
        BeanConfig2<?> handler = config.findDependency(new BeanConfig2.ClassMatcher(ConsoleHandlerFormComponent.class), true);
        ((ConsoleHandlerFormComponent) handler.getOrInstantiateBean()).setConsoleScript(new ScriptProperty("return ready() && undefinedName;"));
        // Each run of build creates a new compiler, so the two assertThrows calls below each build
        // from scratch with the static members as they are at that moment.
        Executable build = () -> new MediaCompiler(config, Install4JApplication.getInstance(),
                new BuildSettings(BuildMode.BUILD, false, false, false, false, false, false, false), null, new EnumMap<SigningPlatform, SigningKey>(SigningPlatform.class)).reset();
        // static members that do not compile fail the build, named; those that do are called by the scripts
        config.getInstallerGui().getCustomCode().getStaticMembers().setCode("static int PORT = \"abc\";");
        BundleException members = assertThrows(BundleException.class, build);
        assertTrue(members.getMessage().contains("static members") && members.getMessage().contains("Line 1"), members.getMessage());
        // Now ready() compiles, so the only error left in the script is undefinedName.
        config.getInstallerGui().getCustomCode().getStaticMembers().setCode("static boolean ready() { return true; }");
        BundleException e = assertThrows(BundleException.class, build);
        // The message must name the script property and its bean and mention undefinedName, but
        // not ready, which now resolves.
        assertTrue(e.getMessage().contains("\"Console script\" of Console handler") && e.getMessage().contains("undefinedName") && !e.getMessage().contains("ready"), e.getMessage());
    }

    @Test
    void aCompilerVariableNamedLikeADefaultEntitlementDecidesWhetherTheMacSignatureCarriesIt() throws Exception {
        KeyPair key = rsaKey();
        // A self-signed code signing certificate is the only certificate in the identity's chain.
        MacSigningIdentity identity = new MacSigningIdentity(IdentityType.DEVELOPER_ID, key.getPrivate(),
                List.of(selfSigned(key, "CN=Test Signer", KeyPurposeId.id_kp_codeSigning)), Security.getProvider("SunRsaSign"));
        // The last argument resolves compiler variables: it answers "false" for the
        // disable-library-validation name and passes every other value through.
        CodeSigner signer = new CodeSigner(identity, List.of(DigestAlgorithm.SHA2), DigestAlgorithm.SHA2, new TimestampClient(null, 1, 3), false, true, null, null,
                CodeDirectoryVersion.parse(null), false, null, List.of(), (name, value) -> name.equals("com.apple.security.cs.disable-library-validation") ? "false" : value);
        File file = Files.writeString(dir.resolve("tool"), "tool").toFile();
        // Only the signature entries for one small file are built, and the entitlements blob is
        // read as UTF-8 text.
        String entitlements = new String(signer.getDelegate().buildSignatureEntries(file).get("com.apple.cs.CodeEntitlements"), StandardCharsets.UTF_8);
        // allow-jit stays as a default entitlement, while the variable set to false drops
        // disable-library-validation.
        assertTrue(entitlements.contains("com.apple.security.cs.allow-jit") && !entitlements.contains("disable-library-validation"), entitlements);
    }

    @Test
    void theWindowsInstallerIsSignedWithAPkcs12KeyAndTimestamped() throws Exception {
        KeyPair key = rsaKey();
        X509Certificate certificate = selfSigned(key, "CN=Test Signer", KeyPurposeId.id_kp_codeSigning);
        // The key and certificate go into a PKCS12 file under the alias signer with the password
        // secret, which the build receives through the platform variables below.
        KeyStore pkcs12 = KeyStore.getInstance("PKCS12");
        pkcs12.load(null, null);
        pkcs12.setKeyEntry("signer", key.getPrivate(), "secret".toCharArray(), new Certificate[] {certificate});
        try (var out = Files.newOutputStream(dir.resolve("signer.p12"))) {
            pkcs12.store(out, "secret".toCharArray());
        }
        // a local stand-in for the timestamp authority: RFC 3161 requests (MSIX) get a time stamp
        // token, Authenticode requests (PE) get the posted signature value signed
        KeyPair tsaKey = rsaKey();
        X509Certificate tsaCertificate = selfSigned(tsaKey, "CN=Test TSA", KeyPurposeId.id_kp_timeStamping);
        // Bound to the loopback address with port 0, so the system picks a free port that the
        // project text then points at.
        HttpServer tsa = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        tsa.createContext("/", exchange -> {
            try {
                // RFC 3161 requests come with this content type; every other request is handled as
                // an Authenticode request.
                if ("application/timestamp-query".equals(exchange.getRequestHeaders().getFirst("Content-Type"))) {
                    // The tokens are signed with the TSA key and certificate, use SHA-256 for the
                    // message imprint and carry a fixed policy id.
                    TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", tsaKey.getPrivate(), tsaCertificate),
                            new JcaDigestCalculatorProviderBuilder().build().get(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256)), new ASN1ObjectIdentifier("1.2.3.4"));
                    tokens.addCertificates(new JcaCertStore(List.of(tsaCertificate)));
                    // TSPAlgorithms.ALLOWED accepts any supported imprint algorithm; the response
                    // has serial number 1 and the current time.
                    byte[] response = new TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED)
                            .generate(new TimeStampRequest(exchange.getRequestBody().readAllBytes()), BigInteger.ONE, new Date()).getEncoded();
                    exchange.sendResponseHeaders(200, response.length);
                    exchange.getResponseBody().write(response);
                    // The exchange is closed and the handler returns here, so the Authenticode
                    // code below never runs for an RFC 3161 request.
                    exchange.close();
                    return;
                }
                // The Authenticode request is base64, possibly with line breaks, hence the MIME
                // decoder. Its second element is a content sequence whose second element is an
                // explicitly tagged octet string holding the signature to countersign.
                ASN1Sequence request = ASN1Sequence.getInstance(Base64.getMimeDecoder().decode(exchange.getRequestBody().readAllBytes()));
                ASN1Sequence content = ASN1Sequence.getInstance(request.getObjectAt(1));
                byte[] signature = ASN1OctetString.getInstance(ASN1TaggedObject.getInstance(content.getObjectAt(1)).getExplicitBaseObject()).getOctets();
                CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
                generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                        .build(new JcaContentSignerBuilder("SHA256withRSA").build(tsaKey.getPrivate()), tsaCertificate));
                generator.addCertificate(new JcaX509CertificateHolder(tsaCertificate));
                // The signature bytes are wrapped in CMS signed data signed by the TSA key, with
                // the content encapsulated (true), and sent back as base64.
                byte[] response = Base64.getEncoder().encode(generator.generate(new CMSProcessableByteArray(signature), true).getEncoded());
                exchange.sendResponseHeaders(200, response.length);
                exchange.getResponseBody().write(response);
            } catch (Exception e) {
                // Any parsing or signing error answers with status 500 and no body (-1).
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        tsa.start();
        try {
            // The placeholder TSA in the project text is replaced by the local server's URL, port
            // included.
            Path project = Files.writeString(dir.resolve("p.install4j"), """
                    <?xml version="1.0" encoding="UTF-8"?>
                    <install4j version="13" transformSequenceNumber="13">
                      <application name="Demo" shortName="demo" version="1.0" mediaDir="out">
                        <codeSigning windowsEnabled="true" windowsKeySource="pkcs12" windowsPkcs12File="signer.p12" />
                        <variables>
                          <variable name="sys.ext.timestampUrl" value="TSA" />
                          <variable name="sys.ext.allowAllCertificates" value="true" />
                        </variables>
                      </application>
                      <launchers>
                        <launcher name="Demo" id="l1"><executable name="demo" /><java mainClass="demo.Main" /></launcher>
                      </launchers>
                      <mediaSets>
                        <windows name="Win" id="w1"><jreBundle jreBundleSource="none"/></windows>
                        <msix name="Msix" id="w2"><jreBundle jreBundleSource="none"/></msix>
                      </mediaSets>
                    </install4j>
                    """.replace("TSA", "http://127.0.0.1:" + tsa.getAddress().getPort() + "/"));
            Install4JApplication application = Install4JApplication.getInstance();
            // The PKCS12 password is given as the Windows platform variable; the finally block
            // removes it so later tests on the shared application do not see it.
            application.getPlatformVariables().put(SigningPlatform.WINDOWS, "secret");
            new MediaCompiler(Install4JConfig.loadProject(project.toString()), application, new BuildSettings(BuildMode.BUILD, false, false, false, false, false, false, false),
                    null, new EnumMap<SigningPlatform, SigningKey>(SigningPlatform.class)).reset();
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            tsa.stop(0);
            Install4JApplication.getInstance().getPlatformVariables().remove(SigningPlatform.WINDOWS);
        }

        // the certificate table (data directory 4 of the PE32+ header) holds a WIN_CERTIFICATE with PKCS#7 signed data
        byte[] exe = Files.readAllBytes(dir.resolve("out/demo_windows_1.0.exe"));
        ByteBuffer pe = ByteBuffer.wrap(exe).order(ByteOrder.LITTLE_ENDIAN);
        // Worked out from the PE header offset: +24 skips the 4-byte signature and the 20-byte
        // COFF header, +112 reaches the data directories of the optional header, and +4 * 8 skips
        // four 8-byte entries.
        int securityDirectory = pe.getInt(0x3C) + 24 + 112 + 4 * 8;
        int tableOffset = pe.getInt(securityDirectory);
        // The table must exist and end exactly at the end of the file: its offset plus its size
        // must equal the file length.
        assertTrue(tableOffset > 0 && tableOffset + pe.getInt(securityDirectory + 4) == exe.length);
        // Offset 6 of a WIN_CERTIFICATE holds the certificate type, and 2 means PKCS signed data.
        assertEquals(0x0002, pe.getShort(tableOffset + 6));
        // The signed data runs from the end of the 8-byte WIN_CERTIFICATE header up to its length,
        // which is the table's first int.
        CMSSignedData signedData = new CMSSignedData(Arrays.copyOfRange(exe, tableOffset + 8, tableOffset + pe.getInt(tableOffset)));
        SignerInformation signer = signedData.getSignerInfos().getSigners().iterator().next();
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate)));
        // The timestamp from the local server must appear as exactly one countersignature.
        assertEquals(1, signer.getCounterSignatures().size());

        try (ZipFile msix = ZipFile.builder().setPath(dir.resolve("out/demo_windows_1.0.msix")).get()) {
            byte[] p7x = msix.getInputStream(msix.getEntry("AppxSignature.p7x")).readAllBytes();
            // The MSIX signature file starts with the 4-byte PKCX tag, followed by the PKCS#7 data
            // that is parsed next.
            assertEquals("PKCX", new String(p7x, 0, 4, StandardCharsets.US_ASCII));
            SignerInformation msixSigner = new CMSSignedData(Arrays.copyOfRange(p7x, 4, p7x.length)).getSignerInfos().getSigners().iterator().next();
            assertTrue(msixSigner.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate)));
            // the RFC 3161 time stamp token (szOID_RFC3161_counterSign)
            assertTrue(msixSigner.getUnsignedAttributes().get(new ASN1ObjectIdentifier("1.3.6.1.4.1.311.3.3.1")) != null);
        }
    }

    /**
     * A generated JRE bundle: the JDK comes from the provider index in a local file (set by the
     * provider's URL property), is downloaded into the JDK cache, and its bundle goes into the
     * installer and the ZIP archive.
     */
    @Test
    void theJdkOfAGeneratedJreBundleIsDownloadedFromTheProviderIntoTheCache() throws Exception {
        ByteArrayOutputStream jdk = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(jdk)) {
            // The JDK zip has a top folder jdk-17.0.1 with a release file, a minimal PE as
            // bin/java.exe and a 100-byte lib/modules.
            out.putNextEntry(new ZipEntry("jdk-17.0.1/release"));
            out.write("JAVA_VERSION=\"17.0.1\"\n".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("jdk-17.0.1/bin/java.exe"));
            out.write(NativeStandIns.minimalPe());
            out.putNextEntry(new ZipEntry("jdk-17.0.1/lib/modules"));
            out.write(new byte[100]);
        }
        // One release, 17/jdk-17.0.1, with a windows-amd64 download at the relative URL jdk.zip;
        // the project's release and platform attributes name the same pair.
        String index = """
                {"displayName": "Local", "releases": [{"name": "17", "category": "17", "children": [
                  {"key": "17/jdk-17.0.1", "javaVersion": "17.0.1", "downloads": {"windows-amd64": {"url": "jdk.zip"}}}]}]}
                """;
        // the index is a local file, and the download URL is resolved against it
        Files.writeString(dir.resolve("index.json"), index);
        Files.write(dir.resolve("jdk.zip"), jdk.toByteArray());
        String property = "install4j.jdkProvider.Adoptium.url";
        // The provider's index URL is taken from this system property, which is cleared in finally
        // so it cannot leak into other tests.
        System.setProperty(property, dir.resolve("index.json").toUri().toString());
        try {
            Path project = Files.writeString(dir.resolve("p.install4j"), """
                    <?xml version="1.0" encoding="UTF-8"?>
                    <install4j version="13" transformSequenceNumber="13">
                      <application name="Demo" shortName="demo" version="1.0" mediaDir="out" />
                      <mediaSets>
                        <windows name="Win" id="w1">
                          <jreBundle jreBundleSource="generated" overrideJdkRelease="true" jdkProviderId="Adoptium" release="17/jdk-17.0.1" platform="windows-amd64" />
                        </windows>
                        <windowsArchive name="WinZip" id="w2">
                          <jreBundle jreBundleSource="generated" overrideJdkRelease="true" jdkProviderId="Adoptium" release="17/jdk-17.0.1" platform="windows-amd64" />
                        </windowsArchive>
                      </mediaSets>
                    </install4j>
                    """);
            new MediaCompiler(Install4JConfig.loadProject(project.toString()), Install4JApplication.getInstance(), new BuildSettings(BuildMode.BUILD, false, false, false, false, false, false, false),
                    null, new EnumMap<SigningPlatform, SigningKey>(SigningPlatform.class)).reset();
        } finally {
            System.clearProperty(property);
        }
        // The try block closes the Files.walk stream, and the bundle is searched for by name
        // anywhere under the cache's generated folder.
        try (var bundles = Files.walk(Install4JApplication.getInstance().getCachedJresDir().toPath().resolve("generated"))) {
            // The name is the platform, a dash, the Java version and .tar.gz:
            // windows-amd64-17.0.1.tar.gz.
            Path bundle = bundles.filter(p -> p.getFileName().toString().equals("windows-amd64-17.0.1.tar.gz")).findFirst().orElseThrow();
            // Matching only the end of the name accepts java.exe at any depth in the bundle.
            assertTrue(names(new TarArchiveInputStream(uncompress(Files.newInputStream(bundle)))).stream().anyMatch(n -> n.endsWith("bin/java.exe")));
        }
        // the ZIP archive carries the JRE bundle in jre/
        Process unzip = new ProcessBuilder("unzip", "-l", dir.resolve("out/demo_windows_1.0.zip").toString()).redirectErrorStream(true).start();
        String listing = new String(unzip.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, unzip.waitFor(), listing);
        // In the listing each path follows a space and ends the line, so these checks match whole
        // path names.
        assertTrue(listing.contains(" jre/bin/java.exe\n") && listing.contains(" jre/release\n"), listing);
    }

    /**
     * The runtime SBOM of the installation (lib/) is written next to the media file in JSON and XML; the runtime jar's component gets the hashes of the shrunk jar.
     * Inside the media files, the project's XML SBOM is augmented with the runtime components and a JSON SBOM is created.
     */
    @Test
    void theSbomOfAWindowsInstallerListsTheRuntimeComponentsItContains() throws Exception {
        // The installation's runtime jar, whose hashes are compared with the SBOM's hashes at the
        // end.
        File runtimeJar = new File(Install4JApplication.getInstance().getResourceDir(), "i4jruntime.jar");
        Files.createDirectories(dir.resolve("files/sbom"));
        // A project SBOM at version 3 with one library component; the build writes it back
        // augmented.
        Files.writeString(dir.resolve("files/sbom/app.cdx.xml"), """
                <bom xmlns="http://cyclonedx.org/schema/bom/1.4" version="3">
                  <metadata><component type="application" bom-ref="app"><name>Demo</name></component></metadata>
                  <components><component type="library" bom-ref="lib"><name>mylib</name></component></components>
                </bom>
                """);
        // compression 0 leaves the installer content uncompressed, so its SBOM text can be found
        // in the exe bytes; runtimeSbomXmlPath points at the project's own SBOM file, the one that
        // gets augmented.
        Path project = Files.writeString(dir.resolve("p.install4j"), """
                <?xml version="1.0" encoding="UTF-8"?>
                <install4j version="13" transformSequenceNumber="13">
                  <application name="Demo" shortName="demo" version="1.0" mediaDir="out" compression="0" createExternalRuntimeSboms="true"
                    createEmbeddedRuntimeSbomJson="true" runtimeSbomJsonPath="sbom/runtime.cdx.json" createEmbeddedRuntimeSbomXml="true" runtimeSbomXmlPath="sbom/app.cdx.xml" />
                  <files>
                    <mountPoints><mountPoint id="16" /></mountPoints>
                    <entries><dirEntry mountPoint="16" file="./files" /></entries>
                  </files>
                  <mediaSets>
                    <windows name="Win" id="w1"><jreBundle jreBundleSource="none"/></windows>
                    <windowsArchive name="WinZip" id="w2"><jreBundle jreBundleSource="none"/></windowsArchive>
                  </mediaSets>
                </install4j>
                """);
        new MediaCompiler(Install4JConfig.loadProject(project.toString()), Install4JApplication.getInstance(), new BuildSettings(BuildMode.BUILD, false, false, false, false, false, false, false),
                null, new EnumMap<SigningPlatform, SigningKey>(SigningPlatform.class)).reset();

        // The external runtime SBOM sits next to the installer, named after the media file with a
        // runtime suffix.
        Bom xml = new XmlParser().parse(dir.resolve("out/demo_windows_1.0.exe.install4j_runtime.cdx.xml").toFile());
        assertEquals(List.of("runtime-jar", "flatlaf-jar"), xml.getComponents().stream().map(Component::getBomRef).toList());
        // the installer's content (stored uncompressed) has the augmented XML SBOM and the created JSON SBOM
        String exe = Files.readString(dir.resolve("out/demo_windows_1.0.exe"), StandardCharsets.ISO_8859_1);
        assertTrue(exe.contains("<name>mylib</name>") && exe.contains("bom-ref=\"install4j:runtime:runtime-jar\"") && exe.contains("\"bom-ref\" : \"runtime-jar\""));
        try (ZipFile zip = ZipFile.builder().setPath(dir.resolve("out/demo_windows_1.0.zip")).get()) {
            Bom augmented = new XmlParser().parse(zip.getInputStream(zip.getEntry("sbom/app.cdx.xml")));
            // Augmenting raises the version from 3 to 4.
            assertEquals(4, augmented.getVersion());
            // The project's own component stays first, and the runtime components follow with a
            // runtime prefix on their bom-refs.
            assertEquals(List.of("lib", "install4j:runtime:runtime", "install4j:runtime:runtime-jar"), augmented.getComponents().stream().map(Component::getBomRef).toList());
            assertTrue(zip.getEntry("sbom/runtime.cdx.json") != null);
        }

        JSONObject sbom = new JSONObject(Files.readString(dir.resolve("out/demo_windows_1.0.exe.install4j_runtime.cdx.json")));
        JSONArray components = sbom.getJSONArray("components");
        // The JSON SBOM has two components, with the runtime jar first.
        assertEquals(2, components.length());
        JSONObject core = components.getJSONObject(0);
        assertEquals("runtime-jar", core.getString("bom-ref"));
        assertEquals("required", core.getString("scope"));
        // The first dependency entry's dependsOn lists both components in this order.
        assertEquals(List.of("runtime-jar", "flatlaf-jar"), sbom.getJSONArray("dependencies").getJSONObject(0).getJSONArray("dependsOn").toList());
        // the installer carries the shrunk runtime jar, not the one of the installation
        assertFalse(hashes(runtimeJar).similar(core.getJSONArray("hashes")));
    }

    /**
     * Builds the hash list a component carries: SHA-256 then SHA-512, each as an alg/content
     * object with lowercase hex, so similar can compare it with the SBOM's list.
     */
    private static JSONArray hashes(File file) throws Exception {
        JSONArray hashes = new JSONArray();
        for (String algorithm : new String[] {"SHA-256", "SHA-512"}) {
            byte[] digest = java.security.MessageDigest.getInstance(algorithm).digest(Files.readAllBytes(file.toPath()));
            hashes.put(new JSONObject().put("alg", algorithm).put("content", java.util.HexFormat.of().formatHex(digest)));
        }
        return hashes;
    }

    /**
     * A fresh 2048-bit RSA key pair on each call.
     */
    private static KeyPair rsaKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /**
     * Self-signed: subject and issuer are the same name, and the certificate is signed with its
     * own key. The serial number is the current time in milliseconds, and it is valid from one day
     * before now to 365 days after. The extended key usage holds only the given purpose and is
     * marked critical.
     */
    private static X509Certificate selfSigned(KeyPair key, String name, KeyPurposeId purpose) throws Exception {
        long now = System.currentTimeMillis();
        X500Name subject = new X500Name(name);
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(subject, BigInteger.valueOf(now), new Date(now - 86400000L),
                new Date(now + 86400000L * 365), subject, key.getPublic())
                .addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(purpose))
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(key.getPrivate())));
    }

    /**
     * The steps reset() runs for each media file after the edition check.
     */
    private static String sevenZip(String... args) throws Exception {
        // Runs the external 7z tool with the given arguments, merging error output into the
        // returned text; a non-zero exit fails the test with that text.
        List<String> command = new ArrayList<>(List.of("7z"));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), output);
        return output;
    }

    /**
     * Calls the private steps in order: signing validation for the given sets, then creation of
     * the temp directory, then one media task per file, numbered from 1. Each task runs with its
     * per-media compiler bound for the length of the try block. writeOutputFiles runs last, once
     * every media file is built.
     */
    private static void buildBehindEditionCheck(MediaCompiler compiler, Collection<Config> mediaFiles) throws Exception {
        invoke(compiler, "validateSigning", new Class<?>[] {Collection.class}, mediaFiles);
        invoke(compiler, "createTempDirectory", new Class<?>[0]);
        CompressionContext compressionContext = new CompressionContext(Install4JApplication.getInstance(), false);
        int index = 1;
        for (Config mediaFile : mediaFiles) {
            AbstractInstallerCompiler mediaCompiler = mediaFile.createCompiler(compiler);
            // Every per-media compiler logs into the progress range 0 to 1 of one shared
            // compression context.
            mediaCompiler.setBuildLogger(compressionContext.progressRange(0, 1));
            try (AutoCloseable ignored = AbstractInstallerCompiler.bindCompiler(mediaCompiler)) {
                Object task = invoke(compiler, "createMediaTask", new Class<?>[] {int.class, AbstractInstallerCompiler.class}, index++, mediaCompiler);
                // execute is looked up on the task's own class and made accessible so it can be
                // called from here.
                Method execute = task.getClass().getDeclaredMethod("execute");
                execute.setAccessible(true);
                execute.invoke(task);
            }
        }
        compiler.writeOutputFiles();
    }

    /**
     * Looks the method up on MediaCompiler itself, not on a superclass, with exact parameter
     * types; an exception thrown inside reaches the caller wrapped in InvocationTargetException.
     */
    private static Object invoke(Object target, String name, Class<?>[] types, Object... args) throws Exception {
        Method method = MediaCompiler.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(target, args);
    }

    /**
     * The factory detects the compression format from the stream's first bytes, which needs mark
     * support; the BufferedInputStream provides it.
     */
    private static InputStream uncompress(InputStream in) throws Exception {
        return new CompressorStreamFactory().createCompressorInputStream(new java.io.BufferedInputStream(in));
    }

    /**
     * Returns the bytes of the first entry with the given name and closes the stream either way; a
     * missing entry throws an IOException that names it.
     */
    private static byte[] entry(ArchiveInputStream<?> in, String name) throws IOException {
        try (in) {
            for (ArchiveEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (entry.getName().equals(name)) {
                    return in.readAllBytes();
                }
            }
        }
        throw new IOException(name + " not found");
    }

    /**
     * Returns all entry names in archive order and closes the stream when done, so each call needs
     * a new stream.
     */
    private static List<String> names(ArchiveInputStream<?> in) throws IOException {
        List<String> names = new ArrayList<>();
        try (in) {
            for (ArchiveEntry entry; (entry = in.getNextEntry()) != null; ) {
                names.add(entry.getName());
            }
        }
        return names;
    }

    /**
     * The compressed payload after the 96-byte lead, the signature header (padded to 8 bytes) and
     * the header of an RPM file.
     */
    static InputStream rpmPayload(byte[] rpm) {
        ByteBuffer buffer = ByteBuffer.wrap(rpm);
        int offset = 96;
        for (int header = 0; header < 2; header++) {
            // Each header starts with this magic int; the first pass reads the signature header
            // and the second reads the main header.
            assertEquals(0x8eade801, buffer.getInt(offset));
            // A header is 16 bytes of intro, 16 bytes per index entry (the count sits at +8) and
            // the data store (its size sits at +12). For example, 7 entries and 100 data bytes
            // right after the lead give 96 + 16 + 112 + 100 = 324.
            offset += 16 + 16 * buffer.getInt(offset + 8) + buffer.getInt(offset + 12);
            if (header == 0) {
                // Only the signature header is padded: rounding up to a multiple of 8 turns 324
                // into 328.
                offset = (offset + 7) & ~7;
            }
        }
        // The rest of the file after the main header is the compressed payload.
        return new ByteArrayInputStream(Arrays.copyOfRange(rpm, offset, rpm.length));
    }
}
