// Stand-in for Glide's GlideBuilder (obfuscated e.d.a.d): options handed to Glide's init; this
// plain loader has none to set.
package e.d.a;

public class d_2 {
}
