/*
 * Stand-in for xUtils 2's HttpRequest (com.lidroid.xutils), which no registry serves here:
 * only the request method that the app names.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    /**
     * Only POST here; xUtils also has GET and others.
     */
    public enum HttpMethod {
        POST
    }
}
