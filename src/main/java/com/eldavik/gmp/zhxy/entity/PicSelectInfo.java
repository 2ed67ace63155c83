/*
 * Holds a picture-selection request as an int mode and a DataBean config of sizes, a count, a
 * compress factor, a media type string and several on/off flags. Both classes only store values,
 * with no defaults beyond Java's (0, 0.0f, false, null) and no range checks, so any limits on
 * width, height, number or compress are left to the code that reads them.
 */
package com.eldavik.gmp.zhxy.entity;

public class PicSelectInfo {

    private int mode;
    /**
     * Null until setConfig is called, so getConfig() can return null.
     */
    private DataBean config;

    public DataBean getConfig() {
        return config;
    }

    public int getMode() {
        return mode;
    }

    public void setConfig(DataBean config) {
        this.config = config;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Static nested type, so a DataBean can be created without a PicSelectInfo; neither class
     * implements Serializable.
     */
    public static class DataBean {

        private float compress;

        private boolean cropping;

        private int height;

        private boolean base;

        private String mediaType;

        private boolean navCamera;

        private int number;

        private boolean preview;

        private int width;

        public float getCompress() {
            return compress;
        }

        public int getHeight() {
            return height;
        }

        public String getMediaType() {
            return mediaType;
        }

        public int getNumber() {
            return number;
        }

        public int getWidth() {
            return width;
        }

        /**
         * Flags use is getters, giving bean properties named base, cropping, navCamera and
         * preview, matching the fields.
         */
        public boolean isBase() {
            return base;
        }

        public boolean isCropping() {
            return cropping;
        }

        public boolean isNavCamera() {
            return navCamera;
        }

        public boolean isPreview() {
            return preview;
        }

        public void setBase(boolean base) {
            this.base = base;
        }

        public void setCompress(float compress) {
            this.compress = compress;
        }

        public void setCropping(boolean cropping) {
            this.cropping = cropping;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setMediaType(String mediaType) {
            this.mediaType = mediaType;
        }

        public void setNavCamera(boolean navCamera) {
            this.navCamera = navCamera;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setPreview(boolean preview) {
            this.preview = preview;
        }

        public void setWidth(int width) {
            this.width = width;
        }

    }
}
