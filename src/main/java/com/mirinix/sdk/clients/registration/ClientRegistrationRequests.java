/*
 * Each static method copies fields into a new bean and keeps no state. The app id always comes
 * from HYPRConfiguration. The two later requests take their session id from an earlier setup
 * answer, so they can only be built after a successful setup.
 */
package com.mirinix.sdk.clients.registration;

import com.mirinix.sdk.HYPRConfiguration;
import com.mirinix.sdk.beans.ClientPinResponse;
import com.mirinix.server.rp.domain.client.ClientRegistrationComplete;
import com.mirinix.server.rp.domain.client.ClientRegistrationRequest;
import com.mirinix.server.rp.domain.client.ClientSetupReqVersioned;
import com.mirinix.server.rp.domain.client.ClientSetupResponse;
import com.mirinix.server.rp.domain.license.CreateUserReq;

/**
 * Builds the request bodies that ClientRegistrationAPIClient sends.
 */
public class ClientRegistrationRequests {

  /** The highest ApiVersion "since" of the domain classes. */
  static final int CLIENT_SETUP_VERSION = 3;

  static CreateUserReq getCreateLicenseUserReq(HYPRConfiguration hyprConfiguration, String namedUser) {
    CreateUserReq createUserReq = new CreateUserReq();
    createUserReq.setRpAppId(hyprConfiguration.getRpAppId());
    createUserReq.setNamedUser(namedUser);
    return createUserReq;
  }

  static ClientSetupReqVersioned getClientSetupReqVersioned(HYPRConfiguration hyprConfiguration, String namedUser, String pin, String machineId) {
    ClientSetupReqVersioned clientSetupReqVersioned = new ClientSetupReqVersioned();
    // The version is this constant and not anything from the configuration, so every setup request
    // says version 3.
    clientSetupReqVersioned.setVersion(CLIENT_SETUP_VERSION);
    clientSetupReqVersioned.setRpAppId(hyprConfiguration.getRpAppId());
    clientSetupReqVersioned.setNamedUser(namedUser);
    clientSetupReqVersioned.setPin(pin);
    clientSetupReqVersioned.setMachineId(machineId);
    return clientSetupReqVersioned;
  }

  static ClientRegistrationRequest getClientRegistrationRequest(ClientPinResponse clientPinResponse) {
    ClientRegistrationRequest clientRegistrationRequest = new ClientRegistrationRequest();
    // Reaches the session id through the response and the session; a setup answer with either one
    // missing throws NullPointerException here.
    clientRegistrationRequest.setSessionId(clientPinResponse.getClientSetupResponse().getResponse().getSession().getSessionId());
    clientRegistrationRequest.setPin(clientPinResponse.getPin());
    return clientRegistrationRequest;
  }

  static ClientRegistrationComplete getClientRegistrationCompleteRequest(ClientSetupResponse clientSetupResponse) {
    ClientRegistrationComplete clientRegistrationComplete = new ClientRegistrationComplete();
    // Only the session id is carried: unlike the registration request above, no PIN goes with the
    // completion.
    clientRegistrationComplete.setSessionId(clientSetupResponse.getResponse().getSession().getSessionId());
    return clientRegistrationComplete;
  }
}
