// Stand-in for Luban's CompressionPredicate (obfuscated m.a.a.a): whether a path is compressed.
package m.a.a;

public interface a_2 {
    boolean apply(String path);
}
