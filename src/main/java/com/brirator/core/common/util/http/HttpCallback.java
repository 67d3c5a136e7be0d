/*
 * Receives the outcome of OkHttpUtil.postJsonData, typed by the class passed along with it.
 */
package com.brirator.core.common.util.http;

/**
 * onFailure: network error or non-2xx status. onResponse: the parsed body, null when empty or
 * unparseable. Either may run on OkHttp's thread.
 */
public interface HttpCallback<T> {
    void onFailure();

    void onResponse(T data);
}
