package norrarix.appl.imagenpaint.funPhotoEraser;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Effects written in Java, beside the native filters of SelImageView.
 */
public class ImageEffects {

    private static int[] gammatable(double gamma) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++)
            table[i] = Math.min(255, (int) (255.0 * Math.pow(i / 255.0, 1.0 / gamma) + 0.5));
        return table;
    }

    /**
     * Gamma per channel, in place; alpha is kept. A gamma above 1 brightens the mid tones.
     */
    public static void applyGammaCorrection(Bitmap bmp, double red, double green, double blue) {
        int[] r = gammatable(red), g = gammatable(green), b = gammatable(blue);
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Color.argb(Color.alpha(p), r[Color.red(p)], g[Color.green(p)], b[Color.blue(p)]);
        }
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
