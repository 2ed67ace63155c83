/*
 * An Intent that also carries a JsResultTarget subclass, set by the constructors or setTargetClass
 * and read back through getTargetClass.
 */
package com.eldavik.gmp.hnjxy.commonlib.webview.js;

import android.content.Intent;

import com.eldavik.gmp.hnjxy.commonlib.web.js.JsResultTarget;

public class ResultIntent extends Intent {

    /**
     * Held as a plain field rather than an extra, so it is not part of the Intent's extras Bundle.
     */
    private Class<? extends JsResultTarget> targetClass;

    public ResultIntent(Class<? extends JsResultTarget> targetClass) {
        this.targetClass = targetClass;
    }

    public ResultIntent(Class<? extends JsResultTarget> targetClass, String action) {
        super(action);
        this.targetClass = targetClass;
    }

    public Class<? extends JsResultTarget> getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(Class<? extends JsResultTarget> targetClass) {
        this.targetClass = targetClass;
    }
}
