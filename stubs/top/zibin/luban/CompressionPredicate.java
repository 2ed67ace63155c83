// Stand-in for Luban's CompressionPredicate: whether a path is compressed.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
