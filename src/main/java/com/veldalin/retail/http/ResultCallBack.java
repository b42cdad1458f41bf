/*
 * Reports an HTTP outcome: the failing okhttp Request with its exception, or the status code and
 * body.
 */
package com.veldalin.retail.http;

import java.io.IOException;

import okhttp3.Request;

public interface ResultCallBack {
    void onError(Request request, Exception e);
    void onResponse(int statusCode, String result)throws IOException;
}
