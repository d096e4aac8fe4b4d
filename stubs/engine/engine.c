/*
 * Stand-in for the game's native engine (lib<name>.so behind com.evriren.AMTRoot). The real engine
 * (renderer, game logic, its server protocol) is not rebuilt: this library answers the calls that
 * the Java side makes and drives the loading screen the way the engine does once it runs, through
 * AMTActivity: launch steps, loading progress, removing the loading views, launch complete.
 * Built by the pom (exec-maven-plugin, gcc) into target/native/libgame.so.
 */
#include <jni.h>
#include <netdb.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/statvfs.h>
#include <unistd.h>

/* launch steps the engine reports while it loads, one a frame, then the game view */
static const char *launch_steps[] = { "Engine init", "Load resources", "Load fonts", "Start game" };
#define STEP_COUNT ((int) (sizeof(launch_steps) / sizeof(launch_steps[0])))

static int initialized = 0;
static int active = 0;
static int frame = 0;
static int launch_complete = 0;
static int background_ticks = 0;   /* frames processed while the game is in the background */
static int surface_width = 0;
static int surface_height = 0;

/* calls a method of the active AMTActivity; does nothing while none is registered */
static void call_activity(JNIEnv *env, const char *name, const char *sig, ...)
{
    jclass cls = (*env)->FindClass(env, "com/evriren/AMTActivity");
    if (cls == NULL) return;
    jmethodID get = (*env)->GetStaticMethodID(env, cls, "getActiveInstance", "()Lcom/evriren/AMTActivity;");
    jobject activity = (*env)->CallStaticObjectMethod(env, cls, get);
    if (activity != NULL) {
        jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
        if (m != NULL) {
            va_list args;
            va_start(args, sig);
            (*env)->CallVoidMethodV(env, activity, m, args);
            va_end(args);
        }
        (*env)->DeleteLocalRef(env, activity);
    }
    (*env)->DeleteLocalRef(env, cls);
}

static void engine_log(const char *fmt, ...);
static const char *chars(JNIEnv *env, jstring s, char *buf, size_t size);
static void log_expansion_files(JNIEnv *env);
static void serve_gs_requests(JNIEnv *env);
static void on_game_started(JNIEnv *env);
static char log_path[1024];

static void launch_step(JNIEnv *env, const char *text)
{
    printf("[engine] launch step: %s\n", text);
    fflush(stdout);
    jstring s = (*env)->NewStringUTF(env, text);
    call_activity(env, "logLaunchStep", "(Ljava/lang/String;)V", s);
    (*env)->DeleteLocalRef(env, s);
}

JNIEXPORT jboolean JNICALL Java_com_evriren_AMTRoot_init(JNIEnv *env, jclass cls, jobject assets,
        jstring filesDir, jstring cacheDir, jstring storageDir, jstring udid, jstring adId, jstring androidId,
        jstring launchParams, jfloat density, jint width, jint height)
{
    if (assets == NULL || filesDir == NULL || storageDir == NULL) return JNI_FALSE;
    const char *dir = (*env)->GetStringUTFChars(env, storageDir, NULL);
    snprintf(log_path, sizeof(log_path), "%s/engine.log", dir);
    (*env)->ReleaseStringUTFChars(env, storageDir, dir);
    initialized = 1;
    frame = 0;
    launch_complete = 0;
    surface_width = width;
    surface_height = height;
    return JNI_TRUE;
}

/* writes a line to the system log under the tag "engine" (defined with the results below) */
static void log_result(JNIEnv *env, const char *format, ...);

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onBackBtnPressed(JNIEnv *env, jclass cls) { log_result(env, "back button"); }

/* one frame: the game server's answers, then while loading one launch step and its progress
   (hundredths of a percent) a frame */
JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_process(JNIEnv *env, jclass cls)
{
    if (!initialized) return;
    serve_gs_requests(env);
    if (launch_complete && !active && ++background_ticks % 20 == 1) engine_log("background tick %d", background_ticks);
    if (launch_complete) return;
    if (frame < STEP_COUNT) {
        if (frame == 1) log_expansion_files(env);   /* "Load resources" reads the game's data from them */
        launch_step(env, launch_steps[frame]);
        frame++;
        call_activity(env, "showLoadingProgress", "(I)V", (jint) (frame * 10000 / STEP_COUNT));
        return;
    }
    call_activity(env, "removeLoadingViewsOnUi", "()V");
    call_activity(env, "markLaunchComplete", "()V");
    launch_complete = 1;
    on_game_started(env);
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_shutdown(JNIEnv *env, jclass cls)
{
    initialized = 0;
    active = 0;
    launch_complete = 0;
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onDestroy(JNIEnv *env, jobject root, jobject activity) { }

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_initFonts(JNIEnv *env, jclass cls, jobject assets) { }

JNIEXPORT jlong JNICALL Java_com_evriren_AMTRoot_getAvailableStorageSpace(JNIEnv *env, jclass cls, jstring path)
{
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    struct statvfs st;
    int rc = statvfs(p, &st);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return rc == 0 ? (jlong) st.f_bavail * (jlong) st.f_frsize : 0;
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onActivate(JNIEnv *env, jclass cls)
{
    if (background_ticks > 0) engine_log("foreground after %d background ticks", background_ticks);
    background_ticks = 0;
    active = 1;
}
JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onDeactivate(JNIEnv *env, jclass cls) { active = 0; }
JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onResumeForeground(JNIEnv *env, jclass cls) { active = 1; }
JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onEnterBackground(JNIEnv *env, jclass cls) { active = 0; }
/* how long (seconds) the game keeps ticking in the background: the setting
 * heroes.of.war.engine_background_seconds (a multiplayer session's time), unset 0 */
JNIEXPORT jint JNICALL Java_com_evriren_AMTRoot_multiplayerNeedRunInBg(JNIEnv *env, jclass cls)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "heroes.of.war.engine_background_seconds");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, key);
    char v[32];
    int seconds = atoi(chars(env, value, v, sizeof(v)));
    engine_log("background run: %d s", seconds);
    return seconds;
}


JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onSurfaceChanged(JNIEnv *env, jclass cls, jint width, jint height)
{
    surface_width = width;
    surface_height = height;
}

/* touch input: the event's type and the touches it carries (slots of x, y; -1 where none) */
JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onInputEvent(JNIEnv *env, jclass cls, jfloatArray touches,
        jint touchCount, jfloatArray pointers, jint pointerCount, jint type)
{
    static const char *types[] = { "down", "move", "up" };
    char line[512];
    int n = snprintf(line, sizeof(line), "input %s:", type >= 0 && type <= 2 ? types[type] : "?");
    jfloat *t = (*env)->GetFloatArrayElements(env, touches, NULL);
    for (int i = 0; i < touchCount && n < (int) sizeof(line) - 32; i++)
        if (t[i * 2] >= 0) n += snprintf(line + n, sizeof(line) - n, " %d (%.0f, %.0f)", i, t[i * 2], t[i * 2 + 1]);
    (*env)->ReleaseFloatArrayElements(env, touches, t, JNI_ABORT);
    engine_log("%s", line);
}
JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onTextEntered(JNIEnv *env, jclass cls, jstring text, jlong id,
        jboolean submit)
{
    const char *t = (*env)->GetStringUTFChars(env, text, NULL);
    engine_log("text entered (%lld): %s%s", (long long) id, t, submit ? " [done]" : "");
    (*env)->ReleaseStringUTFChars(env, text, t);
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_showMessageBox(JNIEnv *env, jclass cls, jstring title,
        jstring message, jlong callbackId)
{
    const char *t = (*env)->GetStringUTFChars(env, title, NULL);
    const char *m = (*env)->GetStringUTFChars(env, message, NULL);
    printf("[engine] %s: %s\n", t, m);
    fflush(stdout);
    (*env)->ReleaseStringUTFChars(env, message, m);
    (*env)->ReleaseStringUTFChars(env, title, t);
}

/* the stand-in's game configuration names one ad service, AppLovin MAX (AdServiceType asAppLovin),
 * and no offerwall */
#define AD_SERVICE_APPLOVIN 4
JNIEXPORT jstring JNICALL Java_com_evriren_AMTRoot_getAdServiceParams(JNIEnv *env, jclass cls, jint type)
{
    return (*env)->NewStringUTF(env, type == AD_SERVICE_APPLOVIN ? "max" : "");
}

JNIEXPORT jstring JNICALL Java_com_evriren_AMTRoot_getTapjoyParams(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "");
}

/* the engine writes the analytics and ad results it receives to the system log (tag "engine"),
 * through android.util.Log */
static void log_result(JNIEnv *env, const char *format, ...)
{
    char text[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(text, sizeof(text), format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) return;
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "engine");
    jstring message = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticIntMethod(env, log, info, tag, message);
    (*env)->DeleteLocalRef(env, message);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

/* copies a Java string into buf ("" for null) */
static const char *chars(JNIEnv *env, jstring s, char *buf, size_t size)
{
    buf[0] = 0;
    if (s != NULL) {
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(buf, size, "%s", c);
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
    return buf;
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onAnalyticsInviteLink(JNIEnv *env, jclass cls, jboolean success,
        jstring link, jlong callbackId)
{
    char l[512];
    log_result(env, "invite link %lld: %s %s", (long long) callbackId, success ? "ok" : "failed", chars(env, link, l, sizeof(l)));
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onAnalyticsConversionData(JNIEnv *env, jclass cls, jint type,
        jstring data, jlong installId)
{
    char d[512];
    log_result(env, "conversion data %d for install %lld: %s", (int) type, (long long) installId, chars(env, data, d, sizeof(d)));
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onFacebookResult(JNIEnv *env, jclass cls, jboolean success,
        jlong callbackId, jbyteArray data, jint length)
{
    log_result(env, "facebook result %lld: %s, %d bytes", (long long) callbackId, success ? "ok" : "failed", (int) length);
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onAdPrepared(JNIEnv *env, jclass cls, jint service, jstring adId,
        jboolean video, jstring customData, jlong callbackId)
{
    char a[256];
    log_result(env, "ad prepared %lld: service %d unit %s video %d", (long long) callbackId, (int) service,
               chars(env, adId, a, sizeof(a)), video ? 1 : 0);
}

static void ad_reward(JNIEnv *env, jint service, jint code, jfloat amount, jlong callbackId)
{
    log_result(env, "ad reward %lld: service %d code %d amount %g", (long long) callbackId, (int) service, (int) code, (double) amount);
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onAdReward(JNIEnv *env, jclass cls, jint service, jint code,
        jfloat amount, jstring type, jlong callbackId) { ad_reward(env, service, code, amount, callbackId); }
JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onAdReward_1tryToFixANR(JNIEnv *env, jclass cls, jint service,
        jint code, jfloat amount, jstring type, jlong callbackId) { ad_reward(env, service, code, amount, callbackId); }

/* purchase results: the engine logs each one ("engine" tag) as the game would take it */
static void append_string(JNIEnv *env, char *line, size_t cap, jobjectArray items, int i)
{
    jstring s = (jstring) (*env)->GetObjectArrayElement(env, items, i);
    const char *c = s != NULL ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
    strncat(line, c, cap - strlen(line) - 1);
    if (s != NULL) (*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onPurchaseConsumed(JNIEnv *env, jclass cls, jstring productId,
        jboolean consumed, jstring signature, jlong requestId, jint errorCode)
{
    char id[256];
    log_result(env, "purchase consumed %lld: %s %s, error %d", (long long) requestId, chars(env, productId, id, sizeof(id)),
               consumed ? "consumed" : "not consumed", (int) errorCode);
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onPurchaseFinish(JNIEnv *env, jclass cls, jobjectArray ids,
        jintArray states, jobjectArray orderIds, jobjectArray userData, jobjectArray signatures, jlong requestId,
        jint errorCode)
{
    char line[2048];
    snprintf(line, sizeof line, "purchase finish %lld, error %d:", (long long) requestId, errorCode);
    int n = (*env)->GetArrayLength(env, ids);
    jint *st = (*env)->GetIntArrayElements(env, states, NULL);
    for (int i = 0; i < n; i++) {
        char state[16];
        strncat(line, " ", sizeof line - strlen(line) - 1);
        append_string(env, line, sizeof line, ids, i);
        snprintf(state, sizeof state, "=%d", st[i]);   /* 1 purchased, 2 restored, 0 not paid */
        strncat(line, state, sizeof line - strlen(line) - 1);
    }
    (*env)->ReleaseIntArrayElements(env, states, st, JNI_ABORT);
    log_result(env, "%s", line);
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onPurchaseRequestProductInfoFinish(JNIEnv *env, jclass cls,
        jobjectArray ids, jobjectArray titles, jobjectArray prices, jbooleanArray purchased, jlong requestId)
{
    char line[2048];
    snprintf(line, sizeof line, "product info %lld:", (long long) requestId);
    int n = (*env)->GetArrayLength(env, ids);
    for (int i = 0; i < n; i++) {
        strncat(line, " ", sizeof line - strlen(line) - 1);
        append_string(env, line, sizeof line, ids, i);
        strncat(line, "=", sizeof line - strlen(line) - 1);
        append_string(env, line, sizeof line, titles, i);
        strncat(line, "/", sizeof line - strlen(line) - 1);
        append_string(env, line, sizeof line, prices, i);
    }
    log_result(env, "%s", line);
}
JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onReceiveLocalNotification(JNIEnv *env, jclass cls, jint tag)
{
    engine_log("local notification: %d", (int) tag);
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onReceivePushNotification(JNIEnv *env, jclass cls, jstring id)
{
    const char *p = (*env)->GetStringUTFChars(env, id, NULL);
    engine_log("push notification: %s", p);
    (*env)->ReleaseStringUTFChars(env, id, p);
}

/* ---- Game services, notifications and the network helpers ---- */

/* the engine's log: each line on stdout and in <storage>/engine.log */
static void engine_log(const char *fmt, ...)
{
    char line[2048];
    va_list args;
    va_start(args, fmt);
    vsnprintf(line, sizeof(line), fmt, args);
    va_end(args);
    printf("[engine] %s\n", line);
    fflush(stdout);
    FILE *f = log_path[0] ? fopen(log_path, "a") : NULL;
    if (f != NULL) {
        fprintf(f, "%s\n", line);
        fclose(f);
    }
}

/* the first text of a Java string, for the log (NULL as "null") */
static void log_with_string(JNIEnv *env, const char *fmt, jstring s, long long n1, long long n2)
{
    const char *c = s != NULL ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
    engine_log(fmt, c, n1, n2);
    if (s != NULL) (*env)->ReleaseStringUTFChars(env, s, c);
}

static void log_bytes(JNIEnv *env, const char *what, long long id, jbyteArray data, jint length)
{
    jbyte *b = data != NULL ? (*env)->GetByteArrayElements(env, data, NULL) : NULL;
    engine_log("%s (%lld): %d bytes: %.*s", what, id, (int) length, b != NULL ? (int) (length < 200 ? length : 200) : 0,
               b != NULL ? (const char *) b : "");
    if (b != NULL) (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
}

/* once the game runs: ask for push registration and notification state, check the game services sign-in */
static void on_game_started(JNIEnv *env)
{
    jclass cls = (*env)->FindClass(env, "com/evriren/AMTActivity");
    jmethodID get = (*env)->GetStaticMethodID(env, cls, "getActiveInstance", "()Lcom/evriren/AMTActivity;");
    jobject activity = (*env)->CallStaticObjectMethod(env, cls, get);
    if (activity == NULL) return;
    jmethodID m = (*env)->GetMethodID(env, cls, "getEventHandlerInstance", "()Lcom/evriren/notifications/NotificationCenter;");
    jobject events = (*env)->CallObjectMethod(env, activity, m);
    if (events != NULL) {
        jclass ec = (*env)->GetObjectClass(env, events);
        (*env)->CallVoidMethod(env, events, (*env)->GetMethodID(env, ec, "setNotificationAvailabilityCallback", "(J)V"), (jlong) 1);
        (*env)->CallBooleanMethod(env, events, (*env)->GetMethodID(env, ec, "push_register", "(J)Z"), (jlong) 2);
    }
    m = (*env)->GetMethodID(env, cls, "getAccountProvider", "()Lapp/gamecenter/GameServices;");
    jobject services = (*env)->CallObjectMethod(env, activity, m);
    if (services != NULL) {
        jclass sc = (*env)->FindClass(env, "app/gamecenter/GameServices");
        (*env)->CallVoidMethod(env, services, (*env)->GetMethodID(env, sc, "setCallbackToken", "(J)V"), (jlong) 3);
        (*env)->CallBooleanMethod(env, services, (*env)->GetMethodID(env, sc, "checkAuthenticated", "()Z"));
    }
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onRegisterPushNotification(JNIEnv *env, jclass cls, jboolean success,
        jstring token, jlong id)
{
    log_with_string(env, success ? "push registered: %s (%lld)" : "push registration failed: %s (%lld)", token, id, 0);
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onNotificationAvailabilityChanged(JNIEnv *env, jclass cls,
        jboolean available, jlong id)
{
    engine_log("notifications %s (%lld)", available ? "allowed" : "not allowed", (long long) id);
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onGameCenterLoggedInStatusChanged(JNIEnv *env, jclass cls,
        jboolean loggedIn, jboolean cancelled, jlong id)
{
    engine_log("game center: %s%s (%lld)", loggedIn ? "signed in" : "signed out", cancelled ? ", cancelled" : "",
               (long long) id);
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onGameCenterLoadAchievementsComplete(JNIEnv *env, jclass cls,
        jboolean success, jobjectArray ids, jobjectArray titles, jobjectArray descriptions, jdoubleArray percents,
        jbooleanArray unlocked, jbooleanArray hidden, jlong id)
{
    jsize n = (*env)->GetArrayLength(env, ids);
    engine_log("achievements %s (%lld): %d", success ? "loaded" : "not loaded", (long long) id, (int) n);
    jdouble *p = (*env)->GetDoubleArrayElements(env, percents, NULL);
    jboolean *u = (*env)->GetBooleanArrayElements(env, unlocked, NULL);
    for (jsize i = 0; i < n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, ids, i);
        log_with_string(env, "achievement %s: %lld%%, unlocked %lld", s, (long long) (p[i] * 100), (long long) u[i]);
        (*env)->DeleteLocalRef(env, s);
    }
    (*env)->ReleaseBooleanArrayElements(env, unlocked, u, JNI_ABORT);
    (*env)->ReleaseDoubleArrayElements(env, percents, p, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onGameCenterAchievementUpdated(JNIEnv *env, jclass cls,
        jboolean success, jstring achievementId, jlong id)
{
    log_with_string(env, success ? "achievement %s updated (%lld)" : "achievement %s not updated (%lld)", achievementId, id, 0);
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onGameCenterSaveGameFinished(JNIEnv *env, jclass cls,
        jboolean success, jstring name, jlong id)
{
    log_with_string(env, success ? "game %s saved (%lld)" : "game %s not saved (%lld)", name, id, 0);
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onGameCenterLoadGameFinished(JNIEnv *env, jclass cls,
        jbyteArray data, jstring name, jlong id)
{
    if (data == NULL) { log_with_string(env, "game %s not loaded (%lld)", name, id, 0); return; }
    log_bytes(env, "game loaded", id, data, (*env)->GetArrayLength(env, data));
}

JNIEXPORT jboolean JNICALL Java_com_evriren_AMTRoot_onDownloadProgress(JNIEnv *env, jclass cls, jstring url,
        jlong id, jint percent, jint downloaded)
{
    engine_log("download progress (%lld): %d%%, %d bytes", (long long) id, (int) percent, (int) downloaded);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_evriren_AMTRoot_onDownloadStreaming(JNIEnv *env, jclass cls, jstring url,
        jlong id, jbyteArray data, jint length)
{
    log_bytes(env, "download chunk", id, data, length);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onDownloadComplete(JNIEnv *env, jclass cls, jstring url,
        jlong id, jbyteArray data, jint length)
{
    log_bytes(env, "download complete", id, data, length);
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onSendComplete(JNIEnv *env, jclass cls, jbyteArray response,
        jint size, jlong id)
{
    log_bytes(env, "upload complete", id, response, size);
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onRequestDataSizeComplete(JNIEnv *env, jclass cls, jstring url,
        jlong id, jint size)
{
    log_with_string(env, "size of %s (%lld): %lld bytes", url, id, size);
}

/* Game server requests: the engine sends each to the game server, whose address the setting
 * heroes.of.war.game_server_url names (http://host:port), as a POST of its "key|value|..."
 * parameters to the request's path, and hands the reply to app.ads.GsRequests.completeRequest on a
 * later frame. */
#define MAX_GS_REQUESTS 16
static struct { jlong id; char *uri; char *params; } gs_requests[MAX_GS_REQUESTS];
static int gs_request_count = 0;
static jlong gs_last_id = 0;

static char *gs_url(JNIEnv *env)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "heroes.of.war.game_server_url");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, key);
    if (value == NULL) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, value, NULL);
    char *url = strdup(c);
    (*env)->ReleaseStringUTFChars(env, value, c);
    return url;
}

JNIEXPORT jlong JNICALL Java_com_evriren_AMTRoot_createGSQueue(JNIEnv *env, jclass cls, jint minOp, jboolean hasMax,
        jint maxOp, jint maxQueued, jboolean trace)
{
    return ++gs_last_id;
}

/* the stand-in's queues hold no state of their own: a removed queue's waiting requests are still answered */
JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_removeGSQueue(JNIEnv *env, jclass cls, jlong queue) { }

/* 0 when the request is refused: no game server is set or too many requests wait */
JNIEXPORT jlong JNICALL Java_com_evriren_AMTRoot_makeGSRequest(JNIEnv *env, jclass cls, jstring uri, jstring params,
        jlong queue)
{
    char *url = gs_url(env);
    if (url == NULL || gs_request_count == MAX_GS_REQUESTS) { free(url); return 0; }
    free(url);
    const char *u = (*env)->GetStringUTFChars(env, uri, NULL);
    const char *p = params != NULL ? (*env)->GetStringUTFChars(env, params, NULL) : "";
    gs_requests[gs_request_count].id = ++gs_last_id;
    gs_requests[gs_request_count].uri = strdup(u);
    gs_requests[gs_request_count].params = strdup(p);
    gs_request_count++;
    (*env)->ReleaseStringUTFChars(env, uri, u);
    if (params != NULL) (*env)->ReleaseStringUTFChars(env, params, p);
    return gs_last_id;
}

/* one HTTP/1.0 POST; the reply's status in *code and its body (malloc'd) returned, NULL when unreachable */
static char *http_post(const char *base, const char *path, const char *body, int *code)
{
    char host[256] = "", port[16] = "80";
    const char *h = strstr(base, "://");
    h = h != NULL ? h + 3 : base;
    size_t n = strcspn(h, ":/");
    if (n == 0 || n >= sizeof(host)) return NULL;
    memcpy(host, h, n);
    host[n] = 0;
    if (h[n] == ':') snprintf(port, sizeof(port), "%.*s", (int) strcspn(h + n + 1, "/"), h + n + 1);
    struct addrinfo hints = { 0 }, *addr;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, port, &hints, &addr) != 0) return NULL;
    int fd = socket(addr->ai_family, addr->ai_socktype, addr->ai_protocol);
    if (fd < 0 || connect(fd, addr->ai_addr, addr->ai_addrlen) != 0) {
        if (fd >= 0) close(fd);
        freeaddrinfo(addr);
        return NULL;
    }
    freeaddrinfo(addr);
    char head[1024];
    int len = snprintf(head, sizeof(head), "POST %s HTTP/1.0\r\nHost: %s\r\nContent-Type: text/plain\r\n"
                       "Content-Length: %d\r\n\r\n", path, host, (int) strlen(body));
    if (write(fd, head, len) != len || write(fd, body, strlen(body)) != (ssize_t) strlen(body)) { close(fd); return NULL; }
    size_t size = 0, cap = 4096;
    char *reply = malloc(cap);
    ssize_t r;
    while ((r = read(fd, reply + size, cap - size - 1)) > 0) {
        size += r;
        if (size + 1 == cap) reply = realloc(reply, cap *= 2);
    }
    close(fd);
    reply[size] = 0;
    char *start = strstr(reply, "\r\n\r\n");
    if (sscanf(reply, "HTTP/%*s %d", code) != 1 || start == NULL) { free(reply); return NULL; }
    char *result = strdup(start + 4);
    free(reply);
    return result;
}

static void serve_gs_requests(JNIEnv *env)
{
    if (gs_request_count == 0) return;
    jclass gs = (*env)->FindClass(env, "app/ads/GsRequests");
    jmethodID complete = gs != NULL ? (*env)->GetStaticMethodID(env, gs, "completeRequest",
            "(JZLjava/lang/String;ILjava/lang/String;)V") : NULL;
    char *url = gs_url(env);
    for (int i = 0; i < gs_request_count; i++) {
        int code = 0;
        char *body = url != NULL ? http_post(url, gs_requests[i].uri, gs_requests[i].params, &code) : NULL;
        engine_log("game server request %s (%lld): %d", gs_requests[i].uri, (long long) gs_requests[i].id, code);
        if (complete != NULL) {
            jstring b = (*env)->NewStringUTF(env, body != NULL ? body : "");
            char error[64] = "";
            if (body == NULL) snprintf(error, sizeof(error), "game server unreachable");
            else if (code != 200) snprintf(error, sizeof(error), "HTTP %d", code);
            jstring e = (*env)->NewStringUTF(env, error);
            (*env)->CallStaticVoidMethod(env, gs, complete, gs_requests[i].id, (jboolean) (body != NULL && code == 200),
                                         b, (jint) code, e);
            (*env)->DeleteLocalRef(env, b);
            (*env)->DeleteLocalRef(env, e);
        }
        free(body);
        free(gs_requests[i].uri);
        free(gs_requests[i].params);
    }
    gs_request_count = 0;
    free(url);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

/* ---- The expansion files that the launcher's loading helper finds ---- */
static void log_expansion_files(JNIEnv *env)
{
    jclass cls = (*env)->FindClass(env, "com/evriren/AMTActivity");
    jmethodID get = (*env)->GetStaticMethodID(env, cls, "getActiveInstance", "()Lcom/evriren/AMTActivity;");
    jobject activity = (*env)->CallStaticObjectMethod(env, cls, get);
    jfieldID f = (*env)->GetFieldID(env, cls, "loadingHelper", "Lcom/evriren/expansion/ExpansionPackManager;");
    jobject helper = activity != NULL ? (*env)->GetObjectField(env, activity, f) : NULL;
    if (helper == NULL) { engine_log("expansion files: no loading helper"); return; }
    jclass hc = (*env)->GetObjectClass(env, helper);
    jmethodID path = (*env)->GetMethodID(env, hc, "getExpansionFilePath", "(Z)Ljava/lang/String;");
    char main_path[1024], patch_path[1024];
    chars(env, (jstring) (*env)->CallObjectMethod(env, helper, path, JNI_TRUE), main_path, sizeof(main_path));
    chars(env, (jstring) (*env)->CallObjectMethod(env, helper, path, JNI_FALSE), patch_path, sizeof(patch_path));
    engine_log("expansion files: main \"%s\", patch \"%s\"", main_path, patch_path);
}
