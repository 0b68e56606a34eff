/*
 * Pure bitmap transforms for the photo-editing screens. applyFilter copies the pixels into an int
 * array, lets a colour matrix, a 3x3 convolution or a hand-written effect rewrite it, and writes
 * the array into a new ARGB_8888 bitmap, so the source never changes. Everything runs on the
 * caller's thread, and the cost grows with the pixel count.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Photo edits of the beauty pages: crop, text label and the colour filters listed in
 * SpecialEffectsActivity.filterStates.
 */
public class ImageFilters {

    /**
     * Moves the pixels through a memory-mapped file into a new mutable bitmap, so the source and
     * the copy are never both on the heap. The file is kept for createMappedBitmap. If the file
     * can't be opened the source is returned.
     */
    public static Bitmap mapPixelsThroughFile(Bitmap bitmap, String file) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap.Config config = bitmap.getConfig();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw");
             FileChannel channel = raf.getChannel()) {
            // The mapping covers rowBytes times height: a 100 by 50 ARGB_8888 bitmap has 400 row
            // bytes, so 20000 bytes. The file grows to that size if it is shorter.
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0,
                    (long) bitmap.getRowBytes() * height);
            bitmap.copyPixelsToBuffer(buffer);
            // The source is recycled before the copy is allocated, so from here on the caller's
            // bitmap is unusable and only the returned one may be drawn.
            bitmap.recycle();
            Bitmap copy = Bitmap.createBitmap(width, height, config);
            // copyPixelsToBuffer moved the position to the end, so without this rewind
            // copyPixelsFromBuffer would find no bytes left.
            buffer.position(0);
            copy.copyPixelsFromBuffer(buffer);
            return copy;
        } catch (IOException e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * Rebuilds the ARGB_8888 bitmap of the given size from a file written by
     * mapPixelsThroughFile; null if the file is missing or too short.
     */
    public static Bitmap createMappedBitmap(String file, int width, int height) {
        // The long product avoids int overflow on large sizes. At four bytes per pixel, 100 by 50
        // needs 20000 bytes, and a shorter file gives null.
        long size = (long) width * height * 4;
        if (width <= 0 || height <= 0 || new File(file).length() < size) {
            return null;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "r");
             FileChannel channel = raf.getChannel()) {
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap crop(Bitmap bitmap, int x, int y, int width, int height) {
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

    /**
     * Returns a copy with the text drawn in the box (left, top, width, height); text size and box
     * are multiplied by scale, and the text shrinks further if it is wider than the box. It is
     * centred in the box.
     */
    public static Bitmap drawFittedLabel(Context context, Bitmap bitmap, String text, boolean bold,
            boolean shadow, int textSize, int color, int left, int top, int width, int height,
            float scale) {
        // The copy is always made, so even empty text returns a new bitmap that the caller owns.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (text == null || text.length() == 0) {
            return result;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize * scale);
        paint.setFakeBoldText(bold);
        if (shadow) {
            paint.setShadowLayer(3f, 2f, 2f, Color.BLACK);
        }
        float boxWidth = width * scale;
        float boxHeight = height * scale;
        float textWidth = paint.measureText(text);
        // Example: size 20 at scale 2 is 40, and a box 100 wide becomes 200. Text measuring 300 is
        // resized to 40 * 200 / 300, about 26.7, then measured again for centring.
        if (textWidth > boxWidth && boxWidth > 0) {
            paint.setTextSize(paint.getTextSize() * boxWidth / textWidth);
            textWidth = paint.measureText(text);
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // left and top are added as given, without scale, while the box size is scaled.
        float x = left + (boxWidth - textWidth) / 2;
        // Baseline for vertical centring, with ascent negative: box height 40, ascent -30 and
        // descent 8 give a text height of 38 and y = top + 1 + 30 = top + 31.
        float y = top + (boxHeight - (metrics.descent - metrics.ascent)) / 2 - metrics.ascent;
        new Canvas(result).drawText(text, x, y, paint);
        return result;
    }

    /**
     * Returns a filtered copy. Codes: 13 original, 0 lomo, 16 negative, 2 nostalgia, 20 retro,
     * 12 night, 3 gothic, 4 sharpen, 8 romantic, 10 spring, 11 dream, 1 monochrome. Other codes
     * give an unchanged copy.
     */
    public static Bitmap applyFilter(Bitmap bitmap, int code) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        switch (code) {
            case 0:
                lomo(px, w, h);
                break;
            case 16:
                colorMatrix(px, new float[]{-1, 0, 0, 255, 0, -1, 0, 255, 0, 0, -1, 255});
                break;
            case 2:
                colorMatrix(px, new float[]{0.393f, 0.769f, 0.189f, 0, 0.349f, 0.686f, 0.168f, 0,
                        0.272f, 0.534f, 0.131f, 0});
                break;
            case 20:
                colorMatrix(px, new float[]{0.6f, 0.25f, 0.1f, 35, 0.15f, 0.6f, 0.1f, 25,
                        0.1f, 0.2f, 0.45f, 15});
                break;
            case 12:
                colorMatrix(px, new float[]{0.45f, 0, 0, 0, 0, 0.55f, 0, 0, 0, 0, 0.8f, 20});
                break;
            case 3:
                colorMatrix(px, new float[]{1.6f, -0.3f, -0.1f, -70, -0.2f, 1.5f, -0.1f, -70,
                        -0.1f, -0.4f, 1.7f, -70});
                break;
            case 4:
                // Only convolve returns a new array, so px is reassigned here; the other filters
                // edit px in place.
                px = convolve(px, w, h, new float[]{0, -1, 0, -1, 5, -1, 0, -1, 0});
                break;
            case 8:
                colorMatrix(px, new float[]{1f, 0.1f, 0.1f, 30, 0, 0.9f, 0.1f, 15, 0.1f, 0.1f, 0.9f, 30});
                break;
            case 10:
                colorMatrix(px, new float[]{0.9f, 0.1f, 0, 10, 0.05f, 1.1f, 0.05f, 20, 0, 0.1f, 0.9f, 10});
                break;
            case 11:
                dream(px, w, h);
                break;
            case 1:
                colorMatrix(px, new float[]{0.299f, 0.587f, 0.114f, 0, 0.299f, 0.587f, 0.114f, 0,
                        0.299f, 0.587f, 0.114f, 0});
                break;
            default:
                break;
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(px, 0, w, 0, 0, w, h);
        return result;
    }

    private static int clamp(float v) {
        // Rounds to nearest and limits to 0..255: 12.4 gives 12, 254.6 gives 255 and -3 gives 0.
        return v < 0 ? 0 : (v > 255 ? 255 : (int) (v + 0.5f));
    }

    // m is 3 rows of (r, g, b, offset); alpha is kept.
    private static void colorMatrix(int[] px, float[] m) {
        // Example, negative (code 16): red 200 becomes -200 + 255 = 55. Monochrome uses the same
        // weights in all three rows, so r, g and b come out equal.
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            px[i] = Color.argb(Color.alpha(c),
                    clamp(m[0] * r + m[1] * g + m[2] * b + m[3]),
                    clamp(m[4] * r + m[5] * g + m[6] * b + m[7]),
                    clamp(m[8] * r + m[9] * g + m[10] * b + m[11]));
        }
    }

    // 3x3 kernel; the border pixels are kept as they are.
    private static int[] convolve(int[] px, int w, int h, float[] k) {
        // Sums read px but write the clone, so already-filtered neighbours never feed back. Images
        // under 3 pixels wide or tall come back unchanged.
        int[] out = px.clone();
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                float r = 0, g = 0, b = 0;
                for (int j = 0; j < 9; j++) {
                    // j walks the 3x3 block row by row: j = 0 is (x - 1, y - 1), j = 4 the centre
                    // and j = 8 (x + 1, y + 1). With the sharpen kernel a flat area stays flat: 5
                    // * 100 - 4 * 100 = 100.
                    int c = px[(y + j / 3 - 1) * w + x + j % 3 - 1];
                    r += k[j] * Color.red(c);
                    g += k[j] * Color.green(c);
                    b += k[j] * Color.blue(c);
                }
                out[y * w + x] = Color.argb(Color.alpha(px[y * w + x]), clamp(r), clamp(g), clamp(b));
            }
        }
        return out;
    }

    // More saturation and contrast, with the corners darkened.
    private static void lomo(int[] px, int w, int h) {
        float cx = (w - 1) / 2f, cy = (h - 1) / 2f;
        float maxDist = cx * cx + cy * cy;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = px[y * w + x];
                float r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                // The gray weights add up to 1, so a pixel with r, g and b all 128 stays at 128
                // before the vignette.
                float gray = 0.213f * r + 0.715f * g + 0.072f * b;
                // In a 3 by 3 image, cx = cy = 1 and maxDist = 2, so corner (0, 0) gets 1 - 0.6 *
                // 2 / 2 = 0.4 and the centre gets 1. A 1 by 1 image has maxDist 0 and gets no
                // darkening.
                float vignette = maxDist == 0 ? 1 : 1 - 0.6f * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / maxDist;
                px[y * w + x] = Color.argb(Color.alpha(c),
                        clamp(((gray + (r - gray) * 1.4f - 128) * 1.2f + 128) * vignette),
                        clamp(((gray + (g - gray) * 1.4f - 128) * 1.2f + 128) * vignette),
                        clamp(((gray + (b - gray) * 1.4f - 128) * 1.2f + 128) * vignette));
            }
        }
    }

    // Soft glow: half the picture blurred twice, half as it is, brightened.
    private static void dream(int[] px, int w, int h) {
        float ninth = 1f / 9;
        float[] box = {ninth, ninth, ninth, ninth, ninth, ninth, ninth, ninth, ninth};
        // Blurring twice with the 1/9 box spreads the blur over 5 by 5. The one-pixel border is
        // never blurred, so below it is only brightened.
        int[] blur = convolve(convolve(px, w, h, box), w, h, box);
        for (int i = 0; i < px.length; i++) {
            int c = px[i], s = blur[i];
            // Example: red 100 with blurred red 140 gives (100 + 140) / 2 + 25 = 145.
            px[i] = Color.argb(Color.alpha(c),
                    clamp((Color.red(c) + Color.red(s)) / 2f + 25),
                    clamp((Color.green(c) + Color.green(s)) / 2f + 25),
                    clamp((Color.blue(c) + Color.blue(s)) / 2f + 25));
        }
    }
}
