/*
 * Stand-in for xUtils 2's HttpException (com.lidroid.xutils), which no registry serves here:
 * a request that failed, by an I/O error or by an HTTP error status.
 */
package com.lidroid.xutils.exception;

/**
 * Unlike xUtils, keeps no exception code; a status goes only into the message.
 */
public class HttpException extends Exception {

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }
}
