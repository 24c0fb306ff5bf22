/* JNI library "native-vafx" for SineGenUtil, RMSUtil and EAParamsCalc (ear adaptation). */
#include <jni.h>
#include <math.h>
#include <string.h>

#define MAX_BANDS 32
#define VIEW_POINTS 64

/* ---- SineGenUtil: one sine tone on the left, right or both channels, 16-bit stereo ---- */
static double sine_rate = 44100, sine_freq = 1000, sine_phase, sine_amp[2];
static int sine_channel, sine_ramp_len, sine_done;

static double db_to_amp(int db) { return 32767.0 * pow(10.0, db / 20.0); }

/* SinePlayer passes (blocks, sample rate, frequency, left dB, right dB, channel 0 both / 1 left /
 * 2 right, fade-in ms) in this order; the Java parameter names do not follow it. */
JNIEXPORT void JNICALL Java_com_vivo_audiofx_earAdaptor_utils_SineGenUtil_nativeInit(JNIEnv *env,
        jclass clazz, jobject self, jint blocks, jint rate, jint freq, jint left_db, jint right_db,
        jint channel, jint fade_ms) {
    sine_rate = rate > 0 ? rate : 44100;
    sine_freq = freq;
    sine_amp[0] = db_to_amp(left_db);
    sine_amp[1] = db_to_amp(right_db);
    sine_channel = channel;
    sine_phase = 0;
    sine_done = 0;
    sine_ramp_len = (int) (sine_rate * fade_ms / 1000);
}

JNIEXPORT void JNICALL Java_com_vivo_audiofx_earAdaptor_utils_SineGenUtil_setVolume(JNIEnv *env,
        jclass clazz, jint left_db, jint right_db) {
    sine_amp[0] = db_to_amp(left_db);
    sine_amp[1] = db_to_amp(right_db);
}

/* Fills count 16-bit little-endian values (count / 2 stereo frames); returns the values written. */
JNIEXPORT jint JNICALL Java_com_vivo_audiofx_earAdaptor_utils_SineGenUtil_getSamples(JNIEnv *env,
        jclass clazz, jbyteArray buffer, jint count) {
    jsize len = (*env)->GetArrayLength(env, buffer) / 2;
    if (count > len) count = len;
    jbyte *out = (*env)->GetByteArrayElements(env, buffer, NULL);
    double step = 2 * M_PI * sine_freq / sine_rate;
    for (int i = 0; i + 1 < count; i += 2) {
        double ramp = sine_done < sine_ramp_len ? (double) sine_done++ / sine_ramp_len : 1.0;
        double s = sin(sine_phase) * ramp;
        sine_phase = fmod(sine_phase + step, 2 * M_PI);
        for (int c = 0; c < 2; c++) {
            short v = (sine_channel == 0 || sine_channel == c + 1) ? (short) (s * sine_amp[c]) : 0;
            out[2 * (i + c)] = (jbyte) (v & 0xff);
            out[2 * (i + c) + 1] = (jbyte) ((v >> 8) & 0xff);
        }
    }
    (*env)->ReleaseByteArrayElements(env, buffer, out, 0);
    return count;
}

/* ---- RMSUtil: mean-square power of 16-bit PCM relative to full scale, and a session score ---- */
static double rms_sum;
static long rms_count;

JNIEXPORT void JNICALL Java_com_vivo_audiofx_earAdaptor_utils_RMSUtil_nativeInit(JNIEnv *env,
        jclass clazz, jobject self) {
    rms_sum = 0;
    rms_count = 0;
}

/* samples: number of 16-bit little-endian values in bytes. Returns the linear mean square. */
JNIEXPORT jdouble JNICALL Java_com_vivo_audiofx_earAdaptor_utils_RMSUtil_calculate(JNIEnv *env,
        jclass clazz, jbyteArray bytes, jint samples) {
    jsize len = (*env)->GetArrayLength(env, bytes) / 2;
    if (samples > len) samples = len;
    if (samples <= 0) return 0;
    jbyte *in = (*env)->GetByteArrayElements(env, bytes, NULL);
    double sum = 0;
    for (int i = 0; i < samples; i++) {
        double v = (short) ((in[2 * i] & 0xff) | (in[2 * i + 1] << 8)) / 32768.0;
        sum += v * v;
    }
    (*env)->ReleaseByteArrayElements(env, bytes, in, JNI_ABORT);
    double power = sum / samples;
    rms_sum += power;
    rms_count++;
    return power;
}

/* Average power of every block since nativeInit, in dB (-100 when nothing or only silence). */
JNIEXPORT jdouble JNICALL Java_com_vivo_audiofx_earAdaptor_utils_RMSUtil_getScoreDouble(JNIEnv *env,
        jclass clazz) {
    double mean = rms_count ? rms_sum / rms_count : 0;
    return mean > 1e-10 ? 10 * log10(mean) : -100.0;
}

/* ---- EAParamsCalc: per-ear gain curve and peaking filters from the hearing-test levels ---- */
/* Normal hearing threshold per band (the starting levels of the hearing test), for reference. */
static const int ref_freq[22] = {100, 125, 160, 200, 250, 315, 400, 500, 630, 800, 1000, 1250,
        1600, 2000, 2500, 3150, 4000, 5000, 6300, 8000, 10000, 12500};
static const int ref_level[22] = {-40, -40, -46, -45, -48, -52, -54, -55, -59, -64, -68, -71, -75,
        -77, -78, -78, -78, -75, -71, -69, -66, -56};
static int ea_count;
static double ea_freq[MAX_BANDS], ea_gain[2][MAX_BANDS];

/* Linear interpolation over log frequency, held flat outside the table. */
static double interp(const double *f, const double *v, int n, double x) {
    if (x <= f[0]) return v[0];
    for (int i = 1; i < n; i++)
        if (x <= f[i]) return v[i - 1] + (v[i] - v[i - 1]) * log(x / f[i - 1]) / log(f[i] / f[i - 1]);
    return v[n - 1];
}

static double ref_relative(double f) {
    double rf[22], rl[22];
    for (int i = 0; i < 22; i++) { rf[i] = ref_freq[i]; rl[i] = ref_level[i] - ref_level[10]; }
    return interp(rf, rl, 22, f);
}

JNIEXPORT void JNICALL Java_com_vivo_audiofx_earAdaptor_utils_EAParamsCalc_nativeCreate(JNIEnv *env,
        jclass clazz, jobject self) {
    ea_count = 0;
}

JNIEXPORT void JNICALL Java_com_vivo_audiofx_earAdaptor_utils_EAParamsCalc_nativeInit(JNIEnv *env,
        jclass clazz, jint rate) {
    ea_count = 0;
}

JNIEXPORT void JNICALL Java_com_vivo_audiofx_earAdaptor_utils_EAParamsCalc_nativeDeinit(JNIEnv *env,
        jclass clazz) {
    ea_count = 0;
}

/* params: {count, offset dB, min dB, max dB, frequencies[count], left[count], right[count]}, the
 * levels relative to each ear's 1 kHz level. A band's gain is how much worse than normal hearing
 * the ear is there (relative to 1 kHz), plus the offset, kept within min..max. Returns 0, or -1. */
JNIEXPORT jint JNICALL Java_com_vivo_audiofx_earAdaptor_utils_EAParamsCalc_setParameters(JNIEnv *env,
        jclass clazz, jintArray params) {
    jsize len = params ? (*env)->GetArrayLength(env, params) : 0;
    if (len < 4) return -1;
    jint *p = (*env)->GetIntArrayElements(env, params, NULL);
    int n = p[0];
    if (n < 1 || n > MAX_BANDS || len < 4 + 3 * n) {
        (*env)->ReleaseIntArrayElements(env, params, p, JNI_ABORT);
        return -1;
    }
    for (int i = 0; i < n; i++) {
        ea_freq[i] = p[4 + i];
        for (int ear = 0; ear < 2; ear++) {
            double g = p[4 + (ear + 1) * n + i] - ref_relative(ea_freq[i]) + p[1];
            ea_gain[ear][i] = g < p[2] ? p[2] : g > p[3] ? p[3] : g;
        }
    }
    ea_count = n;
    (*env)->ReleaseIntArrayElements(env, params, p, JNI_ABORT);
    return 0;
}

/* 64 points of the gain curve in 0.1 dB, log-spaced from the first to the last band. */
static jshortArray view(JNIEnv *env, int ear) {
    jshort out[VIEW_POINTS] = {0};
    for (int k = 0; ea_count > 0 && k < VIEW_POINTS; k++) {
        double f = ea_freq[0] * pow(ea_freq[ea_count - 1] / ea_freq[0], k / (VIEW_POINTS - 1.0));
        out[k] = (jshort) lround(10 * interp(ea_freq, ea_gain[ear], ea_count, f));
    }
    jshortArray arr = (*env)->NewShortArray(env, VIEW_POINTS);
    (*env)->SetShortArrayRegion(env, arr, 0, VIEW_POINTS, out);
    return arr;
}

/* One peaking biquad per band (b0, b1, b2, a1, a2, each scaled by 2^28), its width reaching the
 * neighbouring bands. */
static jintArray filter(JNIEnv *env, int ear, double rate) {
    jint out[5 * MAX_BANDS];
    for (int i = 0; i < ea_count; i++) {
        double lo = i > 0 ? ea_freq[i - 1] : ea_freq[i] / 2, hi = i + 1 < ea_count ? ea_freq[i + 1] : ea_freq[i] * 2;
        double bw = log2(hi / lo) / 2, q = sqrt(pow(2, bw)) / (pow(2, bw) - 1);
        double a = pow(10, ea_gain[ear][i] / 40), w = 2 * M_PI * fmin(ea_freq[i], rate / 2.2) / rate;
        double alpha = sin(w) / (2 * q), a0 = 1 + alpha / a;
        double c[5] = {(1 + alpha * a) / a0, -2 * cos(w) / a0, (1 - alpha * a) / a0, -2 * cos(w) / a0, (1 - alpha / a) / a0};
        for (int j = 0; j < 5; j++) out[5 * i + j] = (jint) lround(c[j] * (1 << 28));
    }
    jintArray arr = (*env)->NewIntArray(env, 5 * ea_count);
    (*env)->SetIntArrayRegion(env, arr, 0, 5 * ea_count, out);
    return arr;
}

JNIEXPORT jshortArray JNICALL Java_com_vivo_audiofx_earAdaptor_utils_EAParamsCalc_getViewLeft(JNIEnv *env, jclass c) { return view(env, 0); }
JNIEXPORT jshortArray JNICALL Java_com_vivo_audiofx_earAdaptor_utils_EAParamsCalc_getViewRight(JNIEnv *env, jclass c) { return view(env, 1); }
JNIEXPORT jintArray JNICALL Java_com_vivo_audiofx_earAdaptor_utils_EAParamsCalc_getFilterLeft44K(JNIEnv *env, jclass c) { return filter(env, 0, 44100); }
JNIEXPORT jintArray JNICALL Java_com_vivo_audiofx_earAdaptor_utils_EAParamsCalc_getFilterRight44K(JNIEnv *env, jclass c) { return filter(env, 1, 44100); }
JNIEXPORT jintArray JNICALL Java_com_vivo_audiofx_earAdaptor_utils_EAParamsCalc_getFilterLeft48K(JNIEnv *env, jclass c) { return filter(env, 0, 48000); }
JNIEXPORT jintArray JNICALL Java_com_vivo_audiofx_earAdaptor_utils_EAParamsCalc_getFilterRight48K(JNIEnv *env, jclass c) { return filter(env, 1, 48000); }
