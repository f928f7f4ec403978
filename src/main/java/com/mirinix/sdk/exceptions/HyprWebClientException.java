package com.mirinix.sdk.exceptions;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * A call to the server failed: either no response came, or its status was not a success.
 */
public class HyprWebClientException extends IOException {

  private final transient HttpResponse httpResponse;

  public HyprWebClientException(HttpResponse httpResponse) {
    super(httpResponse == null ? "No response from the server" : "Server answered " + httpResponse.getStatusLine());
    this.httpResponse = httpResponse;
  }

  public HttpResponse getHttpResponse() {
    return httpResponse;
  }
}
