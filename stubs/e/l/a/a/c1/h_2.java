// Stand-in for PictureSelector's MediaUtils (obfuscated e.l.a.a.c1.h).
package e.l.a.a.c1;

public final class h_2 {
    private h_2() {
    }

    /** isLongImg(width, height): an image more than three times as tall as it is wide. */
    public static boolean n(int width, int height) {
        return width > 0 && height > width * 3;
    }
}
