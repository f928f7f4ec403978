/*
 * Posts JSON through a fresh Apache HttpClient for each call, reads bodies back as UTF-8 text, and
 * makes six-digit registration PINs. jsonPostReq and getContent belong together in that order: the
 * first returns a response that is already closed, and the second reads its buffered body.
 */
package com.mirinix.sdk.utils;

import com.mirinix.sdk.HYPRConfiguration;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * HTTP and PIN helpers shared by the API clients.
 */
public class WebUtils {

  private static final int PIN_DIGITS = 6;
  private static final SecureRandom RANDOM = new SecureRandom();

  /**
   * Posts the JSON body and returns the response whatever its status. The body is buffered, so it
   * can still be read after the connection is closed.
   */
  public static HttpResponse jsonPostReq(HYPRConfiguration hyprConfiguration, String url, String json, int timeoutSeconds) throws IOException {
    // Seconds become milliseconds for both the connect timeout and the socket timeout, so 10 gives
    // 10000 ms.
    RequestConfig requestConfig = RequestConfig.custom()
      .setConnectTimeout(timeoutSeconds * 1000)
      .setSocketTimeout(timeoutSeconds * 1000)
      .build();
    HttpPost post = new HttpPost(url);
    post.setConfig(requestConfig);
    post.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
    // The response and the client close on return, and also when execute throws, so afterwards the
    // body can be read only through the buffered copy.
    try (CloseableHttpClient httpClient = HttpClients.createDefault();
         CloseableHttpResponse response = httpClient.execute(post)) {
      if (response.getEntity() != null) {
        response.setEntity(new BufferedHttpEntity(response.getEntity()));
      }
      return response;
    }
  }

  public static String getContent(HttpResponse response) throws IOException {
    return EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
  }

  public static int generateRandomPIN() {
    // With six digits, lowest is 100000 and nextInt(900000) adds 0 to 899999, so every PIN lies
    // between 100000 and 999999 and never starts with zero.
    int lowest = (int) Math.pow(10, PIN_DIGITS - 1);
    return lowest + RANDOM.nextInt(9 * lowest);
  }
}
