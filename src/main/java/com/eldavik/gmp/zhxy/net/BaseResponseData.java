/*
 * Returns the envelope's inner data string unchanged as the result.
 */
package com.eldavik.gmp.zhxy.net;

public class BaseResponseData extends AbstractResponseData<String> {
    @Override
    public String translateToObject(String response) {
        return response;
    }
}
