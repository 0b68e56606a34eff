// Stand-in for androidx.core.content.res.CamUtils (AndroidX is served only as AARs here): the
// colour utilities g0.CamColor and ViewingConditions use, written from the published formulas (sRGB
// IEC 61966-2-1, CIE L*, the CAM16 M16 matrix of Li et al. 2017).
package androidx.core.content.res;

import androidx.core.graphics.ColorUtils;

public final class CamUtils {
   /** M16 */
   public static final float[][] XYZ_TO_CAM16RGB = {
         {0.401288F, 0.650173F, -0.051461F},
         {-0.250268F, 1.204414F, 0.045854F},
         {-0.002079F, 0.048952F, 0.953127F}};
   /** The inverse of M16 */
   public static final float[][] CAM16RGB_TO_XYZ = {
         {1.8620678F, -1.0112547F, 0.14918678F},
         {0.38752654F, 0.62144744F, -0.00897398F},
         {-0.0158415F, -0.03412294F, 1.0499644F}};
   /** D65 white point in XYZ, Y = 100 */
   public static final float[] WHITE_POINT_D65 = {95.047F, 100.0F, 108.883F};
   /** linear sRGB to XYZ, D65 */
   static final float[][] SRGB_TO_XYZ = {
         {0.4124564F, 0.3575761F, 0.1804375F},
         {0.2126729F, 0.7151522F, 0.0721750F},
         {0.0193339F, 0.1191920F, 0.9503041F}};

   private CamUtils() {
   }

   /** The grey whose L* is lstar. */
   public static int intFromLstar(float lstar) {
      if (lstar < 1.0F) {
         return 0xFF000000;
      } else if (lstar > 99.0F) {
         return 0xFFFFFFFF;
      }
      float y = yFromLstar(lstar);
      return ColorUtils.XYZToColor(WHITE_POINT_D65[0] * y / 100.0F, y, WHITE_POINT_D65[2] * y / 100.0F);
   }

   /** CIE L* of an ARGB colour, from its luminance Y. */
   public static float lstarFromInt(int argb) {
      float y = (SRGB_TO_XYZ[1][0] * linearized(argb >> 16) + SRGB_TO_XYZ[1][1] * linearized(argb >> 8)
            + SRGB_TO_XYZ[1][2] * linearized(argb)) / 100.0F;
      return y <= 216.0F / 24389.0F ? y * 24389.0F / 27.0F : 116.0F * (float) Math.cbrt(y) - 16.0F;
   }

   /** One 8-bit sRGB channel (the low byte of channel) as a linear value in 0..100. */
   public static float linearized(int channel) {
      float c = (channel & 0xFF) / 255.0F;
      return (c <= 0.04045F ? c / 12.92F : (float) Math.pow((c + 0.055F) / 1.055F, 2.4F)) * 100.0F;
   }

   /** Writes X, Y, Z (Y in 0..100) of an ARGB colour into xyz. */
   public static void xyzFromInt(int argb, float[] xyz) {
      float r = linearized(argb >> 16);
      float g = linearized(argb >> 8);
      float bl = linearized(argb);
      xyz[0] = SRGB_TO_XYZ[0][0] * r + SRGB_TO_XYZ[0][1] * g + SRGB_TO_XYZ[0][2] * bl;
      xyz[1] = SRGB_TO_XYZ[1][0] * r + SRGB_TO_XYZ[1][1] * g + SRGB_TO_XYZ[1][2] * bl;
      xyz[2] = SRGB_TO_XYZ[2][0] * r + SRGB_TO_XYZ[2][1] * g + SRGB_TO_XYZ[2][2] * bl;
   }

   /** The luminance Y (0..100) of an L*. */
   public static float yFromLstar(float lstar) {
      return lstar > 8.0F ? (float) Math.pow((lstar + 16.0) / 116.0, 3.0) * 100.0F : lstar / (24389.0F / 27.0F) * 100.0F;
   }
}
