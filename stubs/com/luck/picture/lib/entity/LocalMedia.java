// Stand-in for PictureSelector's LocalMedia: one picked file. The stand-in picker (the system's)
// neither compresses nor crops, so the file is always the picked one, at a file path.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final String mimeType;

    public LocalMedia(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    /** getMimeType(). */
    public String D() {
        return mimeType;
    }

    /** getPath(). */
    public String F() {
        return path;
    }

    /** isCompressed(). */
    public boolean L() {
        return false;
    }

    /** getCompressPath(). */
    public String f() {
        return null;
    }

    /** isCut(). */
    public boolean M() {
        return false;
    }

    /** getCutPath(). */
    public String l() {
        return null;
    }

    /** getRealPath(). */
    public String H() {
        return path;
    }

    @Override
    public String toString() {
        return "LocalMedia{path='" + path + "', mimeType='" + mimeType + "'}";
    }
}
