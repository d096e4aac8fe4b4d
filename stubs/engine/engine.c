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

/*
 * Game-server requests: posted at once (HTTP/1.0, body "key|value|...") to the server named by the
 * system property heroes.of.war.game_server_url ("http://host:port"); the answer goes back to
 * app.ads.GsRequests.completeRequest on the next frame. Without the setting a request is refused (id 0).
 */
#define GS_MAX 32
struct gs_reply { jlong id; int ok; int code; char *body; };
static struct gs_reply gs_replies[GS_MAX];
static int gs_count = 0;
static jlong gs_next_request = 1;
static jlong gs_next_queue = 1;

static char *system_property(JNIEnv *env, const char *name)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, name);
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, key);
    char *out = NULL;
    if (value != NULL) {
        const char *v = (*env)->GetStringUTFChars(env, value, NULL);
        out = strdup(v);
        (*env)->ReleaseStringUTFChars(env, value, v);
    }
    (*env)->DeleteLocalRef(env, key);
    (*env)->DeleteLocalRef(env, sys);
    return out;
}

/* one POST; returns the HTTP status (0 when the server can't be reached) and the body in *body */
static int http_post(const char *base, const char *uri, const char *params, char **body)
{
    char host[256], port[16] = "80";
    *body = strdup("");
    if (sscanf(base, "http://%255[^:/]:%15[0-9]", host, port) < 1) return 0;
    struct addrinfo hints = {0}, *addr;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, port, &hints, &addr) != 0) return 0;
    int fd = socket(addr->ai_family, addr->ai_socktype, addr->ai_protocol);
    int connected = fd >= 0 && connect(fd, addr->ai_addr, addr->ai_addrlen) == 0;
    freeaddrinfo(addr);
    if (!connected) { if (fd >= 0) close(fd); return 0; }
    size_t len = strlen(params);
    char *request = malloc(strlen(uri) + strlen(host) + len + 128);
    int n = sprintf(request, "POST %s HTTP/1.0\r\nHost: %s\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: %zu\r\n\r\n%s",
                    uri, host, len, params);
    int sent = write(fd, request, n) == n;
    free(request);
    size_t size = 0, cap = 4096;
    char *reply = malloc(cap);
    ssize_t r;
    while (sent && (r = read(fd, reply + size, cap - size - 1)) > 0) {
        size += r;
        if (cap - size < 2) reply = realloc(reply, cap *= 2);
    }
    reply[size] = 0;
    close(fd);
    int status = 0;
    char *text = strstr(reply, "\r\n\r\n");
    if (sscanf(reply, "HTTP/%*s %d", &status) == 1 && text != NULL) {
        free(*body);
        *body = strdup(text + 4);
    }
    free(reply);
    return status;
}

JNIEXPORT jlong JNICALL Java_com_evriren_AMTRoot_createGSQueue(JNIEnv *env, jclass cls, jint minOp, jboolean hasMax,
        jint maxOp, jint maxQueued, jboolean trace)
{
    return gs_next_queue++;
}

JNIEXPORT jlong JNICALL Java_com_evriren_AMTRoot_makeGSRequest(JNIEnv *env, jclass cls, jstring uri, jstring params,
        jlong flags)
{
    char *base = system_property(env, "heroes.of.war.game_server_url");
    if (base == NULL || gs_count == GS_MAX) { free(base); return 0; }
    const char *u = (*env)->GetStringUTFChars(env, uri, NULL);
    const char *p = (*env)->GetStringUTFChars(env, params, NULL);
    struct gs_reply *reply = &gs_replies[gs_count++];
    reply->id = gs_next_request++;
    reply->code = http_post(base, u, p, &reply->body);
    reply->ok = reply->code == 200;
    (*env)->ReleaseStringUTFChars(env, params, p);
    (*env)->ReleaseStringUTFChars(env, uri, u);
    free(base);
    return reply->id;
}

static void deliver_gs_replies(JNIEnv *env)
{
    if (gs_count == 0) return;
    jclass requests = (*env)->FindClass(env, "app/ads/GsRequests");
    jmethodID complete = (*env)->GetStaticMethodID(env, requests, "completeRequest", "(JZLjava/lang/String;ILjava/lang/String;)V");
    for (int i = 0; i < gs_count; i++) {
        struct gs_reply *reply = &gs_replies[i];
        jstring body = (*env)->NewStringUTF(env, reply->body);
        jstring error = (*env)->NewStringUTF(env, reply->ok ? "" : (reply->code ? "HTTP error" : "no connection"));
        (*env)->CallStaticVoidMethod(env, requests, complete, reply->id, (jboolean) reply->ok, body, (jint) reply->code, error);
        (*env)->DeleteLocalRef(env, error);
        (*env)->DeleteLocalRef(env, body);
        free(reply->body);
    }
    gs_count = 0;
    (*env)->DeleteLocalRef(env, requests);
}

/* one frame: the game server's answers, then while loading one launch step and its progress
   (hundredths of a percent) a frame */
JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_process(JNIEnv *env, jclass cls)
{
    if (!initialized) return;
    deliver_gs_replies(env);
    if (launch_complete) return;
    if (frame < STEP_COUNT) {
        launch_step(env, launch_steps[frame]);
        frame++;
        call_activity(env, "showLoadingProgress", "(I)V", (jint) (frame * 10000 / STEP_COUNT));
        return;
    }
    call_activity(env, "removeLoadingViewsOnUi", "()V");
    call_activity(env, "markLaunchComplete", "()V");
    launch_complete = 1;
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

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onActivate(JNIEnv *env, jclass cls) { active = 1; }
JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onDeactivate(JNIEnv *env, jclass cls) { active = 0; }
JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onResumeForeground(JNIEnv *env, jclass cls) { active = 1; }
JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onEnterBackground(JNIEnv *env, jclass cls) { active = 0; }
/* no multiplayer session runs here, so nothing keeps ticking in the background */
JNIEXPORT jint JNICALL Java_com_evriren_AMTRoot_multiplayerNeedRunInBg(JNIEnv *env, jclass cls) { return 0; }


JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onSurfaceChanged(JNIEnv *env, jclass cls, jint width, jint height)
{
    surface_width = width;
    surface_height = height;
}

JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onInputEvent(JNIEnv *env, jclass cls, jfloatArray touches,
        jint touchCount, jfloatArray pointers, jint pointerCount, jint type) { }
JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onTextEntered(JNIEnv *env, jclass cls, jstring text, jlong id,
        jboolean submit) { }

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
JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onReceiveLocalNotification(JNIEnv *env, jclass cls, jint tag) { }
JNIEXPORT void JNICALL Java_com_evriren_AMTRoot_onReceivePushNotification(JNIEnv *env, jclass cls, jstring id) { }
