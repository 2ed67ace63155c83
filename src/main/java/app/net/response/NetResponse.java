package app.net.response;

import java.util.List;
import java.util.Map;

/**
 * 网络请求返回的结果
 */
public interface NetResponse {
    /**
     * @return 返回网络请求码
     */
    int getResponseCode();

    /**
     * @return 返回 网络的 返回msg
     */
    String getResponseMessage();

    /**
     * @return 返回 响应的 headers
     */
    Map<String, List<String>> getHeaders();

    /**
     * @return 网络请求内容
     */
    String getResponseContent();


}
