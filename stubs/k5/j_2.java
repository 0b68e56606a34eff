// Stand-in for the kotlin.text facade class above StringsKt__StringsJVMKt (obfuscated as k5.j_2;
// kotlin-stdlib does not carry this name): k5.k_2 calls none of its members.
package k5;

public abstract class j_2 {
}
