/*
 * Sends the two device-registration steps to the relying-party server as JSON POSTs: a versioned
 * setup request, then the registration request. Each method reports its outcome through a
 * HyprGenericCallback instead of a return value. Both methods serialize the request before
 * entering the try, so a serialization error escapes as JsonProcessingException rather than
 * reaching onFailure. The HTTP status code is not checked; the body is parsed whatever the code.
 */
package com.mirinix.sdk.clients.registration;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.mirinix.sdk.HYPRConfiguration;
import com.mirinix.sdk.callbacks.registration.HyprGenericCallback;
import com.mirinix.sdk.clients.BaseWebClient;
import com.mirinix.sdk.utils.WebUtils;
import com.mirinix.server.commons.utils.UrlUtilsKt;
import com.mirinix.server.rp.domain.device.DeviceRegistrationRequest;
import com.mirinix.server.rp.domain.device.DeviceRegistrationRequestResponse;
import com.mirinix.server.rp.domain.device.DeviceSetupReqVersioned;
import com.mirinix.server.rp.domain.device.DeviceSetupRespVersioned;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class DeviceRegistrationAPIClient extends BaseWebClient {

  public DeviceRegistrationAPIClient(HYPRConfiguration hyprConfiguration) {
    this.setHyprConfiguration(hyprConfiguration);
  }

  /**
   * response stays null until the POST returns. onFailure therefore gets null when the request
   * itself failed, and the actual response when parsing or the callback failed. Failures are not
   * logged here, unlike in the client registration flow.
   */
  public void deviceRegistrationSetupRequest(DeviceSetupReqVersioned deviceSetupReqVersioned, HyprGenericCallback<DeviceSetupRespVersioned> callback) throws JsonProcessingException {

    String deviceSetupPath = "/rp/versioned/device/setup";
    String jsonRequestBody = objectMapper.writeValueAsString(deviceSetupReqVersioned);
    HttpResponse response = null;
    try {
      response = WebUtils.jsonPostReq(getHyprConfiguration(), UrlUtilsKt.joinUrlFragments(getHyprConfiguration().getRelyingPartyURL().toString(), deviceSetupPath),
        jsonRequestBody, getHyprConfiguration().getRegTimeoutSeconds());
      DeviceSetupRespVersioned deviceSetupRespVersioned = objectMapper.readValue(WebUtils.getContent(response), DeviceSetupRespVersioned.class);
      // The callback runs inside the try, so an IOException or NullPointerException it throws is
      // reported to its own onFailure.
      callback.onResponse(response, deviceSetupRespVersioned);
    } catch (IOException | NullPointerException ex) {
      callback.onFailure(response, ex.getMessage());
    }
  }


  /**
   * Uses the same structure as the setup method against a fixed path. No session id is added to
   * the URL.
   */
  public void deviceRegistrationComplete(DeviceRegistrationRequest deviceRegistrationRequest, HyprGenericCallback<DeviceRegistrationRequestResponse> callback) throws JsonProcessingException {
    String deviceRegPath = "/rp/device/registrations";
    String jsonRequestBody = objectMapper.writeValueAsString(deviceRegistrationRequest);
    HttpResponse response = null;
    try {
      response = WebUtils.jsonPostReq(getHyprConfiguration(), UrlUtilsKt.joinUrlFragments(getHyprConfiguration().getRelyingPartyURL().toString(), deviceRegPath),
        jsonRequestBody, getHyprConfiguration().getRegTimeoutSeconds());
      DeviceRegistrationRequestResponse deviceRegistrationRequestResponse = objectMapper.readValue(WebUtils.getContent(response), DeviceRegistrationRequestResponse.class);
      callback.onResponse(response, deviceRegistrationRequestResponse);
    } catch (IOException | NullPointerException ex) {
      callback.onFailure(response, ex.getMessage());
    }
  }
}
