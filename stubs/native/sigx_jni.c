/*
 * Stand-in for the native searcher library "sigx" behind com.sytavio.recognition.Searcher (the
 * real one is not served by any registry). Built by the pom with gcc into target/native/libsigx.so,
 * next to an empty libc++_shared.so that Searcher loads first.
 *
 * Signatures are those of the SigX stand-in ("SGX1", int32 LE rate, int16 LE PCM). construct copies
 * the catalog's signatures into a native index kept in Searcher.opaque; search slides the first two
 * seconds of the query over each reference of the same rate and keeps the position with the least
 * summed sample difference, if that is at most TOLERANCE per sample on average. The result is
 * Searcher.Result(index of the reference, offset in seconds, 0, 0), or null when nothing matches.
 * A malformed or absent signature throws InvalidSignatureException. The density is not used.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define TOLERANCE 8
#define WINDOW_SECONDS 2

typedef struct { int32_t rate; long n; int16_t *pcm; } sig;
typedef struct { jsize count; sig *sigs; } sig_index;

static int invalid(JNIEnv *env, const char *msg) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, "com/sytavio/recognition/InvalidSignatureException"), msg);
    return 0;
}

static int parse(JNIEnv *env, jbyteArray array, sig *out) {
    if (array == NULL) return invalid(env, "absent signature");
    jsize len = (*env)->GetArrayLength(env, array);
    if (len < 8 || (len - 8) % 2) return invalid(env, "malformed signature");
    uint8_t *b = (uint8_t *) (*env)->GetByteArrayElements(env, array, NULL);
    if (memcmp(b, "SGX1", 4)) {
        (*env)->ReleaseByteArrayElements(env, array, (jbyte *) b, JNI_ABORT);
        return invalid(env, "not a signature");
    }
    out->rate = (int32_t) (b[4] | b[5] << 8 | b[6] << 16 | (uint32_t) b[7] << 24);
    out->n = (len - 8) / 2;
    out->pcm = malloc(out->n * 2 + 2);
    for (long i = 0; i < out->n; i++) out->pcm[i] = (int16_t) (b[8 + 2 * i] | b[9 + 2 * i] << 8);
    (*env)->ReleaseByteArrayElements(env, array, (jbyte *) b, JNI_ABORT);
    return 1;
}

static jfieldID opaque(JNIEnv *env, jobject thiz) {
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "opaque", "J");
}

static void free_index(sig_index *index) {
    for (jsize i = 0; i < index->count; i++) free(index->sigs[i].pcm);
    free(index->sigs);
    free(index);
}

JNIEXPORT void JNICALL Java_com_sytavio_recognition_Searcher_construct(JNIEnv *env, jobject thiz, jobjectArray data, jint density) {
    jsize count = data == NULL ? 0 : (*env)->GetArrayLength(env, data);
    sig_index *index = calloc(1, sizeof(sig_index));
    index->sigs = calloc(count + 1, sizeof(sig));
    for (; index->count < count; index->count++) {
        jbyteArray array = (*env)->GetObjectArrayElement(env, data, index->count);
        if (!parse(env, array, &index->sigs[index->count])) {
            free_index(index);
            return;
        }
        (*env)->DeleteLocalRef(env, array);
    }
    (*env)->SetLongField(env, thiz, opaque(env, thiz), (jlong) (intptr_t) index);
}

JNIEXPORT void JNICALL Java_com_sytavio_recognition_Searcher_deconstruct(JNIEnv *env, jobject thiz) {
    jfieldID field = opaque(env, thiz);
    sig_index *index = (sig_index *) (intptr_t) (*env)->GetLongField(env, thiz, field);
    if (index) free_index(index);
    (*env)->SetLongField(env, thiz, field, 0);
}

JNIEXPORT jobject JNICALL Java_com_sytavio_recognition_Searcher_search(JNIEnv *env, jobject thiz, jbyteArray query_array) {
    sig_index *index = (sig_index *) (intptr_t) (*env)->GetLongField(env, thiz, opaque(env, thiz));
    sig q;
    if (!parse(env, query_array, &q)) return NULL;
    long window = q.n < (long) q.rate * WINDOW_SECONDS ? q.n : (long) q.rate * WINDOW_SECONDS;
    long best = (long) TOLERANCE * window + 1, best_pos = -1;
    jsize best_id = -1;
    for (jsize i = 0; index && window > 0 && i < index->count; i++) {
        sig *r = &index->sigs[i];
        if (r->rate != q.rate) continue;
        for (long p = 0; p + window <= r->n; p++) {
            long sum = 0;
            for (long k = 0; k < window && sum < best; k++) sum += labs((long) q.pcm[k] - r->pcm[p + k]);
            if (sum < best) {
                best = sum;
                best_id = i;
                best_pos = p;
            }
        }
    }
    free(q.pcm);
    if (best_id < 0) return NULL;
    jclass result = (*env)->FindClass(env, "com/sytavio/recognition/Searcher$Result");
    jmethodID init = (*env)->GetMethodID(env, result, "<init>", "(JFFF)V");
    return (*env)->NewObject(env, result, init, (jlong) best_id, (jfloat) best_pos / q.rate, 0.0f, 0.0f);
}
