package app.download;

import com.eldavik.gmp.zhxy.net.RequestData;
import com.eldavik.gmp.zhxy.net.ResponseData;

import java.util.Map;

/**
 * @Description: 网络通信的接口
 */
public interface RequestClient {
    /**
     * @param requestData RequestData对象
     * @param <T>         返回结果类型
     * @return 请求结果，类型由传参指定
     * @throws Exception 请求失败时抛出
     */
    <T> T executeRequest(RequestData requestData, ResponseData<T> responseData) throws Exception;

    /**
     * 异步请求
     *
     * @param requestData RequestData对象
     * @param callback    回调
     */
    void requestAsync(RequestData requestData, ResponseCallback callback);

    /**
     * @param url          完整的请求地址
     * @param params       参数键值对
     * @param responseData 响应结果自定义类型的封装器
     * @return 请求结果，类型由传参指定
     */
    <T> T executeUrl(String url, Map<String, Object> params, ResponseData<T> responseData) throws Exception;

    /**
     * 异步请求
     *
     * @param url      完整的请求地址
     * @param params   参数键值对
     * @param callback 回调
     */
    void requestUrlAsync(String url, Map<String, Object> params, ResponseCallback callback);

    /**
     * 取消请求
     */
    void cancel();
}
