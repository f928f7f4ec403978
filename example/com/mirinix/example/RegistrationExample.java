/*
 * Runs one whole client registration from a single process, acting first as the workstation and
 * then as the phone against the relying party given as the first argument. The workstation client
 * starts a registration for the user in the second argument with a random six-digit PIN and prints
 * the PIN and the session id. The phone client sends that PIN in a device setup and, inside the
 * setup's success callback, registers a device on the session id the answer carries. Once the
 * setup call has returned, the workstation asks to complete the registration with the same
 * ClientPinResponse. Both clients share one HYPRConfiguration.
 */
package com.mirinix.example;

import com.mirinix.sdk.HYPRConfiguration;
import com.mirinix.sdk.beans.ClientPinResponse;
import com.mirinix.sdk.callbacks.registration.HyprGenericCallback;
import com.mirinix.sdk.clients.registration.ClientRegistrationAPIClient;
import com.mirinix.sdk.clients.registration.DeviceRegistrationAPIClient;
import com.mirinix.sdk.utils.WebUtils;
import com.mirinix.server.rp.domain.client.ClientRegistrationCompleteResponse;
import com.mirinix.server.rp.domain.device.DeviceRegistrationRequest;
import com.mirinix.server.rp.domain.device.DeviceRegistrationRequestResponse;
import com.mirinix.server.rp.domain.device.DeviceSetupReqVersioned;
import com.mirinix.server.rp.domain.device.DeviceSetupRespVersioned;

import java.io.IOException;
import java.net.URL;

import org.apache.http.HttpResponse;

/**
 * Registers a workstation client: starts the registration, does the phone's part with the PIN,
 * then completes it. Args: the relying party URL and a named user.
 */
public class RegistrationExample {

  /**
   * Needs two arguments, a URL and a user name. With fewer, reading args[0] or args[1] throws
   * ArrayIndexOutOfBoundsException, and a malformed first argument makes new URL throw
   * MalformedURLException.
   */
  public static void main(String[] args) throws Exception {
    HYPRConfiguration config = new HYPRConfiguration();
    config.setRelyingPartyURL(new URL(args[0]));
    config.setRpAppId("exampleApp");
    config.setRegTimeoutSeconds(60);

    // The workstation starts the registration and shows the PIN.
    ClientRegistrationAPIClient client = new ClientRegistrationAPIClient(config);
    // generateRandomPIN returns an int from 100000 to 999999, and adding the empty string turns it
    // into the PIN text, so 482913 becomes "482913".
    ClientPinResponse pinResponse = client.startRegistrationAndGetPin(args[1], WebUtils.generateRandomPIN() + "");
    System.out.println("PIN: " + pinResponse.getPin());
    // Walks from the setup response to its body and then to its session; an answer without a body
    // or a session throws NullPointerException here.
    System.out.println("Session id: " + pinResponse.getClientSetupResponse().getResponse().getSession().getSessionId());

    // The phone sets up with the PIN, then registers a device on the session it was given.
    DeviceRegistrationAPIClient phone = new DeviceRegistrationAPIClient(config);
    DeviceSetupReqVersioned setup = new DeviceSetupReqVersioned();
    setup.setVersion(3);
    // The phone is given no session id, so the PIN the workstation got back is its only link to
    // the workstation's session.
    setup.setPin(pinResponse.getPin());
    phone.deviceRegistrationSetupRequest(setup, new HyprGenericCallback<DeviceSetupRespVersioned>() {
      @Override
      public void onResponse(HttpResponse httpResponse, DeviceSetupRespVersioned setupResponse) throws IOException {
        System.out.println("Device setup: " + setupResponse.getStatus());
        DeviceRegistrationRequest device = new DeviceRegistrationRequest();
        // The session id comes from the phone's own setup answer, so the phone needs no other
        // channel to learn it.
        device.setSessionId(setupResponse.getSessionId());
        device.setDeviceId("example-phone");
        device.setFriendlyName("Example phone");
        device.setModelNumber("EX-1");
        device.setDeviceKey("example-device-key");
        device.setAuthenticationKey("example-authentication-key");
        // Registration is nested in the setup's onResponse, so it runs only after a setup answer
        // has arrived, and never from onFailure.
        phone.deviceRegistrationComplete(device, new HyprGenericCallback<DeviceRegistrationRequestResponse>() {
          @Override
          public void onResponse(HttpResponse httpResponse, DeviceRegistrationRequestResponse registered) {
            System.out.println("Device registration: " + registered.getStatus());
          }

          @Override
          public void onFailure(HttpResponse httpResponse, String message) {
            System.out.println("Device registration failed: " + message);
          }
        });
      }

      @Override
      public void onFailure(HttpResponse httpResponse, String message) {
        System.out.println("Device setup failed: " + message);
      }
    });

    // The workstation completes the registration.
    ClientRegistrationCompleteResponse complete = client.completeRegistration(pinResponse);
    System.out.println("Registration: " + complete.getStatus());
  }
}
