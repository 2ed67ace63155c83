// Stand-in for PictureSelector's OnImageCompleteCallback (obfuscated e.l.a.a.v0.f).
package e.l.a.a.v0;

public interface f_2 {
    /** onShowLoading(). */
    void a();

    /** onHideLoading(). */
    void b();
}
