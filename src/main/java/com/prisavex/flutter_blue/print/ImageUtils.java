package com.prisavex.flutter_blue.print;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    /** The bitmap scaled to widthMm millimetres (8 dots each), keeping its proportions. */
    public static Bitmap compressPic(Bitmap bitmap, int widthMm) {
        int width = widthMm * PrintMoble.COMMAND_DEFAULT_MM_POINT;
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The bitmap scaled to width dots as an ESC/POS raster image (GS v 0). */
    public static byte[] getImagByteArray(Bitmap bitmap, int width) {
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int rowBytes = (width + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0x1D, 0x76, 0x30, 0x00, (byte) rowBytes, (byte) (rowBytes >> 8), (byte) height, (byte) (height >> 8)}, 0, 8);
        byte[] rows = getMonoRows(scaled);
        out.write(rows, 0, rows.length);
        return out.toByteArray();
    }

    /** One bit a pixel, rows padded to whole bytes, 1 for a dark opaque pixel. */
    public static byte[] getMonoRows(Bitmap bitmap) {
        int rowBytes = (bitmap.getWidth() + 7) / 8;
        byte[] rows = new byte[rowBytes * bitmap.getHeight()];
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                int luminance = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
                if (Color.alpha(pixel) > 127 && luminance < 128) {
                    rows[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return rows;
    }
}
