/*
 * Keeps one lazily created MyJPush shared app-wide and registers a user's alias and deduplicated
 * tags through it.
 */
package com.eldavik.gmp.zhxy.push;

import android.content.Context;

import com.eldavik.gmp.zhxy.push.jpush.MyJPush;

import app.device.Logger;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PushUtils {
    private static MyJPush jPushInstance;
    public static final String TAG = "PushUtils";

    /**
     * Later Context arguments are ignored once the instance exists.
     */
    public static MyJPush getJPush(Context c) {
        if(jPushInstance == null) {
            jPushInstance = new MyJPush(c);
        }
        return jPushInstance;
    }

    public static void initUserTags(Context c, String alias, List<String> tagsList) {
        // Insertion-ordered and duplicate-free: [a, b, a] becomes [a, b]; a null or empty list
        // gives an empty set.
        Set<String> tags = new LinkedHashSet<>();
        if(tagsList != null && tagsList.size()>0) {
            for (String tag : tagsList) {
                tags.add(tag);
            }
        }
        Logger.debug("---初始化用户标签alias="+alias+"  tags="+tags);
        PushUtils.getJPush(c).setTagsAndAlias(alias, tags);
    }
}
