// Stand-in for kotlin.coroutines.CoroutineContext (obfuscated as w4.c_2; kotlin-stdlib does not
// carry this name): get(key) and the Element and Key types that app.cancel uses.
package w4;

public interface c_2 {

   /** get: the element of this context stored under key, or null. */
   a_2 a(b_2 key);

   /** CoroutineContext.Element */
   interface a_2 extends c_2 {
   }

   /** CoroutineContext.Key */
   interface b_2 {
   }
}
