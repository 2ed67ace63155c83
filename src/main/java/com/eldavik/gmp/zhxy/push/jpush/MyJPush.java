/*
 * Wraps the push library for a user's tags and alias: setTagsAndAlias initializes the library and
 * sends both requests under fixed sequence numbers, and the library's results come back through
 * dispatchResult. Retryable failures are re-sent one minute later through this instance's Handler,
 * using the tags or alias echoed in the result. The tags last set are kept on the instance for
 * deleteTagsAndAlias.
 */
package com.eldavik.gmp.zhxy.push.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.eldavik.gmp.zhxy.R;

import app.device.Logger;

import java.util.Set;

/**
 * 极光推送
 */
public class MyJPush {

    private static final String TAG = "MyJPush";

    /**
     * 指定消息Tag
     */
    public static int tagSequence = 1002;
    /**
     * Handler message kinds; each pairs with one sequence so a retry re-sends the matching call.
     */
    public static final int TAG_SET_WHAT = 1;

    /**
     * 指定消息别名
     */
    public static int aliasSequence = 1001;
    public static final int TAG_ALIAS_WHAT = 2;

    /**
     * 删除标签、别名用的消息序号：与设置的不同，删除的结果不会被当作设置去重试
     */
    public static int deleteSequence = 1003;

    private Context context;

    private Set<String> tags;

    public MyJPush(Context c) {
        this.context = c;
    }

    /**
     * 清除极光推送的所有通知
     */
    public void clearAllNotifications(){
        JPushInterface.clearAllNotifications(context);
    }

    /**
     * 清除指定id的通知
     */
    public void clearNotification(int notificationId){
        JPushInterface.clearNotificationById(context, notificationId);
    }

    /**
     * 设置和更新标签和别名
     *
     * @param alias 用户预定义字段
     * @param tags  用户标签的具体表示
     */
    public void setTagsAndAlias(String alias, Set<String> tags) {
        // The library is initialized here on every call, before any tag or alias request, and
        // notifications get the launcher icon in the status bar.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        builder.statusBarDrawable = R.mipmap.ic_launcher;
        JPushInterface.setDefaultPushNotificationBuilder(builder);

        //初始化用户tags
        this.tags = tags;
        JPushInterface.setTags(context, tagSequence, tags);
        JPushInterface.setAlias(context, aliasSequence, alias);
    }

    /**
     * 处理tag/alias操作结果
     */
    public void dispatchResult(JPushMessage jPushAction) {
        if (jPushAction.getSequence() == tagSequence) {
            retryOperation(jPushAction, TAG_SET_WHAT);
        } else if(jPushAction.getSequence() == aliasSequence){
            retryOperation(jPushAction, TAG_ALIAS_WHAT);
        }
    }

    /**
     * 处理失败结果数据
     *
     * @param jPushMessage tag 和 alias结果
     * @param what         handler消息类型
     */
    private void retryOperation(JPushMessage jPushMessage, int what) {
        // Code 0 only logs success; 6002 and 6014 schedule a retry; 6018 only logs; any other code
        // is dropped silently.
        if (jPushMessage.getErrorCode() == 0) {
            Logger.debug(TAG + "=====action - modify tag Success,sequence:" + jPushMessage.getSequence());
        }else if (jPushMessage.getErrorCode() == 6002 || jPushMessage.getErrorCode() == 6014) {
            Message message = new Message();
            message.what = what;
            // The retry carries the value echoed in the result rather than the tags field, so it
            // also works on the fresh instances the message receiver creates.
            message.obj = what == TAG_ALIAS_WHAT ? jPushMessage.getAlias() : jPushMessage.getTags();
            handler.sendMessageDelayed(message, 1000 * 60);
        } else if (jPushMessage.getErrorCode() == 6018) {
            Logger.debug(TAG +  "=====action_ tags is exceed limit need to clean");
        }
    }

    /**
     * 1分钟后执行handler，尝试重新设置tag/alias
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A retry re-sends under the same sequence, so a repeated retryable failure schedules
            // another retry one minute later, with no limit in this code.
            switch (msg.what) {

                case TAG_SET_WHAT:
                    if (msg.obj != null) {
                        JPushInterface.setTags(context, tagSequence, (Set) msg.obj);
                    }
                    break;
                case TAG_ALIAS_WHAT:
                    if (msg.obj != null) {
                        JPushInterface.setAlias(context,  aliasSequence, (String) msg.obj);
                    }
                    break;
            }
        }
    };

    /**
     * 退出登录时停止推送：清除标签、别名和已有的通知
     */
    public void stop() {
        deleteTagsAndAlias();
        clearAllNotifications();
    }

    /**
     * 清除标签和别名
     */
    public void deleteTagsAndAlias() {
        // Needs an instance whose setTagsAndAlias has already run, such as the one
        // PushUtils.getJPush shares; otherwise tags is still null.
        JPushInterface.deleteTags(context, deleteSequence, tags);
        JPushInterface.deleteAlias(context, deleteSequence);
    }
}
