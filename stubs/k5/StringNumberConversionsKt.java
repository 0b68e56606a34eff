// Stand-in for kotlin.text.StringsKt__StringNumberConversionsKt, the facade part above
// StringsKt__StringsJVMKt (package-private in the stdlib): k5.StringsJVMKt calls none of its members.
package k5;

/**
 * This stub has no members, unlike the stdlib part, which holds string-to-number conversions such
 * as toIntOrNull.
 */
public abstract class StringNumberConversionsKt {
}
