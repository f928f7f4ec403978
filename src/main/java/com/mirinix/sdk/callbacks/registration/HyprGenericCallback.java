package com.mirinix.sdk.callbacks.registration;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * Receives the parsed result of one request, or why it failed.
 */
public interface HyprGenericCallback<T> {

  void onResponse(HttpResponse httpResponse, T resultObject) throws IOException;

  void onFailure(HttpResponse httpResponse, String message);
}
