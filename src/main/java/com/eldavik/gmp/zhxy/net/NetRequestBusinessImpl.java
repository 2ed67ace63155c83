/*
 * Sends API calls through one reusable HTTP request builder, either synchronously for callers that
 * wait or asynchronously with results posted back on the main thread. Each path parses the reply
 * into the ResponseData the caller supplies. The async paths then report success or the server
 * message according to its status flag. JSON requests are encrypted, and their replies decrypted,
 * when the app config asks for it; form and pre-login requests skip that step. A tag given at
 * construction lets cancel, also triggered by a lifecycle ON_DESTROY event, drop pending requests
 * with that tag.
 */
package com.eldavik.gmp.zhxy.net;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.hnjxy.commonlib.http.exception.NetException;

import app.net.HttpRequest;
import app.net.callback.ResponseListener;
import app.net.response.NetResponse;
import app.device.Logger;
import app.device.StringUtils;
import app.download.RequestClient;
import app.download.ResponseCallback;
import app.config2.AppConfig;
import app.config2.SessionStore;
import app.support.util.RequestCrypto;

import java.util.HashMap;
import java.util.Map;

public class NetRequestBusinessImpl implements RequestClient, LifecycleObserver {

    /**
     * Shared by every call on this instance, so each request sets its URL and headers on the same
     * builder before preparing it.
     */
    private HttpRequest.RequestBuilder requestBuilder;
    /**
     * Callbacks go through this so callers receive results on the main thread whichever thread the
     * HTTP listener runs on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Object tag;

    public NetRequestBusinessImpl() {
        this.requestBuilder = new HttpRequest.RequestBuilder();
    }

    public NetRequestBusinessImpl(Object tag) {
        this.tag = tag;
        this.requestBuilder = new HttpRequest.RequestBuilder().tag(tag);
    }

    @Override
    public void cancel() {
        // Cancels by the tag held here; with the no-argument constructor that tag is null.
        requestBuilder.prepare().create().cancelTag(tag);
    }

    /**
     * Blocks until the reply arrives. A NetException is only printed, so the caller then gets
     * whatever result data the ResponseData already held, which is null for a fresh
     * AbstractResponseData.
     */
    @Override
    public <T> T executeRequest(RequestData requestData, final ResponseData<T> responseData) {
        try {
            String url = AppConfig.getInstance().apiUrl + requestData.getrequestMethod();
            Logger.debug("同步request: " + "url= " + url + "  params= " + requestData.toJsonString());
            String response = requestBuilder.url(url)
                    .prepare().create()
                    .postSync(requestData.toJsonString()).getResponseContent();
            Logger.debug("同步 ResponseContent= " + response);
            responseData.toObjectFromJson(response);
        } catch (NetException e) {
            e.printStackTrace();
        }
        return responseData.getResultData();
    }

    /**
     * Unlike executeRequest, rethrows network failures after printing them, so callers must handle
     * the exception.
     */
    @Override
    public <T> T executeUrl(String url, Map<String, Object> params, ResponseData<T> responseData) throws Exception {
        try {
            url = AppConfig.getInstance().apiUrl + url;
            Logger.debug("同步form: " + "url= " + url + "  params= " + StringUtils.mapToString(params));
            String response = requestBuilder.url(url)
                    .prepare().create()
                    .form(params).getResponseContent();
            responseData.toObjectFromJson(response);
        } catch (NetException e) {
            e.printStackTrace();
            throw e;
        }
        return responseData.getResultData();
    }

    /**
     * Plain JSON post with caller-supplied headers and no encryption, used for requests sent
     * before login.
     */
    private void sendRequest(final ResponseCallback callback, String url, String params, Map<String, String> headers) {
        requestBuilder.url(url).headers(headers)
                .prepare().create()
                .postAsync(params, new ResponseListener() {
                    @Override
                    public void onFailure(final NetException exception) {
                        Logger.error("onFailure==" + exception.getMessage());
                        mainHandler.post(() -> callback.onFailure(exception.getMessage()));

                    }

                    @Override
                    public void onSuccess(NetResponse response) {
                        String responseContent = response.getResponseContent();
                        final ResponseData data = callback.getResponseData();
                        // Parsing runs on the listener's thread. If the ResponseData is an
                        // AbstractResponseData, an empty reply throws here and neither callback is
                        // posted.
                        data.toObjectFromJson(responseContent);
                        if (data.getResultStatus()) {
                            mainHandler.post(() -> callback.onSuccess(data.getResultData()));
                        } else {
                            mainHandler.post(() -> callback.onFailure(data.getResultMessage()));
                        }
                    }
                });
    }

    /**
     * Builds the body once, optionally swaps it for an encrypted form, and posts it; the parsed
     * reply's status and message decide which callback runs.
     */
    @Override
    public void requestAsync(RequestData requestData, final ResponseCallback callback) {
        String url = AppConfig.getInstance().apiUrl + requestData.getrequestMethod();
        Logger.debug("异步request: " + "url= " + url + "  params= " + requestData.toJsonString());

        String params = requestData.toJsonString();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("x-deepcloud-from", "client");
        String body = params;
        // A null body ends the call here without invoking any callback.
        if (params == null){
            Logger.debug("加密出现异常...");
            return;
        }
        //post 请求的时候处理加密问题
        if (AppConfig.getInstance().encryptRequests){
            // The crypto helper returns JSON whose body field becomes the post body and whose skey
            // field goes into the secKey header. A null result means encryption failed, and the
            // request is dropped without notifying the callback.
            String paramsEncrpt = RequestCrypto.buildEncryptedPayload(params);
            if (paramsEncrpt == null){
                Logger.debug("加密出现异常...");
                return;
            }
            JSONObject encrptObject = JSON.parseObject(paramsEncrpt);
            body = encrptObject.getString("body");
            headers.put("secKey",encrptObject.getString("skey"));
        }

        requestBuilder.url(url).headers(headers)
                .prepare().create()
                .postAsync(body, new ResponseListener() {
                    @Override
                    public void onFailure(final NetException exception) {
                        Logger.error("onFailure==" + exception.getMessage());
                        mainHandler.post(() -> callback.onFailure(exception.getMessage()));

                    }

                    @Override
                    public void onSuccess(NetResponse response) {
                        String responseContent = response.getResponseContent();
                        // 解密响应内容
                        responseContent = AppConfig.getInstance().encryptRequests ? RequestCrypto.decryptBody(response.getResponseContent()) : responseContent;

                        final ResponseData data = callback.getResponseData();
                        data.toObjectFromJson(responseContent);
                        if (data.getResultStatus()) {
                            mainHandler.post(() -> callback.onSuccess(data.getResultData()));
                        } else {
                            mainHandler.post(() -> callback.onFailure(data.getResultMessage()));
                        }
                    }
                });
    }

    /**
     * Form post without the JSON headers or encryption; result handling matches requestAsync.
     */
    @Override
    public void requestUrlAsync(String url, Map<String, Object> params, final ResponseCallback callback) {
        url = AppConfig.getInstance().apiUrl + url;
        Logger.debug("异步form: " + "url= " + url + "  params= " + StringUtils.mapToString(params));

        requestBuilder.url(url)
                .prepare().create()
                .postFormAsync(params, new ResponseListener() {
                    @Override
                    public void onFailure(final NetException exception) {
                        mainHandler.post(() -> callback.onFailure(exception.getMessage()));
                    }

                    @Override
                    public void onSuccess(NetResponse response) {
                        final ResponseData data = callback.getResponseData();
                        data.toObjectFromJson(response.getResponseContent());
                        if (data.getResultStatus()) {
                            mainHandler.post(() -> callback.onSuccess(data.getResultData()));
                        } else {
                            mainHandler.post(() -> callback.onFailure(data.getResultMessage()));
                        }
                    }
                });
    }

    public void requestBeforeLogin(RequestData requestData, final ResponseCallback callback) {
        // Uses the separate mhptUrl base and sends the stored access token as Authorization
        // instead of encrypting.
        String url = AppConfig.getInstance().mhptUrl + requestData.getrequestMethod();
        Logger.debug("requestBeforeLogin: " + "url= " + url + "  params= " + requestData.toJsonString());
        String params = requestData.toJsonString();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("x-deepcloud-from", "client");
        headers.put("Authorization", SessionStore.getAccessToken());
        sendRequest(callback, url, params, headers);

    }

    /**
     * An activity or fragment that registers this observer has its tagged requests cancelled when
     * it is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        cancel();
    }

}
