package text;

/**
 * Same helper as util.FontUtil.
 */
public class FontUtil extends util.FontUtil {
}
