/*
 * RegistrationTest expects the calls in this order: onPinGenerated, then onServerPoll, then either
 * onComplete or onFailure.
 */
package com.mirinix.sdk.callbacks.registration;

import com.mirinix.server.rp.domain.client.ClientRegistrationCompleteResponse;
import com.mirinix.server.rp.domain.client.ClientRegistrationRequestResponse;

import org.apache.http.HttpResponse;

/**
 * Follows a registration run by handleWebRegistration. The caller implements it.
 */
public interface HyprWebRegistrationCallback {

  void onPinGenerated(String pin);

  void onServerPoll(ClientRegistrationRequestResponse clientRegistrationRequestResponse);

  void onComplete(HttpResponse httpResponse, ClientRegistrationCompleteResponse clientRegistrationCompleteResponse);

  /**
   * httpResponse may be null: RegistrationTest expects a null one when no server listens on the
   * port.
   */
  void onFailure(HttpResponse httpResponse, String message);
}
