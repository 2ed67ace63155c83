/*
 * Holds a finished network response: the constructor takes the status code, status message, body
 * text and header map, and the NetResponse getters hand them back unchanged. The class has no
 * setters, so the values stay as given.
 */
package app.net.response;

import java.util.List;
import java.util.Map;

/**
 * 默认的网络请求返回实体类
 */
public class DefaultNetResponse implements NetResponse {

    private int responseCode;
    private String responseMessage;
    private String responseContent;
    /**
     * Each header name maps to every value received for it; the caller's map is kept by reference,
     * so later changes to that map show through getHeaders.
     */
    private Map<String, List<String>> headers;

    public DefaultNetResponse(int responseCode, String responseMessage, String responseContent, Map<String, List<String>> headers) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.responseContent = responseContent;
        this.headers = headers;
    }

    @Override
    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String getResponseMessage() {
        return responseMessage;
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    @Override
    public String getResponseContent() {
        return responseContent;
    }

    @Override
    public String toString() {
        return "DefaultNetResponse{" +
                "mResponseCode=" + responseCode +
                ", mResponseMessage='" + responseMessage + '\'' +
                ", mResponseContent='" + responseContent + '\'' +
                ", mHeaders=" + headers +
                '}';
    }
}
