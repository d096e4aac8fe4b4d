/*
 * Stand-in for the FMOD sound engine's native libraries (libfmod.so, libfmodstudio.so; a host that is
 * not served here). The pom builds this file under both names into target/native, beside the engine
 * stand-in libgame.so, so that the launcher's sound loader (com.evriren.fmod.FMODLoaderImpl) loads them
 * as it loads the real ones; org.fmod.FMOD (stubs/java) is the Java side. No sound is played.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    printf("[fmod] lib%s loaded\n", FMOD_LIBRARY);
    fflush(stdout);
    return JNI_VERSION_1_6;
}
