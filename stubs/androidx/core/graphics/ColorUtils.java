// Stand-in for androidx.core.graphics.ColorUtils (AndroidX is served only as AARs here): only
// XYZToColor, written from the published sRGB (IEC 61966-2-1) formulas.
package androidx.core.graphics;

public final class ColorUtils {
   private ColorUtils() {
   }

   /** CIE XYZ (D65, Y in 0..100) to an opaque sRGB ARGB int, clamped to the gamut. */
   public static int XYZToColor(double x, double y, double z) {
      double r = (x * 3.2404542 + y * -1.5371385 + z * -0.4985314) / 100.0;
      double g = (x * -0.9692660 + y * 1.8760108 + z * 0.0415560) / 100.0;
      double b = (x * 0.0556434 + y * -0.2040259 + z * 1.0572252) / 100.0;
      return 0xFF000000 | (channel(r) << 16) | (channel(g) << 8) | channel(b);
   }

   /** Applies the sRGB transfer curve to a linear value and scales it to 0..255. */
   private static int channel(double linear) {
      double c = linear > 0.0031308 ? 1.055 * Math.pow(linear, 1 / 2.4) - 0.055 : 12.92 * linear;
      return (int) Math.max(0, Math.min(255, Math.round(c * 255)));
   }
}
