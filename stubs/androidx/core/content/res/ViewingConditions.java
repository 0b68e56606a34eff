// Stand-in for androidx.core.content.res.ViewingConditions (AndroidX is served only as AARs here):
// the CAM16 viewing conditions g0.CamColor reads, computed from the published CAM16 /
// CIECAM02 formulas.
package androidx.core.content.res;

public final class ViewingConditions {
   /**
    * D65 white, adapting luminance of a mid-grey (L* 50) under 200 lux, L* 50 background,
    * average surround, illuminant not discounted.
    */
   public static final ViewingConditions DEFAULT = make(CamUtils.WHITE_POINT_D65,
         (float) (200.0 / Math.PI * CamUtils.yFromLstar(50.0F) / 100.0), 50.0F, 2.0F, false);

   private final float aw;
   private final float nbb;
   private final float ncb;
   private final float c;
   private final float nc;
   private final float n;
   private final float[] rgbD;
   private final float fl;
   private final float flRoot;
   private final float z;

   private ViewingConditions(float n, float aw, float nbb, float ncb, float c, float nc, float[] rgbD, float fl,
         float flRoot, float z) {
      this.n = n;
      this.aw = aw;
      this.nbb = nbb;
      this.ncb = ncb;
      this.c = c;
      this.nc = nc;
      this.rgbD = rgbD;
      this.fl = fl;
      this.flRoot = flRoot;
      this.z = z;
   }

   /**
    * whitePoint in XYZ, adaptingLuminance in cd/m², backgroundLstar as L*, surround 0 (dark)
    * to 2 (average).
    */
   static ViewingConditions make(float[] whitePoint, float adaptingLuminance, float backgroundLstar, float surround,
         boolean discountingIlluminant) {
      float[][] m = CamUtils.XYZ_TO_CAM16RGB;
      float rW = whitePoint[0] * m[0][0] + whitePoint[1] * m[0][1] + whitePoint[2] * m[0][2];
      float gW = whitePoint[0] * m[1][0] + whitePoint[1] * m[1][1] + whitePoint[2] * m[1][2];
      float bW = whitePoint[0] * m[2][0] + whitePoint[1] * m[2][1] + whitePoint[2] * m[2][2];
      float f = 0.8F + surround / 10.0F;
      float c = f >= 0.9F ? lerp(0.59F, 0.69F, (f - 0.9F) * 10.0F) : lerp(0.525F, 0.59F, (f - 0.8F) * 10.0F);
      float d = discountingIlluminant ? 1.0F
            : f * (1.0F - (1.0F / 3.6F) * (float) Math.exp((-adaptingLuminance - 42.0F) / 92.0F));
      d = Math.max(0.0F, Math.min(1.0F, d));
      float[] rgbD = {d * (100.0F / rW) + 1.0F - d, d * (100.0F / gW) + 1.0F - d, d * (100.0F / bW) + 1.0F - d};
      float k = 1.0F / (5.0F * adaptingLuminance + 1.0F);
      float k4 = k * k * k * k;
      float k4F = 1.0F - k4;
      float fl = k4 * adaptingLuminance + 0.1F * k4F * k4F * (float) Math.cbrt(5.0 * adaptingLuminance);
      float n = CamUtils.yFromLstar(backgroundLstar) / whitePoint[1];
      float z = 1.48F + (float) Math.sqrt(n);
      float nbb = 0.725F / (float) Math.pow(n, 0.2);
      float[] rgbA = {adapt(fl * rgbD[0] * rW), adapt(fl * rgbD[1] * gW), adapt(fl * rgbD[2] * bW)};
      float aw = (2.0F * rgbA[0] + rgbA[1] + 0.05F * rgbA[2]) * nbb;
      return new ViewingConditions(n, aw, nbb, nbb, c, f, rgbD, fl, (float) Math.pow(fl, 0.25), z);
   }

   /** The post-adaptation compression of one cone response already scaled by F_L. */
   private static float adapt(float scaled) {
      float factor = (float) Math.pow(scaled / 100.0, 0.42);
      return 400.0F * factor / (factor + 27.13F);
   }

   private static float lerp(float start, float stop, float amount) {
      return start + (stop - start) * amount;
   }

   public float getAw() {
      return aw;
   }

   public float getC() {
      return c;
   }

   public float getFl() {
      return fl;
   }

   public float getFlRoot() {
      return flRoot;
   }

   public float getN() {
      return n;
   }

   public float getNbb() {
      return nbb;
   }

   public float getNc() {
      return nc;
   }

   public float getNcb() {
      return ncb;
   }

   public float[] getRgbD() {
      return rgbD;
   }

   public float getZ() {
      return z;
   }
}
