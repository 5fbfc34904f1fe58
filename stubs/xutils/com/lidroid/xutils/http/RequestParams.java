/*
 * Stand-in for xUtils 2's RequestParams (com.lidroid.xutils), which no registry serves here:
 * the body parameters of a request, sent form-encoded.
 */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike xUtils's RequestParams, holds no headers, query-string or file parameters, only body
 * pairs.
 */
public class RequestParams {

    private final List<String[]> bodyParams = new ArrayList<String[]>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    /** name=value pairs joined by '&', UTF-8 url-encoded; a null value sends the name alone. */
    public String toFormBody() throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (String[] param : bodyParams) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(param[0], "UTF-8"));
            if (param[1] != null) {
                body.append('=').append(URLEncoder.encode(param[1], "UTF-8"));
            }
        }
        return body.toString();
    }
}
