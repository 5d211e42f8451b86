/* Stand-in for the app's native library "MLK" (libMLK.so), whose purpose is hidden.
 * It only provides the JNI symbol BlackApplication binds to; it decodes nothing and does nothing. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_renlebex_network_BlackApplication_Ioi00OooIii00Oo(JNIEnv *env, jobject thiz) {
    (void) env; (void) thiz;
}
