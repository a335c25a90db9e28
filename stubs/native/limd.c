/*
 * Stand-in for the native LIMD library (liblimd.so, not to be had) that cn.prilero.limd.jna.LimdNative
 * binds through JNA, together with the one iPhone it would reach over USB. Written from the binding's
 * callers. The stand-in iPhone has the UDID STANDIN_UDID (its USB serial number is the same without
 * the dash); it shows the "Trust this computer?" dialog at the first pairing request and its user
 * taps Trust TRUST_DELAY_MS later. An install reads the bundle id from the IPA's Info.plist (a
 * stored, uncompressed zip entry); the access-key service runs only when the BYB app is installed
 * and gives a fresh random key through the complete callback.
 */
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define STANDIN_UDID "00008101-000A1B2C3D4E5F60"
#define BYB_BUNDLE "com.obvomex.byb-appstore"
#define TRUST_DELAY_MS 300
#define MAX_APPS 16

typedef void (*complete_callback)(const char *udid, const char *access_key);

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t stop_cond = PTHREAD_COND_INITIALIZER;
static int server_running;
static int attached;            /* a USB device was handed over and is the stand-in iPhone */
static int paired;              /* the phone's user trusted this host (kept like a pair record) */
static long long trust_asked_at; /* ms when the trust dialog was shown, 0 = not shown */
static char apps[MAX_APPS][256];
static int app_count;
static complete_callback on_complete;

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

/* Caller holds lock. */
static int is_phone(const char *udid) {
    return attached && udid != NULL && strcmp(udid, STANDIN_UDID) == 0;
}

/* Caller holds lock. */
static int has_app(const char *bundle) {
    for (int i = 0; i < app_count; i++) {
        if (strcmp(apps[i], bundle) == 0) return 1;
    }
    return 0;
}

int get_server_state(void) {
    pthread_mutex_lock(&lock);
    int state = server_running;
    pthread_mutex_unlock(&lock);
    return state;
}

/* The usbmuxd-like server: runs until the process ends (nothing stops it). */
int start_syteno_server(int flag) {
    (void) flag;
    pthread_mutex_lock(&lock);
    if (server_running) {
        pthread_mutex_unlock(&lock);
        return -1;
    }
    server_running = 1;
    while (server_running) pthread_cond_wait(&stop_cond, &lock);
    pthread_mutex_unlock(&lock);
    return 0;
}

int add_android_usb_device(int fd) {
    pthread_mutex_lock(&lock);
    int ok = server_running && fd >= 0;
    if (ok) attached = 1;
    pthread_mutex_unlock(&lock);
    return ok ? 0 : -1;
}

void java_usb_disconnect(signed char bus, signed char dev) {
    (void) bus;
    (void) dev;
    pthread_mutex_lock(&lock);
    attached = 0;
    if (!paired) trust_asked_at = 0;
    pthread_mutex_unlock(&lock);
}

char *limd_get_udid(void) {
    pthread_mutex_lock(&lock);
    char *udid = attached ? strdup(STANDIN_UDID) : NULL;
    pthread_mutex_unlock(&lock);
    return udid;
}

/* 0 paired, -19 the trust dialog is waiting for the user, -1 no such device. */
int limd_pair(const char *udid) {
    pthread_mutex_lock(&lock);
    int result;
    if (!is_phone(udid)) {
        result = -1;
    } else if (paired) {
        result = 0;
    } else if (trust_asked_at == 0) {
        trust_asked_at = now_ms();
        result = -19;
    } else if (now_ms() - trust_asked_at >= TRUST_DELAY_MS) {
        paired = 1;
        result = 0;
    } else {
        result = -19;
    }
    pthread_mutex_unlock(&lock);
    return result;
}

int limd_contain_app(const char *udid, const char *bundle_id) {
    pthread_mutex_lock(&lock);
    int found = is_phone(udid) && paired && bundle_id != NULL && has_app(bundle_id);
    pthread_mutex_unlock(&lock);
    return found ? 1 : 0;
}

/* The CFBundleIdentifier of the first Info.plist text found in the (stored) IPA, or 0. */
static int read_bundle_id(const char *path, char *out, size_t out_size) {
    FILE *f = fopen(path, "rb");
    if (f == NULL) return 0;
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    fseek(f, 0, SEEK_SET);
    if (size < 4 || size > 64L * 1024 * 1024) {
        fclose(f);
        return 0;
    }
    char *data = malloc((size_t) size + 1);
    size_t n = fread(data, 1, (size_t) size, f);
    fclose(f);
    data[n] = 0;
    int ok = 0;
    if (n >= 4 && memcmp(data, "PK\3\4", 4) == 0) {
        const char *key = "<key>CFBundleIdentifier</key>";
        for (size_t i = 0; i + strlen(key) < n && !ok; i++) {
            if (memcmp(data + i, key, strlen(key)) != 0) continue;
            char *start = strstr(data + i, "<string>");
            char *end = start ? strstr(start, "</string>") : NULL;
            if (start && end) {
                start += strlen("<string>");
                size_t len = (size_t) (end - start);
                if (len > 0 && len < out_size) {
                    memcpy(out, start, len);
                    out[len] = 0;
                    ok = 1;
                }
            }
        }
    }
    free(data);
    return ok;
}

int limd_install(const char *udid, const char *ipa_path) {
    char bundle[256];
    if (ipa_path == NULL || !read_bundle_id(ipa_path, bundle, sizeof bundle)) return -2;
    pthread_mutex_lock(&lock);
    int result = -1;
    if (is_phone(udid) && paired) {
        if (!has_app(bundle) && app_count < MAX_APPS) strcpy(apps[app_count++], bundle);
        result = has_app(bundle) ? 0 : -3;
    }
    pthread_mutex_unlock(&lock);
    return result;
}

void limd_set_complete_callback(complete_callback callback) {
    pthread_mutex_lock(&lock);
    on_complete = callback;
    pthread_mutex_unlock(&lock);
}

/* The BYB app on the phone answers with an access key a moment after its service starts. */
static void *deliver_key(void *arg) {
    char *udid = arg;
    usleep(100 * 1000);
    unsigned char raw[16];
    FILE *r = fopen("/dev/urandom", "rb");
    if (r == NULL || fread(raw, 1, sizeof raw, r) != sizeof raw) {
        for (size_t i = 0; i < sizeof raw; i++) raw[i] = (unsigned char) (rand() & 0xff);
    }
    if (r != NULL) fclose(r);
    char key[33];
    for (size_t i = 0; i < sizeof raw; i++) sprintf(key + 2 * i, "%02x", raw[i]);
    pthread_mutex_lock(&lock);
    complete_callback callback = on_complete;
    int still = is_phone(udid);
    pthread_mutex_unlock(&lock);
    if (callback != NULL && still) callback(udid, key);
    free(udid);
    return NULL;
}

int limd_byb_mini_start_server(const char *udid, const char *remote_message) {
    pthread_mutex_lock(&lock);
    int ok = is_phone(udid) && paired && has_app(BYB_BUNDLE) && remote_message != NULL;
    pthread_mutex_unlock(&lock);
    if (!ok) return -1;
    pthread_t thread;
    char *copy = strdup(udid);
    if (pthread_create(&thread, NULL, deliver_key, copy) != 0) {
        free(copy);
        return -1;
    }
    pthread_detach(thread);
    return 0;
}
