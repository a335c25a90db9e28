/*
 * Stand-in for libshalou-jni.so (the native Apple-USB link of com.syteno.library.JniUtil, not to be
 * had). Written from JniUtil's native methods and the Java callbacks it offers. startService runs one
 * service thread; each request frame handed to transferProtocol (SHALOU magic, big-endian length,
 * JSON, big-endian CRC-32) is answered on that thread with a response frame, given back through
 * JNICallJavaTransferProtocolCxxJava in pieces of at most 512 bytes as the USB link delivers them.
 * sytenoDeviceConnect asks for the device's file descriptor through JNICallJavaSum and reaches the
 * iPhone over it (frames of big-endian length + JSON: GetValue, Pair, Install), as the box reaches
 * the iPhone on its cable: the phone's identity is what it answers to GetValue, and its UDID must be
 * the USB serial number the app passes. On connect the link reports the phone as the box does
 * (DeviceAppendResponse, then the trust status; once trusted, DeviceVerifyStatusResponse), asks the
 * phone to pair until its user taps Trust, and answers the connect, trust, ready, verify-status,
 * verify and install requests; an install reads the file at the request's filePath and sends it to
 * the phone in parts, reporting each part's progress. The file descriptor stays the app's: it is
 * never closed here.
 */
#include <errno.h>
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define PIECE 512
#define INSTALL_PARTS 5

enum job { REQUEST, CONNECT, DISCONNECT };

typedef struct request {
    enum job job;
    char *json;                 /* the request; for CONNECT the USB serial number */
    int fd;
    struct request *next;
} request;

static JavaVM *vm;
static jobject util;            /* the JniUtil whose service runs */
static jmethodID transfer_cb, log_cb, fd_cb;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t queued = PTHREAD_COND_INITIALIZER;
static request *head, *tail;
static int started;
/* The connected phone, used by the service thread only. */
static int phone = -1;          /* the link's file descriptor; -1 = no phone */
static int trusted;
static char udid[64], product_type[64], product_version[32], build_version[32], serial_number[64], imei[32];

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

/* The string value of a key anywhere in a JSON text (simple escapes undone), or "" when it has none. */
static void json_string(const char *json, const char *key, char *out, size_t size) {
    char quoted[64];
    size_t n = 0;
    out[0] = 0;
    snprintf(quoted, sizeof quoted, "\"%s\"", key);
    const char *p = strstr(json, quoted);
    if (p == NULL || (p = strchr(p + strlen(quoted), ':')) == NULL) return;
    while (*++p == ' ') {}
    if (*p != '"') return;
    for (p++; *p && *p != '"' && n + 1 < size; p++) {
        if (*p == '\\' && p[1] == 'u') {
            unsigned int c;
            if (sscanf(p + 2, "%4x", &c) != 1) return;
            out[n++] = (char) c;
            p += 5;
        } else {
            if (*p == '\\') p++;
            out[n++] = *p;
        }
    }
    out[n] = 0;
}

/* The number value of a key anywhere in a JSON text, or -1 when it has none. */
static long json_number(const char *json, const char *key) {
    char quoted[64];
    snprintf(quoted, sizeof quoted, "\"%s\"", key);
    const char *p = strstr(json, quoted);
    if (p == NULL || (p = strchr(p + strlen(quoted), ':')) == NULL) return -1;
    char *end;
    long v = strtol(p + 1, &end, 10);
    return end == p + 1 ? -1 : v;
}

static int io_all(int fd, unsigned char *p, size_t n, int writing) {
    while (n > 0) {
        ssize_t k = writing ? write(fd, p, n) : read(fd, p, n);
        if (k < 0 && errno == EINTR) continue;
        if (k <= 0) return -1;
        p += k;
        n -= (size_t) k;
    }
    return 0;
}

static int link_send(int fd, const void *data, size_t n) {
    unsigned char len[4];
    put_be32(len, (unsigned long) n);
    return io_all(fd, len, 4, 1) == 0 ? io_all(fd, (unsigned char *) data, n, 1) : -1;
}

/* Sends a frame to the phone and reads its answer (malloc'd), or NULL when the phone is gone. */
static char *link_exchange(int fd, const void *data, size_t n) {
    unsigned char len[4];
    if (link_send(fd, data, n) != 0 || io_all(fd, len, 4, 0) != 0) return NULL;
    unsigned long size = get_be32(len);
    char *answer = size < (16UL << 20) ? malloc(size + 1) : NULL;
    if (answer == NULL || io_all(fd, (unsigned char *) answer, size, 0) != 0) {
        free(answer);
        return NULL;
    }
    answer[size] = 0;
    return answer;
}

static char *link_request(int fd, const char *json) {
    return link_exchange(fd, json, strlen(json));
}

/* One message to the app: STATUS 0 with INFO, or STATUS 1 with the failure's EXPLAIN when info is NULL. */
static void send_message(JNIEnv *env, const char *type, const char *info, const char *failure) {
    size_t n = strlen(type) + strlen(udid) + (info ? strlen(info) : strlen(failure)) + 96;
    char *body = malloc(n);
    if (info != NULL) {
        snprintf(body, n, "{\"TYPE\":\"%s\",\"STATUS\":0,\"EXPLAIN\":\"SUCCESS\",\"UDID\":\"%s\",\"INFO\":%s}", type, udid, info);
    } else {
        snprintf(body, n, "{\"TYPE\":\"%s\",\"STATUS\":1,\"EXPLAIN\":\"%s\",\"UDID\":\"%s\"}", type, failure, udid);
    }
    n = strlen(body);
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
    free(body);
}

/* The phone left the link: it is reported removed. */
static void phone_gone(JNIEnv *env) {
    if (phone < 0) return;
    phone = -1;
    trusted = 0;
    send_message(env, "DeviceRemoveResponse", "{\"ConnectStatus\":0}", NULL);
    udid[0] = 0;
}

/* Asks the phone to pair; once its user has trusted this host, that is reported. */
static void pair(JNIEnv *env) {
    char *answer = link_request(phone, "{\"Request\":\"Pair\"}");
    if (answer == NULL) {
        phone_gone(env);
        return;
    }
    if (strstr(answer, "\"Error\"") == NULL) {
        trusted = 1;
        send_message(env, "DeviceTrustStatusResponse", "{\"TrustStatus\":0}", NULL);
        send_message(env, "DeviceVerifyStatusResponse", "{\"VerifyStatus\":true}", NULL);
    }
    free(answer);
}

/* The device on the file descriptor: an iPhone whose UDID is the USB serial number is connected. */
static void connect_phone(JNIEnv *env, int fd, const char *usb_serial) {
    struct stat st;
    /* a device file (the phone's link is a socket here); anything else, such as a pipe, is no phone */
    int link = fd >= 0 && fstat(fd, &st) == 0 && (S_ISCHR(st.st_mode) || S_ISSOCK(st.st_mode));
    char *values = link ? link_request(fd, "{\"Request\":\"GetValue\"}") : NULL;
    char id[64], line[256];
    size_t k = 0;
    if (values != NULL) json_string(values, "UniqueDeviceID", id, sizeof id);
    for (size_t i = 0; values != NULL && id[i]; i++) {
        if (id[i] != '-') id[k++] = id[i];
    }
    if (values == NULL || k == 0 || (id[k] = 0, strcmp(id, usb_serial) != 0)) {
        snprintf(line, sizeof line, "device %s: no iPhone on the link", usb_serial);
        log_line(env, util, line);
        free(values);
        return;
    }
    json_string(values, "UniqueDeviceID", id, sizeof id);
    if (strcmp(id, udid) != 0) phone_gone(env); /* another phone: the one before is gone */
    phone = fd;
    trusted = 0;
    snprintf(udid, sizeof udid, "%s", id);
    json_string(values, "ProductType", product_type, sizeof product_type);
    json_string(values, "ProductVersion", product_version, sizeof product_version);
    json_string(values, "BuildVersion", build_version, sizeof build_version);
    json_string(values, "SerialNumber", serial_number, sizeof serial_number);
    json_string(values, "InternationalMobileEquipmentIdentity", imei, sizeof imei);
    free(values);
    snprintf(line, sizeof line, "device %s connected: %s, iOS %s", udid, product_type, product_version);
    log_line(env, util, line);
    send_message(env, "DeviceAppendResponse", "{\"ConnectStatus\":1}", NULL);
    pair(env);
    if (phone >= 0 && !trusted) {
        send_message(env, "DeviceTrustStatusResponse", "{\"TrustStatus\":2}", NULL);
    }
}

/* The phone's base device info, as the box gives it for a verify request. */
static void verify(JNIEnv *env) {
    int major = 0, minor = 0, revision = 0;
    char info[1024];
    sscanf(product_version, "%d.%d.%d", &major, &minor, &revision);
    snprintf(info, sizeof info, "{\"DeviceInfo\":{\"Basic\":{\"ProductType\":\"%s\",\"UDID\":\"%s\",\"IMEI\":\"%s\","
             "\"SerialNumber\":\"%s\",\"ActivateStatus\":true,\"RootStatus\":false},\"Version\":{\"Build\":\"%s\","
             "\"Major\":%d,\"Minor\":%d,\"Revision\":%d}},\"Score\":100,\"Status\":\"PASS\",\"CompareArray\":[{"
             "\"Type\":\"NAME\",\"Name\":\"型号\",\"Status\":\"1\",\"SValue\":\"%s\",\"RValue\":\"%s\"}],"
             "\"Online\":true,\"Message\":\"\"}", product_type, udid, imei, serial_number, build_version,
             major, minor, revision, product_type, product_type);
    send_message(env, "DeviceVerifyResponse", info, NULL);
}

/* Installs the package at the request's filePath on the phone, reporting the progress of each part. */
static void install(JNIEnv *env, const char *json) {
    static const char *type = "DeviceApplicationInstallResponse";
    char path[1024], start[64];
    json_string(json, "filePath", path, sizeof path);
    FILE *f = phone < 0 || !trusted || path[0] == 0 ? NULL : fopen(path, "rb");
    if (f == NULL) {
        send_message(env, type, NULL, phone < 0 ? "NO DEVICE" : !trusted ? "NOT TRUSTED" : "NO FILE");
        return;
    }
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    fseek(f, 0, SEEK_SET);
    unsigned char *data = malloc(size > 0 ? (size_t) size : 1);
    size_t got = fread(data, 1, (size_t) size, f);
    fclose(f);
    snprintf(start, sizeof start, "{\"Request\":\"Install\",\"Size\":%ld}", size);
    char *answer = size > 0 && got == (size_t) size ? link_request(phone, start) : NULL;
    for (int part = 0; answer != NULL && strstr(answer, "\"Error\"") == NULL && part < INSTALL_PARTS; part++) {
        size_t from = (size_t) size * part / INSTALL_PARTS, to = (size_t) size * (part + 1) / INSTALL_PARTS;
        free(answer);
        answer = link_exchange(phone, data + from, to - from);
        long percent = answer == NULL ? -1 : json_number(answer, "PercentComplete");
        if (percent >= 0) {
            char progress[48];
            snprintf(progress, sizeof progress, "{\"progress\":\"%ld\"}", percent);
            send_message(env, type, progress, NULL);
        }
    }
    if (answer == NULL || strstr(answer, "\"Error\"") != NULL) {
        send_message(env, type, NULL, answer == NULL ? "INSTALL FAILED" : "REFUSED");
    }
    free(answer);
    free(data);
}

/* The answer to one request of the app. */
static void answer(JNIEnv *env, const char *json) {
    char type[128], response[160];
    json_string(json, "TYPE", type, sizeof type);
    size_t len = strlen(type);
    if (len > 7 && strcmp(type + len - 7, "Request") == 0) {
        snprintf(response, sizeof response, "%.*sResponse", (int) (len - 7), type);
    } else {
        snprintf(response, sizeof response, "%s", type);
    }
    int connected = phone >= 0;
    if (strcmp(type, "DeviceConnectStatusRequest") == 0) {
        send_message(env, response, connected ? "{\"ConnectStatus\":1}" : "{\"ConnectStatus\":0}", NULL);
    } else if (!connected) {
        send_message(env, response, NULL, "NO DEVICE");
    } else if (strcmp(type, "DeviceTrustStatusRequest") == 0) {
        send_message(env, response, trusted ? "{\"TrustStatus\":0}" : "{\"TrustStatus\":2}", NULL);
    } else if (strcmp(type, "DeviceReadyStatusRequest") == 0) {
        send_message(env, response, "{\"InitStatus\":1}", NULL);
    } else if (strcmp(type, "DeviceVerifyStatusRequest") == 0) {
        send_message(env, response, trusted ? "{\"VerifyStatus\":true}" : "{\"VerifyStatus\":false}", NULL);
    } else if (strcmp(type, "DeviceVerifyRequest") == 0) {
        if (trusted) verify(env); else send_message(env, response, NULL, "DEVICE NOT READY");
    } else if (strcmp(type, "DeviceApplicationInstallRequest") == 0) {
        install(env, json);
    } else {
        send_message(env, response, NULL, "UNSUPPORTED");
    }
}

static void enqueue(enum job job, const char *text, int fd) {
    request *r = malloc(sizeof *r);
    r->job = job;
    r->json = strdup(text);
    r->fd = fd;
    r->next = NULL;
    pthread_mutex_lock(&lock);
    if (tail != NULL) tail->next = r; else head = r;
    tail = r;
    pthread_cond_signal(&queued);
    pthread_mutex_unlock(&lock);
}

/* The UDID without its dash, as the phone's USB serial number has it. */
static int is_phone(const char *usb_serial) {
    char id[64];
    size_t k = 0;
    for (size_t i = 0; udid[i] && k + 1 < sizeof id; i++) {
        if (udid[i] != '-') id[k++] = udid[i];
    }
    id[k] = 0;
    return phone >= 0 && strcmp(id, usb_serial) == 0;
}

static void *service(void *arg) {
    (void) arg;
    JNIEnv *env;
    if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL) != JNI_OK) return NULL;
    log_line(env, util, "shalou service started");
    for (;;) {
        pthread_mutex_lock(&lock);
        while (head == NULL) {
            /* while the phone waits for its user's Trust, it is asked again every 200 ms */
            struct timespec until;
            clock_gettime(CLOCK_REALTIME, &until);
            until.tv_nsec += 200000000L;
            if (until.tv_nsec >= 1000000000L) {
                until.tv_sec++;
                until.tv_nsec -= 1000000000L;
            }
            if (pthread_cond_timedwait(&queued, &lock, &until) == ETIMEDOUT && head == NULL && phone >= 0 && !trusted) break;
        }
        request *r = head;
        if (r != NULL) {
            head = r->next;
            if (head == NULL) tail = NULL;
        }
        pthread_mutex_unlock(&lock);
        if (r == NULL) {
            pair(env);
            continue;
        }
        if (r->job == CONNECT) {
            connect_phone(env, r->fd, r->json);
        } else if (r->job == DISCONNECT) {
            if (is_phone(r->json)) phone_gone(env);
        } else {
            answer(env, r->json);
        }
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
    frame[10 + len] = 0; /* the CRC's first byte: it is read already */
    enqueue(REQUEST, (const char *) frame + 10, -1);
    free(frame);
}

JNIEXPORT void JNICALL Java_com_syteno_library_JniUtil_sytenoDeviceConnect(JNIEnv *env, jobject thiz, jstring name, jstring serial_number) {
    (void) name;
    jint fd = (*env)->CallIntMethod(env, thiz, fd_cb, 0, 0);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        fd = -1;
    }
    const char *s = (*env)->GetStringUTFChars(env, serial_number, NULL);
    if (fd < 0) {
        char line[256];
        snprintf(line, sizeof line, "device %s: no file descriptor", s);
        log_line(env, thiz, line);
    } else {
        enqueue(CONNECT, s, fd);
    }
    (*env)->ReleaseStringUTFChars(env, serial_number, s);
}

JNIEXPORT void JNICALL Java_com_syteno_library_JniUtil_sytenoDeviceDisconnect(JNIEnv *env, jobject thiz, jstring name, jstring serial_number) {
    (void) name;
    const char *s = (*env)->GetStringUTFChars(env, serial_number, NULL);
    enqueue(DISCONNECT, s, -1);
    (*env)->ReleaseStringUTFChars(env, serial_number, s);
    log_line(env, thiz, "device disconnected");
}
