// Stand-in for kotlin.jvm.internal.DefaultConstructorMarker (obfuscated as e5.e_2; kotlin-stdlib
// does not carry this name): the marker type of synthetic constructors, always passed as null.
package e5;

public final class e_2 {
   private e_2() {
   }
}
