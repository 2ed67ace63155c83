/*
 * Exposes one React Native bridge entry point, callNative, which takes a JSON string shaped like
 * {"action": ..., "data": ...} and switches on the action to run native work: crypto helpers,
 * cookie and cache clearing, third-party login, photo picking and compression, school-list
 * storage, update checks, navigation broadcasts and session storage. Results go back through the
 * JS callback, either at once inside the switch or later from SDK listeners, a local broadcast or
 * a background thread. The mCallback field holds the one pending callback shared by social login
 * and photo selection, so starting either request replaces whatever was pending. getConstants
 * hands configuration to JS, and the school-list actions run database work on ThreadUtil threads
 * before answering on the React UI queue.
 */
package com.eldavik.gmp.zhxy.reactnative;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.eldavik.gmp.hnjxy.commonlib.base.BaseApplication;
import com.eldavik.gmp.hnjxy.commonlib.utils.NetworkUtils;
import com.eldavik.gmp.zhxy.MainActivity;
import com.eldavik.gmp.zhxy.app.SystemApplication;
import com.eldavik.gmp.zhxy.entity.GetSchoolListInfoResult;
import com.eldavik.gmp.zhxy.entity.LoginUserResult;
import com.eldavik.gmp.zhxy.entity.PicSelectInfo;
import com.eldavik.gmp.zhxy.entity.SubAppBean;
import com.eldavik.gmp.zhxy.greendao.entity.SchoolEntity;
import com.eldavik.gmp.zhxy.image.PhotoActivity;
import com.eldavik.gmp.zhxy.image.ThumbViewInfo;
import com.eldavik.gmp.zhxy.net.BaseLoginServiceRequest;
import com.eldavik.gmp.zhxy.push.PushUtils;
import com.eldavik.gmp.zhxy.push.entity.JPushTagEntity;
import com.eldavik.gmp.zhxy.webview.WebViewActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import app.toast.ToastUtil;
import edu.campus.client.common.lib.util.AppInfoUtils;
import edu.campus.client.common.lib.util.CacheUtils;
import edu.campus.client.common.lib.util.EncryptUtils;
import app.device.FileUtil;
import app.device.Logger;
import app.device.ScreenUtil;
import app.device.ThreadUtil;
import app.config2.AppConfig;
import app.config2.SessionStore;
import app.db.dao.SchoolDao;
import app.crash.RuntimeFlags;
import app.hotupdate.RnUpdateManager;
import photo.viewer.GlideImageLoader;
import photo.viewer.SelectPhotoDialog;
import app.support.util.RequestCrypto;
import app.support.util.ShortcutHelper;
import edu.campus.client.main.support.crypto.RsaEncryptor;
import app.update.ui.AppUpdater;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Bridge module whose state lives for the module instance: the pending callback, the photo-picker
 * limits and a one-time crash-reporting flag; all requests from JS arrive through callNative.
 */
public class NativeApiModule extends ReactContextBaseJavaModule {

    private static final String NOT_REGISTERED = "registerApp required.";
    private static final String TAG="NativeApiModule";
    private final ReactApplicationContext context;

    /**
     * Pending callback for the current social-login or photo-selection request; each consumer
     * invokes it at most once and then sets it to null, so any later event for the same request is
     * dropped.
     */
    private  Callback mCallback;

    private BaseLoginServiceRequest mRequest;
    /**
     * Set on the first JPushTags action so crash reporting is initialised only once per module
     * instance.
     */
    private boolean isBuglyInit=false;
    /**
     * Photo-picker limit read by the album branch of selectPicture; each openPhotoSelector
     * overwrites it from its config, so the value persists into later requests until replaced.
     */
    private int maxSelectNum = 18;

    /**
     * Crop output quality in percent, derived in openPhotoSelector from the fractional compress
     * setting (for example 0.8 gives 80) and passed to the album and camera branches.
     */
    private int compressquality = 80;

    /**
     * Used both from ThreadUtil worker threads (sync, last-time lookup) and from the React UI
     * queue thread (search and the full read in sendAllSchools).
     */
    private final SchoolDao mSchoolDao;

    public NativeApiModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
        mSchoolDao=new SchoolDao();
    }

    /**
     * JS reaches this module as NativeModules.NativeApiCollection, so changing this string breaks
     * every JS caller.
     */
    @Override
    public String getName() {
        return "NativeApiCollection";
    }

    /**
     * React Native reads these constants when the module is set up, so the values are a snapshot;
     * switchEnvironment restarts the app so they are read again. encrySwitch is the flag turned
     * into the string "true" or "false". screenHeight dereferences the current activity directly,
     * so the call needs a live activity.
     */
    @Nullable
    @Override
    public Map<String,Object> getConstants() {
        Log.d(TAG, "getConstants: ");
        final Map<String,Object> map=new HashMap<>();
        map.put("nativeVersion", "1.0.0");
        map.put("nativeVersionCode", "11100101");
        map.put("environmentType", SessionStore.getEnvironment());
        map.put("serviceIp", AppConfig.getInstance().apiUrl);
        map.put("encrySwitch", ""+AppConfig.getInstance().encryptRequests);
        map.put("serviceGatewayIp",AppConfig.getInstance().mhptUrl);
        map.put("serviceCircleNoticeListIp",AppConfig.getInstance().resourceUrl);
        map.put("DTOPserviceIp", AppConfig.getInstance().serverUrl);
        map.put("DTOPClient_id", AppConfig.getInstance().apiKey);
        map.put("DTClient_secret", AppConfig.getInstance().apiSecret);
        map.put("DTOPRedirect_url", AppConfig.getInstance().domainUrl);
        map.put("appCode",AppInfoUtils.getMetaValue(context, "APP_CODE"));
        map.put("appName",AppInfoUtils.getMetaValue(context, "APP_NAME"));

        map.put("apprncode",SessionStore.getRnVersionCode());
        //获取屏幕高度
        map.put("screenHeight",ScreenUtil.getScreenHeight(SystemApplication.getInstance().getCurrentActivity().getWindow()));
        return map;
    }

    /**
     * Serialises every stored school to a JSON array string and hands it to JS; syncSchoolList
     * posts it onto the React UI queue thread.
     */
    private void sendAllSchools(Callback callback){
        final Object allJSON = JSON.toJSON(mSchoolDao.getAll());
        callback.invoke(allJSON.toString());
    }

    /**
     * Runs on a ThreadUtil worker thread. It parses the payload into GetSchoolListInfoResult,
     * replaces rows from the add list, updates rows from the update list, stores maxTime as the
     * sync marker, and then posts the full list back to JS on the UI queue.
     */
    private void syncSchoolList(JSONObject jsonObject, Callback callback){
        GetSchoolListInfoResult schoolListInfoResult=JSON.parseObject(jsonObject.toJSONString(), GetSchoolListInfoResult.class);


        Logger.log("GetSchoolListInfoResult="+schoolListInfoResult.toString());
        //判断是否为空
        if(schoolListInfoResult.getData()==null){
            return;
        }

        //新增的不为空
        if(schoolListInfoResult.getData().getAdd()!=null&& schoolListInfoResult.getData().getAdd().size()>0){
            final List<SchoolEntity> add = schoolListInfoResult.getData().getAdd();
            mSchoolDao.replaceAll(add);
        }

        //更新的不为空
        if(schoolListInfoResult.getData().getUpdate()!=null&& schoolListInfoResult.getData().getUpdate().size()>0){

            final List<SchoolEntity> update = schoolListInfoResult.getData().getUpdate();
            mSchoolDao.updateAll(update);
        }

        //保存最大时间
        if(!TextUtils.isEmpty(schoolListInfoResult.getData().getMaxTime())){
            // maxTime must be a decimal number of type long; anything else makes parseLong throw
            // on the worker thread, which skips the reply.
            mSchoolDao.saveLastTime(Long.parseLong(schoolListInfoResult.getData().getMaxTime()));
        }

        // This read only feeds the log line; sendAllSchools queries the table again on the UI
        // queue before replying.
        final Object allJSON = JSON.toJSON(mSchoolDao.getAll());
        Logger.log("查询all："+allJSON.toString());
        context.runOnUiQueueThread(() -> sendAllSchools(callback));

    }

    /**
     * Clears the app cache through CacheUtils and then tells the user with a toast; no callback is
     * invoked.
     */
    private void clearCache(){
        //清除缓存
        CacheUtils.clear(context);

        ToastUtil.showToast(context, "已清除缓存");
    }


    /**
     * 删除指定地址所属域名下的cookie
     */
    private static void deleteCookiesForDomain(Context context, String domain) {
        // Expires each cookie for the URL by rewriting it with an empty value and a past Expires
        // date. Names come from splitting the cookie string on ";" and then "=", so "a=1;b=2"
        // yields names a and b, and each name is written once per host variant from getDomainSet.
        final CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager == null) return;

        final String cookiesString = cookieManager.getCookie(domain);

        if (cookiesString != null) {
            final String[] cookies = cookiesString.split(";");

            for (String cookie : cookies) {
                final String[] cookieTerms = cookie.split("=");

                final String cookieName = cookieTerms[0];

                for (String currentDomain : getDomainSet(domain)) {
                    //We set the expiration date in the cookie with the new one so it gets removed.
                    final String newValue = cookieName + "=; Expires=Wed, 31 Dec 2015 23:59:59 GMT";

                    cookieManager.setCookie(currentDomain, newValue);
                }
            }

            // Writes the changes to storage: flush on API 21 and later, CookieSyncManager on older
            // releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                cookieManager.flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
        }
    }

    /**
     * Builds the host variants a cookie may have been set under. For a URL with host "a.b.c" the
     * set is {"a.b.c", ".a.b.c", ".b.c"}; for "b.c" the first and last dot coincide, so only
     * {"b.c", ".b.c"}. A URL without a host makes indexOf throw NullPointerException.
     */
    private static HashSet<String> getDomainSet(String domain){
        final HashSet<String> set = new HashSet<>();
        final Uri uri = Uri.parse(domain);

        final String originalDomain = uri.getHost();

        set.add(originalDomain);
        set.add("." + originalDomain);

        final int index = originalDomain.indexOf(".");
        final int lastIndex = originalDomain.lastIndexOf(".");

        if (index != lastIndex) {
            set.add(originalDomain.substring(originalDomain.indexOf('.')));
        }

        return set;
    }

    /**
     * Although started from a ThreadUtil worker, both the DAO search and the callback run inside
     * the posted runnable on the React UI queue thread.
     */
    private void searchSchoolsByKey(String key, Callback callback){
        context.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                final List<SchoolEntity> result =mSchoolDao.search(key);
                final Object allJSON=JSON.toJSON(result);
                Logger.log("模糊搜索："+allJSON.toString());
                callback.invoke(allJSON.toString());
            }
        });

    }

    /**
     * Hands the alias and tags to PushUtils; callNative posts this onto the main looper.
     */
    private void updatePushTags(JPushTagEntity entity){
        PushUtils.initUserTags(context,entity.getAlias(),entity.getTags());
    }




    /**
     * Parses params with fastjson. When data is non-empty and contains "{" it is read as an object
     * into stringParams, otherwise it is kept as the raw string in data. For example
     * {"action":"MD5","data":{"plainText":"x"}} fills stringParams, while
     * {"action":"decryptData","data":"abc"} sets data to "abc". stringParams starts as an empty
     * object, so object-based actions given a plain string read null fields instead of failing on
     * stringParams itself.
     */
    @ReactMethod
    public void callNative(String params, Callback callback){
        // The whole params string is tested, so any request whose text contains "decryptData" is
        // kept out of the log, not just that action.
        if(params!=null && !params.contains("decryptData")){
            Logger.log("收到RN指令："+params);
        }
        String action="";
        String data="";
        JSONObject stringParams=new JSONObject();
        JSONObject jsonObject;

        try {

            jsonObject= JSON.parseObject(params);
            // A missing or empty action becomes "", and so does a JSONException while parsing;
            // either way the switch falls to default.
            action = TextUtils.isEmpty(jsonObject.getString("action")) ? "" : jsonObject.getString("action");

            if(!TextUtils.isEmpty(jsonObject.getString("data")) && jsonObject.getString("data").contains("{")){
                stringParams = jsonObject.getJSONObject("data");
            }else{
                data = jsonObject.getString("data");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch (action){

            case "clearCache":
                clearCache();
                break;
            case "cleanCookieInfo":
                deleteCookiesForDomain(context,AppConfig.getInstance().mhptUrl);
                break;

            // decryptData works on the raw string form of data, whereas encryptData serialises the
            // object form back to JSON text before encrypting.
            case "decryptData":
                callback.invoke(RequestCrypto.decryptBody(data));
                break;
            case "encryptData":
                callback.invoke(RequestCrypto.buildEncryptedPayload(stringParams.toJSONString()));
                break;

            // Any exception from RSA encryption is answered with "", so JS sees an empty string
            // instead of an error.
            case "encryptWithRsa":
                try {
                    callback.invoke(RsaEncryptor.encrypt(stringParams.getString("plainText"),
                            app.config.AppConfig.PUBLIC_KEY));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.invoke("");
                }
                break;

            // Answers with a boolean from the share SDK; a type other than "weixin" or "qq" falls
            // through both tests and the callback is never invoked.
            case "isThirdAppInstalled":
                String appType=stringParams.getString("type");
                if("weixin".equals(appType))
                    callback.invoke(UMShareAPI.get(context.getApplicationContext()).isInstall(context.getCurrentActivity(), SHARE_MEDIA.WEIXIN));
                else if("qq".equals(appType))
                    callback.invoke(UMShareAPI.get(context.getApplicationContext()).isInstall(context.getCurrentActivity(), SHARE_MEDIA.QQ));
                break;

            // Any type other than "qq" requests WeChat login. The callback is parked in mCallback
            // and answered later from the listener with unionid, nickName and headIcon, or with
            // errorMsg on error or cancel.
            case "sendAuthRequest":
                String type=stringParams.getString("type");
                SHARE_MEDIA share_type = SHARE_MEDIA.WEIXIN;
                if("qq".equals(type)){
                    share_type = SHARE_MEDIA.QQ;
                }
                mCallback=callback;
                UMShareAPI.get(context).getPlatformInfo(context.getCurrentActivity(), share_type, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        //授权开始的回调
                        Logger.log("onStart: ");
                    }
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                        for (String key : data.keySet()) {
                            Logger.log("onComplete: " + key + "==" + data.get(key));
                        }
                        JSONObject paramsObject = new JSONObject();
                        // The unionid field takes "unionid" only when type is exactly "weixin";
                        // every other type, including unknown ones that still log in through
                        // WeChat, sends "openid".
                        paramsObject.put("unionid","weixin".equals(type) ? data.get("unionid"):data.get("openid"));
                        paramsObject.put("nickName",data.get("name"));
                        paramsObject.put("headIcon",data.get("iconurl"));

                        // mCallback is shared with openPhotoSelector, so whichever request set it
                        // last receives this result; clearing it stops a second listener event
                        // from reaching JS.
                        if(mCallback!=null) {
                            mCallback.invoke(paramsObject.toJSONString());
                            mCallback=null;
                        }
                    }
                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                        Logger.log("onError------------action=" + action + " Throwable=" + t.getMessage());
                        JSONObject paramsObject = new JSONObject();
                        paramsObject.put("errorMsg", t.getMessage());
                        if(mCallback!=null) {
                            mCallback.invoke(paramsObject.toJSONString());
                            mCallback=null;
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                        //授权取消的回调
                        JSONObject paramsObject = new JSONObject();
                        paramsObject.put("errorMsg", "取消授权");
                        if(mCallback!=null) {
                            mCallback.invoke(paramsObject.toJSONString());
                            mCallback=null;
                        }
                    }
                });
                break;

            // Replies with {"NET": true|false} from NetworkUtils.
            case "NetInfo":
                JSONObject jsonNet=new JSONObject();
                jsonNet.put("NET", NetworkUtils.isNetworkAvailable());
                callback.invoke(jsonNet.toJSONString());
                Logger.log("网络是否可用："+ NetworkUtils.isNetworkAvailable());
                break;

            case "MD5":
                callback.invoke(EncryptUtils.md5(stringParams.getString("plainText")));
                break;
            // Besides logging, stores msg in SessionStore under the key given by tag, so each tag
            // keeps only its latest message.
            case "log":
                Logger.log(stringParams.getString("msg"));
                SessionStore.saveString( stringParams.getString("tag"),  stringParams.getString("msg"));
                break;
            case "showToast":
                ToastUtil.showToast(context, stringParams.getString("msg"));
                break;

            case "playVideo":
                break;

            // The receiver is registered before the dialog opens so the broadcast carrying the
            // selected paths is caught; it unregisters itself after the first matching broadcast.
            // The config sets the picker limits, and the int cast truncates, so compress 0.755
            // gives 75.
            case "openPhotoSelector":
                mCallback=callback;

                IntentFilter registerFilter=new IntentFilter();
                registerFilter.addAction(MainActivity.ACTION_OPEN_SELECT_PIC);
                LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).registerReceiver(broadcastReceiver, registerFilter);
                PicSelectInfo.DataBean dataBean= JSON.parseObject(stringParams.getString("config"), PicSelectInfo.DataBean.class);
                maxSelectNum = dataBean.getNumber();
                compressquality = (int)(dataBean.getCompress()*100);

                final SelectPhotoDialog selectPhotoDialog=new SelectPhotoDialog(context.getCurrentActivity(),dataBean.getMediaType());
                selectPhotoDialog.show();
                // The dialog reports the chosen source, such as SELECT_ALBUM or SELECT_RECORD,
                // which selectPicture maps to a picker launch.
                selectPhotoDialog.setOnSelectListener(selectType -> selectPicture(dataBean,selectType));
                break;

            // Compresses each URI with Luban, skipping files under 100 KB. Each success adds the
            // file URI and each failure adds "", and the callback fires when the result count
            // equals the input count, so a failure still lets the reply arrive. Entries follow the
            // order in which the listener reports them.
            case "CompressPhoto":
                final JSONArray jsonArray=stringParams.getJSONArray("photoArray");
                Logger.log("要压缩的图片数组为："+jsonArray.toJSONString());
                List<Uri> list=new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    list.add(Uri.parse(jsonArray.getString(i)));
                }
                final JSONArray array=new JSONArray();

                Luban.with(context)
                        .putGear(3)
                        .ignoreBy(100)
                        .load(list)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.log("压缩出错自--"+e.getMessage());
                                array.add("");
                                if(array.size()==jsonArray.size()) {
                                    callback.invoke(array.toJSONString());
                                }
                            }

                            @Override
                            public void onSuccess(File file) {
                                Logger.log("压缩完成后大小："+ file.length()/1024+"KB"+" -- Uri:"+ Uri.fromFile(file).toString());

                                array.add(Uri.fromFile(file).toString());
                                if(array.size()==jsonArray.size()) {
                                    callback.invoke(array.toJSONString());
                                }
                            }
                        }).launch();
                break;

            // Opens the full-screen viewer at clickIndex. imageLocationArray is read by the same
            // index as imageArray, so it must have at least as many entries; a missing clickIndex
            // fails when the Integer is unboxed.
            case "openPhotoBrower":
                final ArrayList<ThumbViewInfo> imageList =new ArrayList<>();
                final int clickIndex=stringParams.getInteger("clickIndex");
                final JSONArray imageArray=stringParams.getJSONArray("imageArray");
                final List<String> strings=imageArray.toJavaList(String.class);
                for (String imagePath:strings){
                    imageList.add(new ThumbViewInfo(imagePath));
                }

                final JSONArray imageLocationArray=stringParams.getJSONArray("imageLocationArray");
                for (int i = 0; i < imageList.size(); i++) {
                    final JSONObject imageLocation = imageLocationArray.getJSONObject(i);
                    final int rectx=imageLocation.getInteger("x");
                    final int recty=imageLocation.getInteger("y");
                    final int rectwidth=imageLocation.getInteger("width");
                    final int rectheight=imageLocation.getInteger("height");
                    // Converts x, y, width and height into edge coordinates: x=10, y=20,
                    // width=100, height=50 gives Rect(10, 20, 110, 70).
                    final Rect bounds = new Rect(rectx,recty,rectx+rectwidth,recty+rectheight);
                    imageList.get(i).setBounds(bounds);
                }

                PhotoActivity.start(context,imageList,clickIndex);
                break;

            // Tells native listeners that the JS side has mounted. LocalBroadcastManager keys its
            // instance on the application context, so this reaches the same receivers as the
            // broadcasts sent with BaseApplication.getAppContext().
            case "RNLoaded":
                final Intent intent=new Intent();
                intent.setAction("ACTION_DID_MOUNT");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;

            // FileUtil.getImageDimens is read as width at index 0 and height at index 1, and the
            // pair is returned to JS as {"width","height"}.
            case "getImageDimens":
                String path=stringParams.getString("path");
                Logger.log("------------------path="+path);
                int[] dimens= FileUtil.getImageDimens(path);
                JSONObject jsonObjectDimen=new JSONObject();
                jsonObjectDimen.put("width",dimens[0]);
                jsonObjectDimen.put("height",dimens[1]);
                callback.invoke(jsonObjectDimen.toJSONString());
                break;

            // Returns the device description built by the BaseLoginServiceRequest singleton; the
            // mRequest field is not used for this.
            case "deviceInfo":
                callback.invoke(BaseLoginServiceRequest.getInstance().deviceInfo());
                break;

            // The stored cloud app id is returned once and then cleared, so a second call gets
            // "".
            case "getCloudAppId":
                callback.invoke(RuntimeFlags.cloudAppId);
                RuntimeFlags.cloudAppId = "";
                break;

            // Without iconFilePath the method returns and the callback is never invoked; otherwise
            // it pins a shortcut for the sub-app and shows a toast when ShortcutHelper reports
            // completion.
            case "createShortCut":
                if(TextUtils.isEmpty(stringParams.getString("iconFilePath"))){
                    return;
                }
                SubAppBean subAppBean=new SubAppBean();
                subAppBean.setIconUrl(stringParams.getString("iconUrl"));
                subAppBean.setIconPath(stringParams.getString("iconFilePath"));
                subAppBean.setId(stringParams.getString("id"));
                subAppBean.setName(stringParams.getString("name"));
                ShortcutHelper.pinSubAppShortcut(context, subAppBean, new ShortcutHelper.Callback() {
                    @Override
                    public void onComplete() {
                        ToastUtil.showToast(context,"快捷方式已创建");
                    }
                });
                break;

            // Ends the whole app through SystemApplication; no reply is sent.
            case "quitApp":
                SystemApplication.exitApp();
                break;

            // Opens the URL in WebViewActivity on the current activity; an empty URL is ignored.
            case "openWebView":
                final String webUrl = stringParams.getString("url");
                Logger.log("openWebView url=" + webUrl);
                if (!TextUtils.isEmpty(webUrl)) {
                    WebViewActivity.openWithParam(context.getCurrentActivity(),"", webUrl,true);
                }
                break;

            case "saveAccessToken":
                final String saveToken=stringParams.getString("accessToken");
                Logger.log("saveAccessToken---------"+saveToken);
                // The update check runs at most once per process, and only after a token is saved;
                // RuntimeFlags.updateChecked is set on every listener path to stop it running again.
                final boolean isSave = SessionStore.setAccessToken(saveToken);
                if(isSave && !RuntimeFlags.updateChecked) {
                    AppUpdater appUpdater=new AppUpdater(BaseApplication.getTopActivity());
                    // The listener paths differ: no update notifies JS with CLIENT_UPDATE "false"
                    // and then checks for a JS bundle update, declining only checks the bundle,
                    // and a found update notifies JS with "true" and skips the bundle check. The
                    // top activity hosts the dialog, not the React current activity.
                    appUpdater.checkUpdate(new AppUpdater.UpdateListener() {
                        @Override
                        public void onNoUpdate() {
                            Logger.log("客户端无更新，检查RN更新.................");
                            final WritableMap rnMap = new WritableNativeMap();
                            rnMap.putString("action", "CLIENT_UPDATE");
                            rnMap.putString("data", "false");
                            SystemApplication.getInstance().sendNativeNotice(rnMap);

                            RnUpdateManager.getInstance(BaseApplication.getTopActivity()).checkForUpdate();
                            RuntimeFlags.updateChecked = true;
                        }

                        @Override
                        public void onDeclined() {
                            //客户端取消更新
                            RnUpdateManager.getInstance(BaseApplication.getTopActivity()).checkForUpdate();
                            RuntimeFlags.updateChecked = true;

                        }

                        @Override
                        public void onUpdateFound() {
                            Logger.log("客户端有更新.................");
                            final WritableMap rnMap = new WritableNativeMap();
                            rnMap.putString("action", "CLIENT_UPDATE");
                            rnMap.putString("data", "true");
                            SystemApplication.getInstance().sendNativeNotice(rnMap);
                            RuntimeFlags.updateChecked = true;

                        }
                    });




                }
                break;

            // Both actions close whatever activity is on top of BaseApplication's stack.
            case "pageDismiss":
            case "pageBack":
                BaseApplication.finishTopActivity();
                break;

            // MainActivity receives the page name and open type through a local broadcast; this
            // module does not open the page itself.
            case "openNativeView":
                try {
                    String jumpName=stringParams.getString("page");
                    String jumpType=stringParams.getString("type");
                    Logger.log("收到跳转原生RN指令: pageName=" + jumpName
                            + " type=" +jumpType);
                    final Intent intentOpenPage = new Intent();
                    intentOpenPage.setAction(MainActivity.ACTION_OPEN_NATIVE_PAGE);
                    intentOpenPage.putExtra(MainActivity.KEY_NATIVE_PAGE_NAME, jumpName);
                    intentOpenPage.putExtra(MainActivity.KEY_OPEN_PAGE_TYPE, jumpType);
                    LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intentOpenPage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Logout is handed to MainActivity through a local broadcast; no callback is invoked.
            case "loginOut":
                final Intent intentLoginOut=new Intent();
                intentLoginOut.setAction(MainActivity.ACTION_LOGIN_OUT);
                LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intentLoginOut);
                break;

            // Marks the session as logged in, then stores the parsed user and its token. Only
            // JSONException is caught, and the flag is set before anything is saved.
            case "setUserInfo":
                final String userinfo=stringParams.getString("user");
                Logger.log("setUserInfo = "+userinfo);
                try {
                    final LoginUserResult loginUserResult= JSON.parseObject(userinfo, LoginUserResult.class);
                    RuntimeFlags.loggedIn=true;
                    SessionStore.setUserInfo(loginUserResult);
                    SessionStore.setToken(loginUserResult.getToken());
                } catch (JSONException e) {
                    Logger.log("修改用户信息出现异常："+e.toString());
                }
                break;
            // Returns the BaseLoginServiceRequest singleton serialised to JSON.
            case "getServiceInfo":
                callback.invoke(BaseLoginServiceRequest.getInstance().toJsonString());
                break;

            // Tag updates are posted to the main looper; crash reporting is initialised on the
            // first JPushTags call for this instance, whether or not the tag payload parsed.
            case "JPushTags":
                //极光推送，设置别名和标签
                final JPushTagEntity jPushTagEntity = JSON.parseObject(stringParams.toJSONString(), JPushTagEntity.class);
                if(jPushTagEntity!=null)
                    new Handler(Looper.getMainLooper()).post(() -> updatePushTags(jPushTagEntity));

                if(!isBuglyInit) {
                    CrashReport.initCrashReport(context.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
                    isBuglyInit=true;
                }
                break;

            case "AllSchoolList":
                // stringParams is assigned more than once in callNative, so the lambda needs this
                // effectively final copy.
                final JSONObject schoolParams = stringParams;
                ThreadUtil.execute(() -> syncSchoolList(schoolParams,callback));

                break;
            // The key is read here, on the bridge thread, before handing off to the worker.
            case "SchoolListByKey":
                final String key = stringParams.getString("key");

                ThreadUtil.execute(() -> searchSchoolsByKey(key,callback));

                break;
            // Reads the stored sync marker on a worker thread and returns it to JS as a decimal
            // string on the React UI queue.
            case "SchoolListUpdateTime":
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        final long lastTime = mSchoolDao.getLastTime();
                        Logger.log("lastTime="+lastTime);
                        context.runOnUiQueueThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.invoke(lastTime+"");
                            }
                        });
                    }
                });

                break;

            case "openSubApp":
                break;

            // Unlike saveAccessToken, this check runs on every call and leaves
            // RuntimeFlags.updateChecked untouched. If the user declines, the callback is never
            // invoked.
            case "CheckUpdate":
                final JSONObject dataJson = new JSONObject();
                final AppUpdater appUpdater=new AppUpdater(context.getCurrentActivity());
                appUpdater.checkUpdate(new AppUpdater.UpdateListener() {
                    @Override
                    public void onNoUpdate() {
                        Logger.log("没有更新");
                        dataJson.put("update", false);
                        callback.invoke(dataJson.toJSONString());
                    }

                    @Override
                    public void onDeclined() {
                        Logger.log("点击取消更新");
                    }

                    @Override
                    public void onUpdateFound() {
                        Logger.log("有更新");
                        dataJson.put("update", true);

                        callback.invoke(dataJson.toJSONString());
                    }
                });
                break;
            case "switchEnvironment":
                // The app exits only when setEnvironment returns true, so on the next start
                // getConstants reports URLs for the new environment.
                if( SessionStore.setEnvironment(stringParams.getIntValue("type")) ){
                    SystemApplication.exitApp();
                }
                break;
            // Unknown actions are only logged, and the JS callback is never invoked.
            default:
                Log.d(TAG, "无法识别的action "+action);
                break;
        }
    }


    /**
     * Registered by each openPhotoSelector. It passes the pathJson extra unchanged to the pending
     * callback, clears the callback, and unregisters itself after the first matching broadcast.
     */
    public BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.log("收到广播 action=" + action);
            if(TextUtils.isEmpty(action)){
                return;
            }
            if(MainActivity.ACTION_OPEN_SELECT_PIC.equals(action)){
                final String extra=intent.getStringExtra("pathJson");
                                    Log.d("回调路径 = :",extra);

                if(mCallback!=null) {
                    mCallback.invoke(extra);
                    mCallback=null;
                }

                // The onReceive context parameter hides the module field here, but
                // LocalBroadcastManager resolves both to the same instance, so the unregister
                // matches the earlier registration.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }

    };


    /**
     * 选择图片视频处理
     * @param dataBean  //选择参数类
     * @param type  //SELECT_ALBUM 相册,SELECT_PHOTOGRAPH 拍照,SELECT_VIDEO 视频,SELECT_RECORD 拍摄视频
     */
    private void selectPicture(PicSelectInfo.DataBean dataBean, String type){
        // Every branch passes request code 188, so the activity result handler has to look for
        // that code. Both video branches use 15 for videoMaxSecond, and the record branch also
        // uses 15 for recordVideoSecond.
        // Unknown types do nothing, and the pending callback stays set until a later broadcast.
        switch (type){
            // Opens the gallery for images in multi-select mode (2), with no camera tile, GIFs
            // allowed, cropping as configured and the picker's own compression off.
            case "SELECT_ALBUM":
                //选择相册
                PictureSelector.create(context.getCurrentActivity())
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideImageLoader.getInstance())
                        .maxSelectNum(maxSelectNum)// 最大图片选择数量
                        .isCamera(false)
                        .cutOutQuality(compressquality)
                        .isCompress(false)
                        .isEnableCrop(dataBean.isCropping())  //是否裁剪
                        .isGif(true)
                        .selectionMode(2)
                        .forResult(188);
                break;
            // Opens the gallery for videos in single-select mode (1), with one item at most and no
            // camera tile.
            case "SELECT_VIDEO":
                //选择相册视频
                PictureSelector.create(context.getCurrentActivity())
                        .openGallery(PictureMimeType.ofVideo())
                        .imageEngine(GlideImageLoader.getInstance())
                        .isCamera(false)
                        .maxSelectNum(1)
                        .videoMaxSecond(15)
                        .selectionMode(1)
                        .forResult(188);
                break;
            // Takes one photo with the camera, using the configured crop flag and crop quality;
            // the picker's compression stays off.
            case "SELECT_PHOTOGRAPH":
                //相机拍照
                PictureSelector.create(context.getCurrentActivity())
                        .openCamera(PictureMimeType.ofImage())
                        .imageEngine(GlideImageLoader.getInstance())
                        .cutOutQuality(compressquality)
                        .isCompress(false)
                        .isEnableCrop(dataBean.isCropping())  //是否裁剪
                        .forResult(188);
                break;
            // Records a video with the camera; this branch does not read dataBean.
            case "SELECT_RECORD":
                //选择录制 拍摄视频
                PictureSelector.create(context.getCurrentActivity())
                        .openCamera(PictureMimeType.ofVideo())
                        .imageEngine(GlideImageLoader.getInstance())
                        .videoMaxSecond(15)
                        .recordVideoSecond(15)
                        .forResult(188);
                break;
            default:
                break;
        }
    }

}
