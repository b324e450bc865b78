package com.install4j.msix;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Generates the tile and logo assets referenced by the {@code AppxManifest.xml}. For every asset, scaled PNG
 * variants are written for several scale factors and, for {@code Square44x44Logo}, for several target sizes.
 */
public class AssetGenerator {

    /** Target sizes for the {@code .targetsize-<n>(_altform)?.png} asset variants.
     */
    public static final int[] targetSizes = {16, 24, 32, 48, 256};


    /** Pixel size of the square 310x310 logo asset.
     */
    private static final int logoSize = 310;


    /**
     * Fraction of each dimension kept free around the scaled image. With 0.1, a 150x150 canvas
     * fits the image into 135x135, centered. Target-size variants pass 0 instead.
     */
    private static final double padding = 0.1;

    /**
     * Every scale and target-size file is also written under each of these suffixes, with the same
     * pixels as the plain variant.
     */
    private static final String[] altformSuffixes = {"_altform-unplated", "_altform-lightunplated"};

    /**
     * Base tile assets. Width and height are the size at scale 100 and are multiplied by each
     * entry of scales for the .scale-<n> files.
     */
    private enum AssetSpec {
        SQUARE150("Square150x150Logo.png", 150, 150),
        SQUARE44("Square44x44Logo.png", 44, 44),
        WIDE("Wide310x150Logo.png", 310, 150);

        public final String fileName;
        public final int width;
        public final int height;

        AssetSpec(String fileName, int width, int height) {
            this.fileName = fileName;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Fills {@code assetsDir} with the assets referenced by {@code AppxManifest.xml}: for every image size
     * the asset provided by the user, the scaled {@code .scale-<n>(_altform)?.png} variants and
     * {@code .targetsize-<n>(_altform)?.png} files. The square logo asset,
     * {@code Square310x310Logo.scale-100.png}, is created separately by {@link #writeSquareLogo}.
     *
     * @param backgroundColorName a color name or #RRGGBB or #RGB
     */
    public void generateAssets(File sourceAssetsDir, List<File> sourceLogoImages, String backgroundColorName, File assetsDir) throws IOException {
        // An existing directory is reused. The method only fails when the directory is missing and
        // cannot be created.
        if (!assetsDir.isDirectory() && !assetsDir.mkdirs()) {
            throw new IOException(MsixMessages.message("msix.assets.dir.notCreated.message", "Could not create asset directory {0,comment:directory path}", assetsDir));
        }

        // copy user-provided tile assets (e.g. altform variants), used unchanged
        if (sourceAssetsDir != null && sourceAssetsDir.isDirectory()) {
            // Only names from listAssetFileNames are copied, so other files in the source
            // directory are ignored. Copied files then exist and are skipped by writePngIfMissing
            // below.
            for (String fileName : listAssetFileNames()) {
                File sourceFile = new File(sourceAssetsDir, fileName);
                if (sourceFile.isFile()) {
                    Files.copy(sourceFile.toPath(), new File(assetsDir, fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }

        // Missing or unreadable files are dropped. An empty list makes every supplier produce a
        // blank image in padColor.
        List<BufferedImage> sourceImages = loadImages(sourceLogoImages);
        Color padColor = parseColor(backgroundColorName);

        for (AssetSpec assetSpec : AssetSpec.values()) {
            // Strips ".png" so the suffixes go before the extension, e.g.
            // "Square44x44Logo.scale-125.png".
            String baseName = assetSpec.fileName.substring(0, assetSpec.fileName.length() - ".png".length());
            writePngIfMissing(new File(assetsDir, assetSpec.fileName), buildImageSupplier(sourceImages, assetSpec.width, assetSpec.height, padding, padColor));

            for (int scale : scales) {
                // Integer division truncates: 44 at scale 125 gives 55, and 310 at 125 gives 387
                // (387.5 cut). Math.max keeps at least one pixel.
                int scaledWidth = Math.max(1, assetSpec.width * scale / 100);
                int scaledHeight = Math.max(1, assetSpec.height * scale / 100);
                writePngIfMissing(new File(assetsDir, baseName + ".scale-" + scale + ".png"), buildImageSupplier(sourceImages, scaledWidth, scaledHeight, padding, padColor));
                for (String suffix : altformSuffixes) {
                    writePngIfMissing(new File(assetsDir, baseName + ".scale-" + scale + suffix + ".png"), buildImageSupplier(sourceImages, scaledWidth, scaledHeight, padding, padColor));
                }
            }
            // Only the 44x44 logo gets target-size variants. They use no padding, so the image
            // fills the square.
            if (assetSpec == AssetSpec.SQUARE44) {
                for (int targetSize : targetSizes) {
                    writePngIfMissing(new File(assetsDir, baseName + ".targetsize-" + targetSize + ".png"), buildImageSupplier(sourceImages, targetSize, targetSize, 0, padColor));
                    for (String suffix : altformSuffixes) {
                        writePngIfMissing(new File(assetsDir, baseName + ".targetsize-" + targetSize + suffix + ".png"), buildImageSupplier(sourceImages, targetSize, targetSize, 0, padColor));
                    }
                }
            }
        }
    }

    /**
     * Rendering happens only when get() is called, so files already on disk cost no scaling.
     * padColor fills only the blank fallback. Rendered images stay transparent because bgColor is
     * passed as null.
     */
    private static ImageSupplier buildImageSupplier(List<BufferedImage> sourceImages, int targetWidth, int targetHeight, double padding, Color padColor) {
        return () -> {
            if (sourceImages.isEmpty()) {
                return createBlankImage(targetWidth, targetHeight, padColor);
            } else {
                BufferedImage bestSource = pickBestImage(sourceImages, targetWidth, targetHeight, padding);
                return renderPadded(bestSource, targetWidth, targetHeight, null, padding);
            }
        };
    }

    /**
     * Writes the square 310x310 logo asset ({@code Square310x310Logo.scale-100.png}) unless it already exists.
     * The source is copied unchanged if it already has the {@link #logoSize} dimensions and the background is
     * transparent. Otherwise, it is centered on a square {@link #logoSize} canvas (no additional padding) filled
     * with the {@code padColor} background (a color name or {@code #RRGGBB}/{@code #RGB}, default
     * {@code (45, 45, 45)}), or transparent when {@code padColor} is "transparent".
     * Nothing is written if the source cannot be read as an image.
     *
     * @param source the square logo
     */
    public void writeSquareLogo(File source, File assetsDir, String padColorName) throws IOException {
        if (!assetsDir.isDirectory() && !assetsDir.mkdirs()) {
            throw new IOException(MsixMessages.messageRef("msix.assets.dir.notCreated.message", assetsDir));
        }
        // Checked before the source is read, so a user-provided logo is kept even if the source is
        // unreadable.
        File targetFile = new File(assetsDir, squareLogoFileName);
        if (targetFile.isFile()) {
            // the asset was provided by the user
            return;
        }
        // null means no installed reader recognises the format. Read errors propagate as
        // IOException.
        BufferedImage sourceImage = ImageIO.read(source);
        if (sourceImage == null) {
            return;
        }
        Color padColor = parseColor(padColorName);
        // The copy keeps the original bytes. It only qualifies with a transparent background and
        // an exact 310x310 source; a fill color needs re-rendering.
        if (padColor == null && sourceImage.getWidth() == logoSize && sourceImage.getHeight() == logoSize) {
            // the logo can be used unmodified
            Files.copy(source.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return;
        }
        ImageIO.write(fitIntoSquare(sourceImage, logoSize, padColor), "png", targetFile);
    }

    /**
     * Places the image centered on a square canvas. The image is only scaled down, never up.
     *
     * @param bgColor the fill color, or null for a transparent background
     */
    private static BufferedImage fitIntoSquare(BufferedImage image, int size, Color bgColor) {
        // ARGB keeps alpha, so areas not covered by the image stay transparent when bgColor is
        // null.
        BufferedImage result = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        try {
            applyHighQualityHints(g);
            if (bgColor != null) {
                g.setColor(bgColor);
                g.fillRect(0, 0, size, size);
            }

            // Capped at 1 so small sources are centered at their own size, not enlarged. A 620x310
            // source gets scale 0.5 and is drawn 310x155 at y = 77.
            double scale = Math.min(1, Math.min((double) size / image.getWidth(), (double) size / image.getHeight()));
            int scaledWidth = Math.max(1, (int) Math.round(image.getWidth() * scale));
            int scaledHeight = Math.max(1, (int) Math.round(image.getHeight() * scale));
            BufferedImage scaledImage = (scale < 1) ? scaleImage(image, scaledWidth, scaledHeight) : image;
            // SrcOver blends the image's alpha over the fill instead of replacing the background
            // pixels.
            g.setComposite(AlphaComposite.SrcOver);
            g.drawImage(scaledImage, (size - scaledWidth) / 2, (size - scaledHeight) / 2, null);
        } finally {
            g.dispose();
        }
        return result;
    }

    public static final String squareLogoFileName = "Square310x310Logo.scale-100.png";

    /**
     * Must produce the same names as generateAssets writes, since this list decides which user
     * files are copied. The square logo comes first.
     */
    public static List<String> listAssetFileNames() {
        List<String> result = new ArrayList<>();
        result.add(squareLogoFileName);
        for (AssetSpec assetSpec : AssetSpec.values()) {
            String baseName = assetSpec.fileName.substring(0, assetSpec.fileName.length() - ".png".length());
            result.add(assetSpec.fileName);
            for (int scale : scales) {
                result.add(baseName + ".scale-" + scale + ".png");
                for (String suffix : altformSuffixes) {
                    result.add(baseName + ".scale-" + scale + suffix + ".png");
                }
            }
            if (assetSpec == AssetSpec.SQUARE44) {
                for (int targetSize : targetSizes) {
                    result.add(baseName + ".targetsize-" + targetSize + ".png");
                    for (String suffix : altformSuffixes) {
                        result.add(baseName + ".targetsize-" + targetSize + suffix + ".png");
                    }
                }
            }
        }
        return result;
    }

    /**
     * The supplier is only called when the file is absent, so a file placed there earlier is never
     * replaced.
     */
    private static void writePngIfMissing(File targetFile, ImageSupplier image) throws IOException {
        // The image may have been copied in by the user, don't overwrite it
        if (targetFile.isFile()) {
            return;
        }
        ImageIO.write(image.get(), "png", targetFile);
    }

    /** Supplies an image on demand, so that it is only rendered if the target file is missing. */
    @FunctionalInterface
    private interface ImageSupplier {
        BufferedImage get() throws IOException;
    }

    /**
     * Percent values: the AssetSpec dimensions are multiplied by these and divided by 100.
     */
    private static final int[] scales = {100, 125, 150, 200, 400};

    /**
     * Writes the logo assets ({@code .targetsize-<n>.png} and a 256 pixel {@code .png}) from the given images.
     * Nothing is written if no image can be loaded.
     *
     * @return true if assets were written, false if no images could be loaded
     */
    public boolean generateStoreLogos(List<File> sourceLogoImages, File assetsDir, String logoBaseName) throws IOException {
        // The empty check comes before the directory is created, so no directory is made when
        // nothing would be written.
        List<BufferedImage> sourceImages = loadImages(sourceLogoImages);
        if (sourceImages.isEmpty()) {
            return false;
        }
        if (!assetsDir.isDirectory() && !assetsDir.mkdirs()) {
            throw new IOException(MsixMessages.messageRef("msix.assets.dir.notCreated.message", assetsDir));
        }

        // Unlike generateAssets, these files are overwritten if present. Each size picks its own
        // best source.
        for (int targetSize : targetSizes) {
            BufferedImage bestSource = pickBestImage(sourceImages, targetSize, targetSize, 0);
            ImageIO.write(renderPadded(bestSource, targetSize, targetSize, null, 0), "png", new File(assetsDir, logoBaseName + ".targetsize-" + targetSize + ".png"));
        }
        // The plain <logoBaseName>.png is an extra 256x256 image, besides the targetsize-256 file.
        ImageIO.write(renderPadded(pickBestImage(sourceImages, 256, 256, 0), 256, 256, null, 0), "png", new File(assetsDir, logoBaseName + ".png"));
        return true;
    }

    private List<BufferedImage> loadImages(List<File> imageFiles) {
        List<BufferedImage> result = new ArrayList<>();
        // null yields an empty list rather than an exception.
        if (imageFiles == null) {
            return result;
        }
        for (File file : imageFiles) {
            if (file == null || !file.isFile()) {
                continue;
            }
            try {
                BufferedImage image = ImageIO.read(file);
                if (image != null) {
                    result.add(image);
                }
            } catch (IOException ignore) {
                // unreadable images are skipped
            }
        }
        return result;
    }

    /**
     * Picks the smallest image that is still large enough. If every image is too small, the largest one is
     * returned. Large enough means that the image covers at least the fraction {@code 1 - padding} of the larger
     * target dimension, so that an acceptable padding is considered.
     */
    private static BufferedImage pickBestImage(List<BufferedImage> images, int targetWidth, int targetHeight, double padding) {
        // Truncated: a 150 target with padding 0.1 needs 135 pixels on the longer side. With
        // padding 0 it needs the full target.
        int targetLength = (int) (Math.max(targetWidth, targetHeight) * (1 - padding));
        BufferedImage smallestSufficient = null;
        BufferedImage largest = null;
        for (BufferedImage image : images) {
            int length = Math.max(image.getWidth(), image.getHeight());
            // Strict comparisons, so on equal sizes the earlier image in the list wins.
            if (largest == null || length > Math.max(largest.getWidth(), largest.getHeight())) {
                largest = image;
            }
            if (length >= targetLength) {
                if (smallestSufficient == null || length < Math.max(smallestSufficient.getWidth(), smallestSufficient.getHeight())) {
                    smallestSufficient = image;
                }
            }
        }
        // largest is null only for an empty list, which both callers rule out first.
        return smallestSufficient != null ? smallestSufficient : largest;
    }

    /**
     * Draws the image centered on a canvas of the target size, scaled to fit into the canvas less the padding.
     *
     * @param bgColor the fill color, or null for a transparent background
     */
    private static BufferedImage renderPadded(BufferedImage image, int width, int height, Color bgColor, double padding) {
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        try {
            applyHighQualityHints(g);
            if (bgColor != null) {
                g.setColor(bgColor);
                g.fillRect(0, 0, width, height);
            }

            // Truncated, e.g. 150 * 0.9 gives 135.
            int maxWidth = (int) (width * (1 - padding));
            int maxHeight = (int) (height * (1 - padding));
            // Unlike fitIntoSquare, this scale is not capped, so small sources are enlarged to
            // fill the padded area. Aspect ratio is kept: 200x100 into 135x135 gives scale 0.675,
            // drawn 135x68 (67.5 rounds up).
            double scale = Math.min((double) maxWidth / image.getWidth(), (double) maxHeight / image.getHeight());
            int scaledWidth = Math.max(1, (int) Math.round(image.getWidth() * scale));
            int scaledHeight = Math.max(1, (int) Math.round(image.getHeight() * scale));
            BufferedImage scaledImage = scaleImage(image, scaledWidth, scaledHeight);
            g.setComposite(AlphaComposite.SrcOver);
            g.drawImage(scaledImage, (width - scaledWidth) / 2, (height - scaledHeight) / 2, null);
        } finally {
            g.dispose();
        }
        return result;
    }

    private static BufferedImage scaleImage(BufferedImage image, int targetWidth, int targetHeight) {
        int currentWidth = image.getWidth();
        int currentHeight = image.getHeight();
        if (currentWidth == targetWidth && currentHeight == targetHeight) {
            return image;
        }
        BufferedImage result = image;
        // scale down in halving steps while the image is more than twice the target size
        while (currentWidth > targetWidth * 2 && currentHeight > targetHeight * 2) {
            // Math.max keeps a side from dropping below its target.
            currentWidth = Math.max(targetWidth, currentWidth / 2);
            currentHeight = Math.max(targetHeight, currentHeight / 2);
            result = resizeImage(result, currentWidth, currentHeight);
        }
        if (currentWidth != targetWidth || currentHeight != targetHeight) {
            result = resizeImage(result, targetWidth, targetHeight);
        }
        return result;
    }

    private static BufferedImage resizeImage(BufferedImage image, int width, int height) {
        // ARGB keeps source transparency through every intermediate step.
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        try {
            applyHighQualityHints(g);
            g.drawImage(image, 0, 0, width, height, null);
        } finally {
            g.dispose();
        }
        return result;
    }

    private static void applyHighQualityHints(Graphics2D g) {
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }

    private static BufferedImage createBlankImage(int width, int height, Color bgColor) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // A new ARGB image starts fully transparent, so no drawing is needed without a color.
        if (bgColor == null) {
            return image;
        }
        Graphics2D g = image.createGraphics();
        try {
            g.setColor(bgColor);
            g.fillRect(0, 0, width, height);
        } finally {
            g.dispose();
        }
        return image;
    }

    /**
     * @return the color, or null for {@code "transparent"}. Defaults to {@code (45, 45, 45)} if {@code s} is not a valid color.
     */
    static Color parseColor(String s) {
        // null gives the same dark gray default as an unknown name.
        if (s == null) {
            return new Color(45, 45, 45);
        }
        s = s.trim();
        if (s.equalsIgnoreCase("transparent")) {
            return null;
        }
        if (s.startsWith("#")) {
            try {
                int rgb = Integer.parseInt(s.substring(1), 16);
                // Only 7 or 4 characters including '#' are accepted. Other lengths fall through to
                // the name lookup and then the default.
                if (s.length() == 7) {
                    return new Color(rgb);
                } else if (s.length() == 4) {
                    // Each #RGB digit is doubled: #f80 becomes (255, 136, 0).
                    int r = (rgb >> 8) & 0xF;
                    int g = (rgb >> 4) & 0xF;
                    int b = rgb & 0xF;
                    return new Color((r << 4) | r, (g << 4) | g, (b << 4) | b);
                }
            } catch (NumberFormatException ignore) {
                // not a valid hex color, try a color name below
            }
        }
        // Normalizes "light gray" or "dark-gray" to constant names like LIGHT_GRAY. The second
        // lookup tries the text as given, which matches fields such as lightGray.
        Color color = colorByName(s.replace(' ', '_').replace('-', '_').toUpperCase(Locale.ROOT));
        if (color == null) {
            color = colorByName(s);
        }
        return color != null ? color : new Color(45, 45, 45);
    }

    private static Color colorByName(String name) {
        try {
            // Reads public static Color fields such as RED. An unknown name gives null.
            return (Color) Color.class.getField(name).get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
