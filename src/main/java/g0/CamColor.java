/*
 * Converts between packed sRGB colors and colour-appearance values: hue, chroma, lightness and the
 * derived J*, a* and b*. fromColor and fromColorInViewingConditions go forward from an ARGB int,
 * fromJch builds the values directly, and viewed runs the inverse back to an ARGB int. toColor
 * finds a displayable color for a requested hue, chroma and L*. It bisects chroma around
 * findCamByJ, which bisects lightness and uses distance to reject colors that drift from the
 * requested hue. Every search step renders under ViewingConditions.DEFAULT.
 */
package g0;

import androidx.core.content.res.CamUtils;
import androidx.core.content.res.ViewingConditions;
import androidx.core.graphics.ColorUtils;

/**
 * Immutable color appearance values. The factory methods without a conditions argument use ViewingConditions.DEFAULT.
 */
public class CamColor {
    /**
     * Hue is in degrees. The forward conversion keeps it in [0, 360), while fromJch stores
     * whatever value it is given.
     */
    public final float hue;
    public final float chroma;
    public final float lightness;
    public final float brightness;
    public final float colorfulness;
    public final float saturation;
    /**
     * J*, a* and b* are the coordinates that distance compares.
     */
    public final float jstar;
    public final float astar;
    public final float bstar;

    /**
     * Stores the values as given, without checking that they are consistent with one another.
     */
    public CamColor(float hue, float chroma, float lightness, float brightness, float colorfulness, float saturation,
            float jstar, float astar, float bstar) {
        this.hue = hue;
        this.chroma = chroma;
        this.lightness = lightness;
        this.brightness = brightness;
        this.colorfulness = colorfulness;
        this.saturation = saturation;
        this.jstar = jstar;
        this.astar = astar;
        this.bstar = bstar;
    }

    // binary search over lightness for a color of the given hue and chroma whose L* matches the target
    public static CamColor findCamByJ(float hue, float chroma, float lstar) {
        // Searches lightness over 0..100 and stops once the interval is 0.01 or narrower. That
        // takes 14 halvings, since 100/2^14 is about 0.006.
        float high = 100.0F;
        // These 1000 sentinels exceed any accepted value (diff below 0.2, distance at most 1), so
        // the first accepted candidate replaces them.
        float bestLstarDiff = 1000.0F;
        CamColor best = null;
        float bestDistance = 1000.0F;
        float low = 0.0F;
        while (Math.abs(low - high) > 0.01F) {
            // Midpoint of the current interval: the first try is 50, then 25 or 75 depending on
            // which side of the target the rendered L* falls.
            float mid = (high - low) / 2.0F + low;
            // Renders the trial lightness at the requested hue and chroma to an ARGB int, so its
            // actual L* can be measured.
            int argb = fromJch(mid, chroma, hue).viewedInSrgb();
            float candidateLstar = CamUtils.lstarFromInt(argb);
            float lstarDiff = Math.abs(lstar - candidateLstar);
            // Only renders within 0.2 of the target L* go on to the hue check.
            if (lstarDiff < 0.2F) {
                // Reads hue, chroma and J back from the rendered int rather than using the
                // requested values.
                CamColor candidate = fromColor(argb);
                // Compares the rendered color with one rebuilt at the requested hue. A large
                // distance means the argb could not hold that hue.
                float distance = candidate.distance(fromJch(candidate.getJ(), candidate.getChroma(), hue));
                // Each accepted candidate replaces the previous one without comparing scores, so
                // best holds the last candidate accepted.
                if (distance <= 1.0F) {
                    best = candidate;
                    bestLstarDiff = lstarDiff;
                    bestDistance = distance;
                }
            }
            // Exits early only on an exact match in both L* and distance; otherwise the search
            // runs until the interval closes.
            if (bestLstarDiff == 0.0F && bestDistance == 0.0F) {
                return best;
            }
            // Assumes L* rises with lightness: a result that is too dark moves the search into the
            // upper half.
            if (candidateLstar < lstar) {
                low = mid;
                continue;
            }
            // At or above the target L*, the upper bound comes down, so equality also narrows
            // downward.
            high = mid;
        }
        // Returns null when no candidate passed both the L* and the distance test.
        return best;
    }

    /**
     * Converts an ARGB int under the default conditions and packs the two output arrays into a
     * CamColor.
     */
    public static CamColor fromColor(int argb) {
        float[] viewed = new float[7];
        float[] hueChroma = new float[3];
        fromColorInViewingConditions(argb, ViewingConditions.DEFAULT, viewed, hueChroma);
        // From hueChroma come hue and chroma; viewed[0] to viewed[6] map in order to lightness,
        // brightness, colorfulness, saturation, J*, a* and b*.
        return new CamColor(hueChroma[0], hueChroma[1], viewed[0], viewed[1], viewed[2], viewed[3], viewed[4], viewed[5], viewed[6]);
    }

    // hueChroma first receives the XYZ values of the color, then its hue and chroma
    public static void fromColorInViewingConditions(int argb, ViewingConditions conditions, float[] viewed, float[] hueChroma) {
        // Fills all three slots with X, Y and Z. Only slots 0 and 1 are overwritten later, so slot
        // 2 still holds Z on return.
        CamUtils.xyzFromInt(argb, hueChroma);
        // Multiplies XYZ by the 3×3 XYZ_TO_CAM16RGB matrix row by row to get the cone responses
        // rT, gT and bT.
        float[][] toCone = CamUtils.XYZ_TO_CAM16RGB;
        float x = hueChroma[0];
        float[] row0 = toCone[0];
        float rX = row0[0] * x;
        float y = hueChroma[1];
        float rXY = rX + row0[1] * y;
        float z = hueChroma[2];
        float rT = rXY + row0[2] * z;
        float[] row1 = toCone[1];
        float gT = row1[0] * x + row1[1] * y + row1[2] * z;
        float[] row2 = toCone[2];
        float bT = x * row2[0] + y * row2[1] + z * row2[2];
        // Scales each cone response by its factor from the viewing conditions; viewed divides by
        // the same factors.
        float rD = conditions.getRgbD()[0] * rT;
        float gD = conditions.getRgbD()[1] * gT;
        float bD = conditions.getRgbD()[2] * bT;
        // The absolute value keeps the pow base non-negative; signum restores the sign below.
        float rAF = (float) Math.pow(conditions.getFl() * Math.abs(rD) / 100.0, 0.42);
        float gAF = (float) Math.pow(conditions.getFl() * Math.abs(gD) / 100.0, 0.42);
        float bAF = (float) Math.pow(conditions.getFl() * Math.abs(bD) / 100.0, 0.42);
        // AF / (AF + 27.13) is below 1, so each response stays strictly between -400 and 400;
        // viewed inverts this step.
        float rA = Math.signum(rD) * 400.0F * rAF / (rAF + 27.13F);
        float gA = Math.signum(gD) * 400.0F * gAF / (gAF + 27.13F);
        float bA = Math.signum(bD) * 400.0F * bAF / (bAF + 27.13F);
        double bAWide = bA;
        // Combines the three responses into red–green and yellow–blue opponent signals, an
        // achromatic signal, and the u term in the chroma denominator.
        float redGreen = (float) (rA * 11.0 + gA * -12.0 + bAWide) / 11.0F;
        float yellowBlue = (float) (rA + gA - bAWide * 2.0) / 9.0F;
        float gA20 = gA * 20.0F;
        float achromatic = (rA * 40.0F + gA20 + bA) / 20.0F;
        float u = (rA * 20.0F + gA20 + 21.0F * bA) / 20.0F;
        // Converts hue to degrees and wraps it into [0, 360).
        float hue = (float) Math.atan2(yellowBlue, redGreen) * 180.0F / 3.1415927F;
        if (hue < 0.0F) {
            hue += 360.0F;
        } else if (hue >= 360.0F) {
            hue -= 360.0F;
        }
        // Radians of the wrapped hue, used for a* and b* below.
        float hueRadians = 3.1415927F * hue / 180.0F;
        // Lightness is 100 times (achromatic·nbb/aw) raised to c·z, so a ratio of 1 gives exactly
        // 100 and a ratio of 0 gives 0.
        float lightness = (float) Math.pow(achromatic * conditions.getNbb() / conditions.getAw(), conditions.getC() * conditions.getZ()) * 100.0F;
        // Brightness is derived from lightness alone, so it is 0 whenever lightness is 0.
        float brightness = 4.0F / conditions.getC() * (float) Math.sqrt(lightness / 100.0F) * (conditions.getAw() + 4.0F) * conditions.getFlRoot();
        // Hues below 20.14 are shifted up by 360 before the cosine term.
        float t = (float) (Math.cos((hue < 20.14 ? 360.0F + hue : hue) * 3.141592653589793 / 180.0 + 2.0) + 3.8)
                * 0.25F * 3846.1538F * conditions.getNc() * conditions.getNcb() * (float) Math.sqrt(redGreen * redGreen + yellowBlue * yellowBlue) / (u + 0.305F);
        // alpha combines the hue-dependent t with a factor that depends only on the conditions' n.
        float alpha = (float) Math.pow(1.64 - Math.pow(0.29, conditions.getN()), 0.73) * (float) Math.pow(t, 0.9);
        // Chroma is alpha scaled by the square root of lightness/100; e.g. lightness 25 gives half
        // of alpha.
        float chroma = (float) Math.sqrt(lightness / 100.0) * alpha;
        float colorfulness = conditions.getFlRoot() * chroma;
        float saturation = (float) Math.sqrt(alpha * conditions.getC() / (conditions.getAw() + 4.0F)) * 50.0F;
        // Uses the same J* formula as fromJchInViewingConditions, so distance compares values
        // computed alike.
        float jstar = 1.7F * lightness / (0.007F * lightness + 1.0F);
        // M* is a logarithmic compression of colorfulness; a* and b* are M* projected onto the hue
        // angle.
        float mstar = (float) Math.log(0.0228F * colorfulness + 1.0F) * 43.85965F;
        double hueRadiansWide = hueRadians;
        float astar = (float) Math.cos(hueRadiansWide) * mstar;
        float bstar = mstar * (float) Math.sin(hueRadiansWide);
        hueChroma[0] = hue;
        hueChroma[1] = chroma;
        // viewed may be null when only hue and chroma are needed.
        if (viewed != null) {
            viewed[0] = lightness;
            viewed[1] = brightness;
            viewed[2] = colorfulness;
            viewed[3] = saturation;
            viewed[4] = jstar;
            viewed[5] = astar;
            viewed[6] = bstar;
        }
    }

    /**
     * Shorthand for fromJchInViewingConditions under ViewingConditions.DEFAULT, which is the form
     * findCamByJ uses.
     */
    public static CamColor fromJch(float lightness, float chroma, float hue) {
        return fromJchInViewingConditions(lightness, chroma, hue, ViewingConditions.DEFAULT);
    }

    /**
     * Builds the values directly from lightness, chroma and hue without going through a color int.
     * Nothing checks that an sRGB color has these values; viewed later maps them to one.
     */
    public static CamColor fromJchInViewingConditions(float lightness, float chroma, float hue, ViewingConditions conditions) {
        float fourOverC = 4.0F / conditions.getC();
        double lightnessRatio = lightness / 100.0;
        // Brightness follows the same formula as the forward path and comes from lightness alone.
        float brightness = fourOverC * (float) Math.sqrt(lightnessRatio) * (conditions.getAw() + 4.0F) * conditions.getFlRoot();
        float colorfulness = conditions.getFlRoot() * chroma;
        // At lightness 0 this divides by zero, so saturation comes out infinite or NaN.
        float saturation = (float) Math.sqrt(chroma / (float) Math.sqrt(lightnessRatio) * conditions.getC() / (conditions.getAw() + 4.0F)) * 50.0F;
        float mstar = (float) Math.log(colorfulness * 0.0228 + 1.0) * 43.85965F;
        // The hue is used as given, without wrapping; sine and cosine still make e.g. 370 and 10
        // give the same a* and b*.
        double hueRadians = 3.1415927F * hue / 180.0F;
        float astar = (float) Math.cos(hueRadians) * mstar;
        float bstar = mstar * (float) Math.sin(hueRadians);
        // J* = 1.7L / (0.007L + 1); e.g. L 50 gives 85 / 1.35 ≈ 62.96.
        return new CamColor(hue, chroma, lightness, brightness, colorfulness, saturation, 1.7F * lightness / (0.007F * lightness + 1.0F), astar, bstar);
    }

    /**
     * Passes ViewingConditions.DEFAULT, which only affects the final conversion, since the search
     * itself always uses the default conditions.
     */
    public static int toColor(float hue, float chroma, float lstar) {
        return toColor(hue, chroma, lstar, ViewingConditions.DEFAULT);
    }

    // chroma also serves as the upper bound of the chroma search and shrinks when no color is found
    public static int toColor(float hue, float chroma, float lstar, ViewingConditions conditions) {
        // Chroma below 1, or an L* that rounds to 0 or 100, skips the search and goes straight to
        // CamUtils.intFromLstar(lstar).
        if (!(chroma < 1.0) && !(Math.round(lstar) <= 0.0) && !(Math.round(lstar) >= 100.0)) {
            // Hue is clamped, not wrapped: -10 becomes 0 and 370 becomes 360.
            float clampedHue = hue < 0.0F ? 0.0F : Math.min(360.0F, hue);
            // chromaGuess is the chroma tried next, and lowChroma is the highest chroma known to
            // work, starting at 0.
            float chromaGuess = chroma;
            CamColor best = null;
            float lowChroma = 0.0F;
            boolean first = true;
            // Narrows [lowChroma, chroma] until it is under 0.4 wide. For a request of 48 that
            // takes seven more tries after the first, each a full findCamByJ search.
            while (Math.abs(lowChroma - chroma) >= 0.4F) {
                CamColor candidate = findCamByJ(clampedHue, chromaGuess, lstar);
                // The first attempt uses the full requested chroma and returns at once if it
                // succeeds.
                if (first) {
                    if (candidate != null) {
                        return candidate.viewed(conditions);
                    }
                    // Bisects between lowChroma and chroma, e.g. 48 gives a next guess of 24; the
                    // loop ends when the gap is under 0.4.
                    chromaGuess = (chroma - lowChroma) / 2.0F + lowChroma;
                    first = false;
                    continue;
                }
                // A failure lowers the upper bound; a success raises the lower bound and keeps the
                // candidate.
                if (candidate == null) {
                    // Continuing the example of 48: failing at 24 makes 24 the upper bound and 12
                    // the next guess, while succeeding at 24 makes it the lower bound and 36 the
                    // next guess.
                    chroma = chromaGuess;
                } else {
                    lowChroma = chromaGuess;
                    best = candidate;
                }
                chromaGuess = (chroma - lowChroma) / 2.0F + lowChroma;
            }
            // If no tried chroma produced a color, this falls back to the same result as the early
            // exit.
            if (best == null) {
                return CamUtils.intFromLstar(lstar);
            }
            // Returns the candidate from the highest chroma that succeeded, rendered under the
            // conditions passed in rather than the defaults used during the search.
            return best.viewed(conditions);
        }
        return CamUtils.intFromLstar(lstar);
    }

    /**
     * Symmetric in its two colors, and a color's distance to itself is 0.
     */
    public float distance(CamColor other) {
        float deltaJ = getJStar() - other.getJStar();
        float deltaA = getAStar() - other.getAStar();
        float deltaB = getBStar() - other.getBStar();
        // Distance is 1.41 · ΔE^0.63 over J*, a* and b*; e.g. ΔE 1 gives 1.41.
        return (float) (Math.pow(Math.sqrt(deltaJ * deltaJ + deltaA * deltaA + deltaB * deltaB), 0.63) * 1.41);
    }

    /**
     * getJ reads lightness.
     */
    public float getAStar() {
        return astar;
    }

    public float getBStar() {
        return bstar;
    }

    public float getChroma() {
        return chroma;
    }

    public float getHue() {
        return hue;
    }

    public float getJ() {
        return lightness;
    }

    public float getJStar() {
        return jstar;
    }

    /**
     * Inverts fromColorInViewingConditions. It recovers the opponent signals from hue, chroma and
     * J, with the power 1/0.9 undoing t^0.9. Then it rebuilds the cone responses, undoes the
     * compression and the per-channel scaling, and converts through CAM16RGB_TO_XYZ to an ARGB
     * int.
     */
    public int viewed(ViewingConditions conditions) {
        // Zero chroma or zero lightness gives t = 0, which avoids dividing by sqrt(0).
        float t = (float) Math.pow((getChroma() != 0.0 && getJ() != 0.0 ? getChroma() / (float) Math.sqrt(getJ() / 100.0) : 0.0F)
                / Math.pow(1.64 - Math.pow(0.29, conditions.getN()), 0.73), 1.1111111111111112);
        // No wrapping is needed here, because the hue is used only through sine and cosine.
        double hueRadians = getHue() * 3.1415927F / 180.0F;
        float eHue = (float) (Math.cos(2.0 + hueRadians) + 3.8) * 0.25F;
        // Inverts the lightness formula: aw times (J/100) raised to 1/(c·z). With p2 = ac/nbb,
        // this is the achromatic signal the forward path started from.
        float ac = conditions.getAw() * (float) Math.pow(getJ() / 100.0, 1.0 / conditions.getC() / conditions.getZ());
        float p1 = eHue * 3846.1538F * conditions.getNc() * conditions.getNcb();
        float p2 = ac / conditions.getNbb();
        float hSin = (float) Math.sin(hueRadians);
        float hCos = (float) Math.cos(hueRadians);
        // gamma is the magnitude that, split by the cosine and sine of the hue, gives back the
        // red–green and yellow–blue signals.
        float gamma = (0.305F + p2) * 23.0F * t / (p1 * 23.0F + 11.0F * t * hCos + t * 108.0F * hSin);
        float redGreen = hCos * gamma;
        float yellowBlue = gamma * hSin;
        float p2Scaled = p2 * 460.0F;
        // These three rows solve the forward opponent equations for the three compressed
        // responses.
        float rA = (451.0F * redGreen + p2Scaled + 288.0F * yellowBlue) / 1403.0F;
        float gA = (p2Scaled - 891.0F * redGreen - 261.0F * yellowBlue) / 1403.0F;
        float bA = (p2Scaled - redGreen * 220.0F - yellowBlue * 6300.0F) / 1403.0F;
        // The clamp at 0 keeps the pow base non-negative when |rA| reaches 400 or more.
        float rCBase = (float) Math.max(0.0, Math.abs(rA) * 27.13 / (400.0 - Math.abs(rA)));
        // The exponent 2.3809… is 1/0.42, undoing the forward power, and 100/Fl undoes the Fl/100
        // factor; signum restores the sign.
        float rC = Math.signum(rA) * (100.0F / conditions.getFl()) * (float) Math.pow(rCBase, 2.380952380952381);
        float gCBase = (float) Math.max(0.0, Math.abs(gA) * 27.13 / (400.0 - Math.abs(gA)));
        float gC = Math.signum(gA) * (100.0F / conditions.getFl()) * (float) Math.pow(gCBase, 2.380952380952381);
        float bCBase = (float) Math.max(0.0, Math.abs(bA) * 27.13 / (400.0 - Math.abs(bA)));
        float bC = Math.signum(bA) * (100.0F / conditions.getFl()) * (float) Math.pow(bCBase, 2.380952380952381);
        // Divides out the per-channel factors that the forward path multiplied in.
        float rF = rC / conditions.getRgbD()[0];
        float gF = gC / conditions.getRgbD()[1];
        float bF = bC / conditions.getRgbD()[2];
        float[][] fromCone = CamUtils.CAM16RGB_TO_XYZ;
        float[] row0 = fromCone[0];
        float x = row0[0] * rF + row0[1] * gF + row0[2] * bF;
        float[] row1 = fromCone[1];
        float y = row1[0] * rF + row1[1] * gF + row1[2] * bF;
        float[] row2 = fromCone[2];
        // XYZToColor turns the three values into the packed sRGB int that is returned.
        return ColorUtils.XYZToColor(x, y, rF * row2[0] + gF * row2[1] + bF * row2[2]);
    }

    /**
     * Uses the default conditions ViewingConditions.DEFAULT.
     */
    public int viewedInSrgb() {
        return viewed(ViewingConditions.DEFAULT);
    }
}
