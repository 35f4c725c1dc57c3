/*
 * image-jni: the native effect filters of SelImageView. Each filter reads the pixels of the
 * Bitmap it gets through the Bitmap's own getPixels, changes them, and writes them back with
 * setPixels, so the bitmap must be mutable. Alpha is always kept.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define A(p) ((p) & 0xff000000)
#define R(p) (((p) >> 16) & 0xff)
#define G(p) (((p) >> 8) & 0xff)
#define B(p) ((p) & 0xff)
#define RGB(a, r, g, b) ((jint) ((a) | ((r) << 16) | ((g) << 8) | (b)))
#define FN(name) Java_norrarix_appl_imagenpaint_funPhotoEraser_SelImageView_##name

typedef struct {
    int w, h;
    jint *px;
} image;

static jint call_int(JNIEnv *env, jobject bmp, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, bmp);
    jmethodID m = (*env)->GetMethodID(env, cls, name, "()I");
    return (*env)->CallIntMethod(env, bmp, m);
}

static void pixels(JNIEnv *env, jobject bmp, jintArray arr, int w, int h, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, bmp);
    jmethodID m = (*env)->GetMethodID(env, cls, name, "([IIIIIII)V");
    (*env)->CallVoidMethod(env, bmp, m, arr, 0, w, 0, 0, w, h);
}

/* Reads the bitmap into im; 0 when it can't be read. */
static int load(JNIEnv *env, jobject bmp, image *im) {
    im->w = call_int(env, bmp, "getWidth");
    im->h = call_int(env, bmp, "getHeight");
    im->px = NULL;
    if (im->w <= 0 || im->h <= 0)
        return 0;
    jintArray arr = (*env)->NewIntArray(env, im->w * im->h);
    if (arr == NULL)
        return 0;
    pixels(env, bmp, arr, im->w, im->h, "getPixels");
    if ((*env)->ExceptionCheck(env)) {
        (*env)->DeleteLocalRef(env, arr);
        return 0;
    }
    im->px = malloc(sizeof(jint) * im->w * im->h);
    (*env)->GetIntArrayRegion(env, arr, 0, im->w * im->h, im->px);
    (*env)->DeleteLocalRef(env, arr);
    return 1;
}

/* Writes im back into the bitmap and frees it. */
static void store(JNIEnv *env, jobject bmp, image *im) {
    jintArray arr = (*env)->NewIntArray(env, im->w * im->h);
    if (arr != NULL) {
        (*env)->SetIntArrayRegion(env, arr, 0, im->w * im->h, im->px);
        pixels(env, bmp, arr, im->w, im->h, "setPixels");
        (*env)->DeleteLocalRef(env, arr);
    }
    free(im->px);
}

static int clampi(int v, int lo, int hi) {
    return v < lo ? lo : (v > hi ? hi : v);
}

/* One pass of a box blur along a line of n pixels, stride apart; edges repeat. */
static void blur_line(const jint *src, jint *dst, int n, int stride, int r) {
    long sr = 0, sg = 0, sb = 0;
    int div = 2 * r + 1;
    for (int i = -r; i <= r; i++) {
        jint p = src[clampi(i, 0, n - 1) * stride];
        sr += R(p); sg += G(p); sb += B(p);
    }
    for (int i = 0; i < n; i++) {
        dst[i * stride] = RGB(A(src[i * stride]), (int) (sr / div), (int) (sg / div), (int) (sb / div));
        jint out = src[clampi(i - r, 0, n - 1) * stride];
        jint in = src[clampi(i + r + 1, 0, n - 1) * stride];
        sr += R(in) - R(out); sg += G(in) - G(out); sb += B(in) - B(out);
    }
}

/* Box blur of radius r, rows then columns: each pixel becomes the mean of its (2r+1)^2 square. */
static void boxblur(jint *px, int w, int h, int r) {
    if (r < 1)
        return;
    jint *tmp = malloc(sizeof(jint) * w * h);
    for (int y = 0; y < h; y++)
        blur_line(px + y * w, tmp + y * w, w, 1, r);
    for (int x = 0; x < w; x++)
        blur_line(tmp + x, px + x, h, w, r);
    free(tmp);
}

static int grey(jint p) {
    return (77 * R(p) + 150 * G(p) + 29 * B(p)) >> 8;
}

JNIEXPORT void JNICALL FN(fastBlur)(JNIEnv *env, jobject self, jobject bmp, jint radius) {
    image im;
    if (!load(env, bmp, &im))
        return;
    boxblur(im.px, im.w, im.h, radius);
    store(env, bmp, &im);
}

JNIEXPORT void JNICALL FN(filterBW)(JNIEnv *env, jobject self, jobject bmp) {
    image im;
    if (!load(env, bmp, &im))
        return;
    for (int i = 0; i < im.w * im.h; i++) {
        int g = grey(im.px[i]);
        im.px[i] = RGB(A(im.px[i]), g, g, g);
    }
    store(env, bmp, &im);
}

JNIEXPORT void JNICALL FN(invert)(JNIEnv *env, jobject self, jobject bmp) {
    image im;
    if (!load(env, bmp, &im))
        return;
    for (int i = 0; i < im.w * im.h; i++) {
        jint p = im.px[i];
        im.px[i] = RGB(A(p), 255 - R(p), 255 - G(p), 255 - B(p));
    }
    store(env, bmp, &im);
}

/* Red raised by factor, up to full red. */
JNIEXPORT void JNICALL FN(tintRed)(JNIEnv *env, jobject self, jobject bmp, jfloat factor) {
    image im;
    if (!load(env, bmp, &im))
        return;
    for (int i = 0; i < im.w * im.h; i++) {
        jint p = im.px[i];
        im.px[i] = RGB(A(p), clampi((int) (R(p) + factor), 0, 255), G(p), B(p));
    }
    store(env, bmp, &im);
}

/* One colour, the block's mean, for each factor x factor block. */
JNIEXPORT void JNICALL FN(dopixelate)(JNIEnv *env, jobject self, jobject bmp, jint factor) {
    image im;
    if (factor < 1 || !load(env, bmp, &im))
        return;
    for (int by = 0; by < im.h; by += factor) {
        for (int bx = 0; bx < im.w; bx += factor) {
            int ey = by + factor < im.h ? by + factor : im.h;
            int ex = bx + factor < im.w ? bx + factor : im.w;
            long sr = 0, sg = 0, sb = 0, n = (long) (ey - by) * (ex - bx);
            for (int y = by; y < ey; y++)
                for (int x = bx; x < ex; x++) {
                    jint p = im.px[y * im.w + x];
                    sr += R(p); sg += G(p); sb += B(p);
                }
            for (int y = by; y < ey; y++)
                for (int x = bx; x < ex; x++) {
                    jint *p = &im.px[y * im.w + x];
                    *p = RGB(A(*p), (int) (sr / n), (int) (sg / n), (int) (sb / n));
                }
        }
    }
    store(env, bmp, &im);
}

#define OIL_LEVELS 20

/*
 * Oil paint: each pixel takes the mean colour of the most common intensity level in the square
 * of that radius round it. The square slides along each row, a column in and a column out.
 */
JNIEXPORT void JNICALL FN(oilFilter)(JNIEnv *env, jobject self, jobject bmp, jint radius) {
    image im;
    if (radius < 1 || !load(env, bmp, &im))
        return;
    int w = im.w, h = im.h;
    unsigned char *level = malloc(w * h);
    jint *out = malloc(sizeof(jint) * w * h);
    for (int i = 0; i < w * h; i++)
        level[i] = (unsigned char) ((R(im.px[i]) + G(im.px[i]) + B(im.px[i])) / 3 * OIL_LEVELS / 256);
    for (int y = 0; y < h; y++) {
        long count[OIL_LEVELS] = {0}, sr[OIL_LEVELS] = {0}, sg[OIL_LEVELS] = {0}, sb[OIL_LEVELS] = {0};
        int y0 = y - radius < 0 ? 0 : y - radius, y1 = y + radius >= h ? h - 1 : y + radius;
        for (int x = -radius - 1; x < w; x++) {
            int add = x + radius, drop = x - radius - 1;
            for (int k = 0; k < 2; k++) {
                int c = k == 0 ? add : drop, sign = k == 0 ? 1 : -1;
                if (c < 0 || c >= w)
                    continue;
                for (int yy = y0; yy <= y1; yy++) {
                    jint p = im.px[yy * w + c];
                    int l = level[yy * w + c];
                    count[l] += sign; sr[l] += sign * R(p); sg[l] += sign * G(p); sb[l] += sign * B(p);
                }
            }
            if (x < 0)
                continue;
            int best = 0;
            for (int l = 1; l < OIL_LEVELS; l++)
                if (count[l] > count[best])
                    best = l;
            out[y * w + x] = RGB(A(im.px[y * w + x]), (int) (sr[best] / count[best]),
                                 (int) (sg[best] / count[best]), (int) (sb[best] / count[best]));
        }
    }
    memcpy(im.px, out, sizeof(jint) * w * h);
    free(out);
    free(level);
    store(env, bmp, &im);
}

/* Television look: every third row darkened to a scan line, and a light grain. */
JNIEXPORT void JNICALL FN(tvFilter)(JNIEnv *env, jobject self, jobject bmp) {
    image im;
    if (!load(env, bmp, &im))
        return;
    unsigned int seed = 12345;
    for (int y = 0; y < im.h; y++) {
        for (int x = 0; x < im.w; x++) {
            jint p = im.px[y * im.w + x];
            seed = seed * 1103515245u + 12345u;
            int noise = (int) ((seed >> 16) % 41) - 20;
            int r = clampi(R(p) + noise, 0, 255), g = clampi(G(p) + noise, 0, 255), b = clampi(B(p) + noise, 0, 255);
            if (y % 3 == 2) {
                r /= 2; g /= 2; b /= 2;
            }
            im.px[y * im.w + x] = RGB(A(p), r, g, b);
        }
    }
    store(env, bmp, &im);
}

/* Pencil sketch: the grey picture colour-dodged with its blurred negative. */
JNIEXPORT void JNICALL FN(sketchfilter)(JNIEnv *env, jobject self, jobject bmp, jint factor) {
    image im;
    if (!load(env, bmp, &im))
        return;
    int n = im.w * im.h;
    jint *neg = malloc(sizeof(jint) * n);
    for (int i = 0; i < n; i++) {
        int g = 255 - grey(im.px[i]);
        neg[i] = RGB(0, g, g, g);
    }
    boxblur(neg, im.w, im.h, factor);
    for (int i = 0; i < n; i++) {
        int g = grey(im.px[i]), b = B(neg[i]);
        int s = b >= 255 ? 255 : clampi(g * 255 / (255 - b), 0, 255);
        im.px[i] = RGB(A(im.px[i]), s, s, s);
    }
    free(neg);
    store(env, bmp, &im);
}

static int screen(int a, int b) {
    return 255 - (255 - a) * (255 - b) / 255;
}

/* A blurred copy screened over the picture. */
JNIEXPORT void JNICALL FN(softGlowFilter)(JNIEnv *env, jobject self, jobject bmp) {
    image im;
    if (!load(env, bmp, &im))
        return;
    int n = im.w * im.h;
    int radius = (im.w > im.h ? im.w : im.h) / 50 + 2;
    jint *glow = malloc(sizeof(jint) * n);
    memcpy(glow, im.px, sizeof(jint) * n);
    boxblur(glow, im.w, im.h, radius);
    for (int i = 0; i < n; i++) {
        jint p = im.px[i], q = glow[i];
        im.px[i] = RGB(A(p), screen(R(p), R(q)), screen(G(p), G(q)), screen(B(p), B(q)));
    }
    free(glow);
    store(env, bmp, &im);
}

#define WATER_STEP 48

static int quantize(int c) {
    return clampi((c + WATER_STEP / 2) / WATER_STEP * WATER_STEP, 0, 255);
}

/* Water colour: the colours smoothed twice, then cut down to a few levels per channel. */
JNIEXPORT void JNICALL FN(waterColorEffect)(JNIEnv *env, jobject self, jobject bmp) {
    image im;
    if (!load(env, bmp, &im))
        return;
    boxblur(im.px, im.w, im.h, 3);
    boxblur(im.px, im.w, im.h, 3);
    for (int i = 0; i < im.w * im.h; i++) {
        jint p = im.px[i];
        im.px[i] = RGB(A(p), quantize(R(p)), quantize(G(p)), quantize(B(p)));
    }
    store(env, bmp, &im);
}
