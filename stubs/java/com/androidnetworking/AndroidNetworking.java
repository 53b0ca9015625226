/*
 * Replacement for Fast Android Networking (com.androidnetworking), which no registry here serves:
 * the members the app calls, handed on to OkHttp, with replies delivered on the main looper.
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {
    public static ANRequest.Builder get(String url) {
        return new ANRequest.Builder("GET", url);
    }

    public static ANRequest.Builder post(String url) {
        return new ANRequest.Builder("POST", url);
    }

    public static ANRequest.Builder upload(String url) {
        return new ANRequest.Builder("POST", url);
    }
}
