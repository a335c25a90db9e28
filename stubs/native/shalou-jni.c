/*
 * Stand-in for libshalou-jni.so (the native Apple-USB link of com.syteno.library.JniUtil, not to be
 * had), together with the iPhone it would reach. Written from JniUtil's native methods and the Java
 * callbacks it offers. startService runs one service thread; each request frame handed to
 * transferProtocol (SHALOU magic, big-endian length, JSON, big-endian CRC-32) is answered on that
 * thread with a response frame, given back through JNICallJavaTransferProtocolCxxJava in pieces of
 * at most 512 bytes as the USB link delivers them. The phone answers the status requests (connect,
 * trust, ready) for the device connected through sytenoDeviceConnect, whose file descriptor it asks
 * for through JNICallJavaSum; any other request gets STATUS 1.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define PIECE 512

typedef struct request {
    char *json;
    struct request *next;
} request;

static JavaVM *vm;
static jobject util;            /* the JniUtil whose service runs */
static jmethodID transfer_cb, log_cb, fd_cb;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t queued = PTHREAD_COND_INITIALIZER;
static request *head, *tail;
static int started;
static char serial[128];        /* the connected phone's serial number; empty = none */

static unsigned long crc32_of(const unsigned char *p, size_t n) {
    unsigned long c = 0xFFFFFFFFUL;
    for (size_t i = 0; i < n; i++) {
        c ^= p[i];
        for (int k = 0; k < 8; k++) c = (c >> 1) ^ (0xEDB88320UL & (0UL - (c & 1)));
    }
    return c ^ 0xFFFFFFFFUL;
}

static void put_be32(unsigned char *p, unsigned long v) {
    p[0] = (unsigned char) (v >> 24);
    p[1] = (unsigned char) (v >> 16);
    p[2] = (unsigned char) (v >> 8);
    p[3] = (unsigned char) v;
}

static unsigned long get_be32(const unsigned char *p) {
    return ((unsigned long) p[0] << 24) | ((unsigned long) p[1] << 16) | ((unsigned long) p[2] << 8) | p[3];
}

static void send_bytes(JNIEnv *env, jobject target, jmethodID method, const unsigned char *data, size_t n) {
    jbyteArray array = (*env)->NewByteArray(env, (jsize) n);
    (*env)->SetByteArrayRegion(env, array, 0, (jsize) n, (const jbyte *) data);
    (*env)->CallVoidMethod(env, target, method, array);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env); /* printed and cleared, as an uncaught callback error */
    }
    (*env)->DeleteLocalRef(env, array);
}

static void log_line(JNIEnv *env, jobject target, const char *text) {
    send_bytes(env, target, log_cb, (const unsigned char *) text, strlen(text));
}

/* The value of "TYPE" in a request's JSON, or "" when it has none. */
static void request_type(const char *json, char *out, size_t size) {
    out[0] = 0;
    const char *p = strstr(json, "\"TYPE\"");
    if (p == NULL) return;
    p = strchr(p + 6, ':');
    if (p == NULL) return;
    p = strchr(p, '"');
    if (p == NULL) return;
    const char *end = strchr(++p, '"');
    if (end == NULL || (size_t) (end - p) >= size) return;
    memcpy(out, p, (size_t) (end - p));
    out[end - p] = 0;
}

/* The phone's answer to one request, as JSON. */
static void answer_json(const char *json, char *out, size_t size) {
    char type[128], response[160];
    request_type(json, type, sizeof type);
    size_t len = strlen(type);
    if (len > 7 && strcmp(type + len - 7, "Request") == 0) {
        snprintf(response, sizeof response, "%.*sResponse", (int) (len - 7), type);
    } else {
        snprintf(response, sizeof response, "%s", type);
    }
    pthread_mutex_lock(&lock);
    char udid[128];
    snprintf(udid, sizeof udid, "%s", serial);
    pthread_mutex_unlock(&lock);
    int connected = udid[0] != 0;
    const char *info = NULL;
    if (strcmp(type, "DeviceConnectStatusRequest") == 0) {
        info = connected ? "{\"ConnectStatus\":1}" : "{\"ConnectStatus\":0}";
    } else if (connected && strcmp(type, "DeviceTrustStatusRequest") == 0) {
        info = "{\"TrustStatus\":0}";
    } else if (connected && strcmp(type, "DeviceReadyStatusRequest") == 0) {
        info = "{\"InitStatus\":1}";
    }
    if (info != NULL) {
        snprintf(out, size, "{\"TYPE\":\"%s\",\"UDID\":\"%s\",\"STATUS\":0,\"EXPLAIN\":\"\",\"INFO\":%s}",
                 response, udid, info);
    } else {
        snprintf(out, size, "{\"TYPE\":\"%s\",\"UDID\":\"%s\",\"STATUS\":1,\"EXPLAIN\":\"%s\"}", response, udid,
                 connected ? "not supported" : "no device");
    }
}

static void answer(JNIEnv *env, const char *json) {
    char body[1024];
    answer_json(json, body, sizeof body);
    size_t n = strlen(body);
    unsigned char *frame = malloc(n + 14);
    memcpy(frame, "SHALOU", 6);
    put_be32(frame + 6, (unsigned long) n);
    memcpy(frame + 10, body, n);
    put_be32(frame + 10 + n, crc32_of((const unsigned char *) body, n));
    for (size_t off = 0; off < n + 14; off += PIECE) {
        size_t piece = n + 14 - off < PIECE ? n + 14 - off : PIECE;
        send_bytes(env, util, transfer_cb, frame + off, piece);
    }
    free(frame);
}

static void *service(void *arg) {
    (void) arg;
    JNIEnv *env;
    if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL) != JNI_OK) return NULL;
    log_line(env, util, "shalou service started");
    for (;;) {
        pthread_mutex_lock(&lock);
        while (head == NULL) pthread_cond_wait(&queued, &lock);
        request *r = head;
        head = r->next;
        if (head == NULL) tail = NULL;
        pthread_mutex_unlock(&lock);
        answer(env, r->json);
        free(r->json);
        free(r);
    }
    return NULL;
}

static void keep_dir(JNIEnv *env, jobject thiz, jstring dir, const char *what) {
    const char *path = (*env)->GetStringUTFChars(env, dir, NULL);
    char line[512];
    snprintf(line, sizeof line, "%s directory %s", what, path);
    (*env)->ReleaseStringUTFChars(env, dir, path);
    log_line(env, thiz, line);
}

static void find_callbacks(JNIEnv *env, jobject thiz) {
    if (log_cb != NULL) return;
    jclass cls = (*env)->GetObjectClass(env, thiz);
    transfer_cb = (*env)->GetMethodID(env, cls, "JNICallJavaTransferProtocolCxxJava", "([B)V");
    log_cb = (*env)->GetMethodID(env, cls, "JNICallJavaShalouLog", "([B)V");
    fd_cb = (*env)->GetMethodID(env, cls, "JNICallJavaSum", "(II)I");
}

JNIEXPORT void JNICALL Java_com_syteno_library_JniUtil_setLockdowndDirectory(JNIEnv *env, jobject thiz, jstring dir) {
    find_callbacks(env, thiz);
    keep_dir(env, thiz, dir, "lockdown");
}

JNIEXPORT void JNICALL Java_com_syteno_library_JniUtil_setResourcesDirectory(JNIEnv *env, jobject thiz, jstring dir) {
    find_callbacks(env, thiz);
    keep_dir(env, thiz, dir, "resources");
}

JNIEXPORT void JNICALL Java_com_syteno_library_JniUtil_setTempDirectory(JNIEnv *env, jobject thiz, jstring dir) {
    find_callbacks(env, thiz);
    keep_dir(env, thiz, dir, "temp");
}

JNIEXPORT void JNICALL Java_com_syteno_library_JniUtil_startService(JNIEnv *env, jobject thiz) {
    find_callbacks(env, thiz);
    pthread_mutex_lock(&lock);
    int first = !started;
    started = 1;
    pthread_mutex_unlock(&lock);
    if (!first) return;
    (*env)->GetJavaVM(env, &vm);
    util = (*env)->NewGlobalRef(env, thiz);
    pthread_t thread;
    pthread_create(&thread, NULL, service, NULL);
    pthread_detach(thread);
}

JNIEXPORT void JNICALL Java_com_syteno_library_JniUtil_xanaduPrivateFunction(JNIEnv *env, jobject thiz) {
    (void) env;
    (void) thiz;
}

JNIEXPORT void JNICALL Java_com_syteno_library_JniUtil_transferProtocol(JNIEnv *env, jobject thiz, jbyteArray data) {
    jsize n = (*env)->GetArrayLength(env, data);
    if (n < 14) return;
    unsigned char *frame = malloc((size_t) n);
    (*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *) frame);
    unsigned long len = get_be32(frame + 6);
    if (memcmp(frame, "SHALOU", 6) != 0 || len + 14 > (unsigned long) n
            || crc32_of(frame + 10, len) != get_be32(frame + 10 + len)) {
        log_line(env, thiz, "bad frame dropped");
        free(frame);
        return;
    }
    request *r = malloc(sizeof *r);
    r->json = malloc(len + 1);
    memcpy(r->json, frame + 10, len);
    r->json[len] = 0;
    r->next = NULL;
    free(frame);
    pthread_mutex_lock(&lock);
    if (tail != NULL) tail->next = r; else head = r;
    tail = r;
    pthread_cond_signal(&queued);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_syteno_library_JniUtil_sytenoDeviceConnect(JNIEnv *env, jobject thiz, jstring name, jstring serial_number) {
    (void) name;
    jint fd = (*env)->CallIntMethod(env, thiz, fd_cb, 0, 0);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        fd = -1;
    }
    const char *s = (*env)->GetStringUTFChars(env, serial_number, NULL);
    char line[256];
    pthread_mutex_lock(&lock);
    if (fd >= 0) snprintf(serial, sizeof serial, "%s", s);
    pthread_mutex_unlock(&lock);
    snprintf(line, sizeof line, fd >= 0 ? "device %s connected" : "device %s: no file descriptor", s);
    (*env)->ReleaseStringUTFChars(env, serial_number, s);
    log_line(env, thiz, line);
}

JNIEXPORT void JNICALL Java_com_syteno_library_JniUtil_sytenoDeviceDisconnect(JNIEnv *env, jobject thiz, jstring name, jstring serial_number) {
    (void) name;
    const char *s = (*env)->GetStringUTFChars(env, serial_number, NULL);
    pthread_mutex_lock(&lock);
    if (strcmp(serial, s) == 0) serial[0] = 0;
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, serial_number, s);
    log_line(env, thiz, "device disconnected");
}
