/*
 * Implements NetResponse over four private fields. The class has no constructor or setter, so an
 * instance made with the implicit constructor reports code 0 and null message, headers and
 * content.
 */
package app.net.response;

import java.util.List;
import java.util.Map;

/**
 * 网络请求结果
 */
public class MutableNetResponse implements NetResponse {

    private int responseCode;
    private String responseMessage;
    private String responseContent;
    private Map<String, List<String>> headers;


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
}
