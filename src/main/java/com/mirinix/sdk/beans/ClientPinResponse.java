/*
 * Pairs the PIN of a started registration with the setup answer. ClientRegistrationRequests reads
 * both to build a ClientRegistrationRequest, so neither may be null there.
 */
package com.mirinix.sdk.beans;

import com.mirinix.server.rp.domain.client.ClientSetupResponse;

/**
 * The PIN of a started registration and the relying party's setup response.
 */
public class ClientPinResponse {

  private String pin;
  private ClientSetupResponse clientSetupResponse;

  public String getPin() {
    return pin;
  }

  public void setPin(String pin) {
    this.pin = pin;
  }

  public ClientSetupResponse getClientSetupResponse() {
    return clientSetupResponse;
  }

  public void setClientSetupResponse(ClientSetupResponse clientSetupResponse) {
    this.clientSetupResponse = clientSetupResponse;
  }

  @Override
  public String toString() {
    // Masks a set PIN as ****, and a null PIN prints as null, so a log shows whether a PIN exists
    // without revealing it.
    return "ClientPinResponse{pin=" + (pin == null ? null : "****") + ", clientSetupResponse=" + clientSetupResponse + "}";
  }
}
