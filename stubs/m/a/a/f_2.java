// Stand-in for Luban's OnCompressListener (top.zibin.luban.OnCompressListener, obfuscated m.a.a.f).
package m.a.a;

import java.io.File;

public interface f_2 {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
