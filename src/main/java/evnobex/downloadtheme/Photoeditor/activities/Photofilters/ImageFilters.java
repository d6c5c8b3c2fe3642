package evnobex.downloadtheme.Photoeditor.activities.Photofilters;

import evnobex.downloadtheme.Photoeditor.activities.setbitmapFilter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import java.util.Random;

/**
 * The effects of setbitmapFilter. Each one works on a copy of the pixels, shows the result in the
 * given ImageView, leaves it in setbitmapFilter.bitmapEffect (what Save reads) and returns it.
 * The alpha of every pixel is kept, except by the round corners and the reflection.
 */
public class ImageFilters {

    private interface ChannelOp {
        /** c is the red, green or blue value (channel 0, 1 or 2) of one pixel. */
        int apply(int c, int channel);
    }

    private static int clamp(double v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) v;
    }

    private static int[] pixels(Bitmap src) {
        int[] px = new int[src.getWidth() * src.getHeight()];
        src.getPixels(px, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return px;
    }

    private Bitmap show(int[] px, int width, int height, ImageView imageView) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(px, 0, width, 0, 0, width, height);
        imageView.setImageBitmap(result);
        setbitmapFilter.bitmapEffect = result;
        return result;
    }

    private Bitmap perChannel(Bitmap src, ChannelOp op, ImageView imageView) {
        int[] px = pixels(src);
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            px[i] = (p & 0xFF000000) | (op.apply(Color.red(p), 0) << 16)
                    | (op.apply(Color.green(p), 1) << 8) | op.apply(Color.blue(p), 2);
        }
        return show(px, src.getWidth(), src.getHeight(), imageView);
    }

    /** Gives the grey value (0 to 255) that a pixel of the given luminance becomes. */
    private interface GreyOp {
        int apply(double luminance);
    }

    private Bitmap perGrey(Bitmap src, GreyOp op, ImageView imageView) {
        int[] px = pixels(src);
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            int g = op.apply(0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p));
            px[i] = (p & 0xFF000000) | (g << 16) | (g << 8) | g;
        }
        return show(px, src.getWidth(), src.getHeight(), imageView);
    }

    /** A 3x3 colour matrix over red, green and blue, row by row. */
    private Bitmap colorMatrix(Bitmap src, double[] m, ImageView imageView) {
        int[] px = pixels(src);
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
            px[i] = (p & 0xFF000000)
                    | (clamp(m[0] * r + m[1] * g + m[2] * b) << 16)
                    | (clamp(m[3] * r + m[4] * g + m[5] * b) << 8)
                    | clamp(m[6] * r + m[7] * g + m[8] * b);
        }
        return show(px, src.getWidth(), src.getHeight(), imageView);
    }

    /** Black and white: each pixel darker than mid-grey turns black, the others white. */
    public Bitmap applyBlackFilter(Bitmap src, ImageView imageView) {
        return perGrey(src, l -> l < 128 ? 0 : 255, imageView);
    }

    /** Raises one channel (type 1 red, 2 green, 3 blue) by percent. */
    public Bitmap applyBoostEffect(Bitmap src, final int type, float percent, ImageView imageView) {
        final double factor = 1 + percent / 100.0;
        return perChannel(src, (c, channel) -> channel == type - 1 ? clamp(c * factor) : c, imageView);
    }

    public Bitmap applyBrightnessEffect(Bitmap src, final int value, ImageView imageView) {
        return perChannel(src, (c, channel) -> clamp(c + value), imageView);
    }

    /** Scales each channel by its value out of 255: (255, 0, 0) keeps the red alone. */
    public Bitmap applyColorFilterEffect(Bitmap src, double red, double green, double blue, ImageView imageView) {
        final double[] f = {red / 255, green / 255, blue / 255};
        return perChannel(src, (c, channel) -> clamp(c * f[channel]), imageView);
    }

    /** Rounds each channel down to a multiple of bitOffset: 64 leaves four levels. */
    public Bitmap applyDecreaseColorDepthEffect(Bitmap src, final int bitOffset, ImageView imageView) {
        return perChannel(src, (c, channel) -> c / bitOffset * bitOffset, imageView);
    }

    /** Spreads the channels away from mid-grey; value 70 is a factor of 1.7 squared. */
    public Bitmap applyContrastEffect(Bitmap src, double value, ImageView imageView) {
        final double contrast = Math.pow((100 + value) / 100, 2);
        return perChannel(src, (c, channel) -> clamp(((c / 255.0 - 0.5) * contrast + 0.5) * 255), imageView);
    }

    /** Grain: each pixel is lightened or darkened by a random amount up to 50. */
    public Bitmap applyFleaEffect(Bitmap src, ImageView imageView) {
        Random random = new Random();
        int[] px = pixels(src);
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            int n = random.nextInt(101) - 50;
            px[i] = (p & 0xFF000000) | (clamp(Color.red(p) + n) << 16)
                    | (clamp(Color.green(p) + n) << 8) | clamp(Color.blue(p) + n);
        }
        return show(px, src.getWidth(), src.getHeight(), imageView);
    }

    /** Gamma per channel: above 1 lightens the mid tones. */
    public Bitmap applyGammaEffect(Bitmap src, double red, double green, double blue, ImageView imageView) {
        final int[][] table = new int[3][256];
        double[] gamma = {red, green, blue};
        for (int channel = 0; channel < 3; channel++) {
            for (int c = 0; c < 256; c++) {
                table[channel][c] = clamp(255 * Math.pow(c / 255.0, 1 / gamma[channel]) + 0.5);
            }
        }
        return perChannel(src, (c, channel) -> table[channel][c], imageView);
    }

    public Bitmap applyGreyscaleEffect(Bitmap src, ImageView imageView) {
        return perGrey(src, l -> clamp(l), imageView);
    }

    /** Turns the hue round by 30 degrees a level, keeping the luminance. */
    public Bitmap applyHueFilter(Bitmap src, int level, ImageView imageView) {
        double a = Math.toRadians(30 * level), cos = Math.cos(a), sin = Math.sin(a);
        return colorMatrix(src, new double[]{
                0.213 + cos * 0.787 - sin * 0.213, 0.715 - cos * 0.715 - sin * 0.715, 0.072 - cos * 0.072 + sin * 0.928,
                0.213 - cos * 0.213 + sin * 0.143, 0.715 + cos * 0.285 + sin * 0.140, 0.072 - cos * 0.072 - sin * 0.283,
                0.213 - cos * 0.213 - sin * 0.787, 0.715 - cos * 0.715 + sin * 0.715, 0.072 + cos * 0.928 + sin * 0.072},
                imageView);
    }

    public Bitmap applyInvertEffect(Bitmap src, ImageView imageView) {
        return perChannel(src, (c, channel) -> 255 - c, imageView);
    }

    /** Sharpens: nine times the pixel less its eight neighbours (the border keeps its pixels). */
    public Bitmap applyMeanRemovalEffect(Bitmap src, ImageView imageView) {
        int width = src.getWidth(), height = src.getHeight();
        int[] in = pixels(src);
        int[] px = in.clone();
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int[] sum = new int[3];
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int p = in[(y + dy) * width + x + dx];
                        int k = dx == 0 && dy == 0 ? 9 : -1;
                        sum[0] += k * Color.red(p);
                        sum[1] += k * Color.green(p);
                        sum[2] += k * Color.blue(p);
                    }
                }
                px[y * width + x] = (in[y * width + x] & 0xFF000000)
                        | (clamp(sum[0]) << 16) | (clamp(sum[1]) << 8) | clamp(sum[2]);
            }
        }
        return show(px, width, height, imageView);
    }

    /** The picture with its lower half mirrored below it, fading out, after a 4 px gap. */
    public Bitmap applyReflection(Bitmap src, ImageView imageView) {
        int width = src.getWidth(), height = src.getHeight(), gap = 4, half = height / 2;
        int[] in = pixels(src);
        int[] px = new int[width * (height + gap + half)];
        System.arraycopy(in, 0, px, 0, in.length);
        for (int j = 0; j < half; j++) {
            double fade = 0x70 / 255.0 * (half - j) / half;
            for (int x = 0; x < width; x++) {
                int p = in[(height - 1 - j) * width + x];
                px[(height + gap + j) * width + x] = ((int) (Color.alpha(p) * fade) << 24) | (p & 0xFFFFFF);
            }
        }
        return show(px, width, height + gap + half, imageView);
    }

    /** Clears what lies outside corners rounded with the given radius. */
    public Bitmap applyRoundCornerEffect(Bitmap src, float round, ImageView imageView) {
        int width = src.getWidth(), height = src.getHeight();
        int[] px = pixels(src);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float cx = x + 0.5f < round ? round : x + 0.5f > width - round ? width - round : x + 0.5f;
                float cy = y + 0.5f < round ? round : y + 0.5f > height - round ? height - round : y + 0.5f;
                float dx = x + 0.5f - cx, dy = y + 0.5f - cy;
                if (dx * dx + dy * dy > round * round) {
                    px[y * width + x] = 0;
                }
            }
        }
        return show(px, width, height, imageView);
    }

    /** Multiplies the saturation by level + 1, keeping the luminance. */
    public Bitmap applySaturationFilter(Bitmap src, int level, ImageView imageView) {
        double s = level + 1;
        return colorMatrix(src, new double[]{
                0.213 + 0.787 * s, 0.715 - 0.715 * s, 0.072 - 0.072 * s,
                0.213 - 0.213 * s, 0.715 + 0.285 * s, 0.072 - 0.072 * s,
                0.213 - 0.213 * s, 0.715 - 0.715 * s, 0.072 + 0.928 * s},
                imageView);
    }

    /** Grey, then each channel raised by depth times its weight: a toned monochrome. */
    public Bitmap applySepiaToningEffect(Bitmap src, int depth, double red, double green, double blue, ImageView imageView) {
        final double[] tone = {depth * red, depth * green, depth * blue};
        int[] px = pixels(src);
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            double grey = 0.3 * Color.red(p) + 0.59 * Color.green(p) + 0.11 * Color.blue(p);
            px[i] = (p & 0xFF000000) | (clamp(grey + tone[0]) << 16)
                    | (clamp(grey + tone[1]) << 8) | clamp(grey + tone[2]);
        }
        return show(px, src.getWidth(), src.getHeight(), imageView);
    }

    /** Keeps only the colour bits that the shading colour holds: cyan drops the red. */
    public Bitmap applyShadingFilter(Bitmap src, int shadingColor, ImageView imageView) {
        int[] px = pixels(src);
        for (int i = 0; i < px.length; i++) {
            px[i] = (px[i] & 0xFF000000) | (px[i] & shadingColor & 0xFFFFFF);
        }
        return show(px, src.getWidth(), src.getHeight(), imageView);
    }

    /** Washes the picture with the colour of hue degree: 40 % of it over each pixel. */
    public Bitmap applyTintEffect(Bitmap src, int degree, ImageView imageView) {
        int tint = Color.HSVToColor(new float[]{degree, 1, 1});
        final int[] t = {Color.red(tint), Color.green(tint), Color.blue(tint)};
        return perChannel(src, (c, channel) -> clamp(c * 0.6 + t[channel] * 0.4), imageView);
    }
}
