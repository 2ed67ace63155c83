// Stand-in for PictureSelector's PictureMimeType (com.luck.picture.lib.config.PictureMimeType,
// obfuscated e.l.a.a.o0.b).
package e.l.a.a.o0;

public final class b_2 {
    private b_2() {
    }

    /** ofImage(). */
    public static int A() {
        return 1;
    }

    /** ofVideo(). */
    public static int F() {
        return 2;
    }

    /** isHasVideo(mimeType). */
    public static boolean n(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }
}
