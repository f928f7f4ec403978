/*
 * Registers a client with the relying-party server in one of two ways. The blocking way is
 * startRegistrationAndGetPin followed by completeRegistration; it returns results or throws, and
 * the ClientPinResponse from the first call must be passed to the second. handleWebRegistration
 * does the same work through callbacks, where each step's success handler starts the next step.
 * Both ways run a setup request, then a status check keyed by session id, then a complete request.
 * Every network step is a JSON POST through WebUtils, with URLs and timeouts taken from the
 * configuration held by the base class and bodies handled by the shared objectMapper.
 */
package com.mirinix.sdk.clients.registration;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.mirinix.sdk.HYPRConfiguration;
import com.mirinix.sdk.beans.ClientPinResponse;
import com.mirinix.sdk.callbacks.registration.HyprGenericCallback;
import com.mirinix.sdk.callbacks.registration.HyprWebRegistrationCallback;
import com.mirinix.sdk.clients.BaseWebClient;
import com.mirinix.sdk.exceptions.HyprWebClientException;
import com.mirinix.sdk.utils.RandomString;
import com.mirinix.sdk.utils.WebUtils;
import com.mirinix.server.commons.utils.UrlUtilsKt;
import com.mirinix.server.rp.domain.client.ClientRegistrationComplete;
import com.mirinix.server.rp.domain.client.ClientRegistrationCompleteResponse;
import com.mirinix.server.rp.domain.client.ClientRegistrationRequest;
import com.mirinix.server.rp.domain.client.ClientRegistrationRequestResponse;
import com.mirinix.server.rp.domain.client.ClientSetupReqVersioned;
import com.mirinix.server.rp.domain.client.ClientSetupResponse;
import com.mirinix.server.rp.domain.license.CreateUserReq;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpResponse;

public class ClientRegistrationAPIClient extends BaseWebClient {

  private static Logger logger = Logger.getLogger(ClientRegistrationAPIClient.class.getName());

  /**
   * Every URL, timeout and licensing flag below is read from this configuration on each call, so
   * it must be set before any request method runs.
   */
  public ClientRegistrationAPIClient(HYPRConfiguration hyprConfiguration) {
    this.setHyprConfiguration(hyprConfiguration);
  }

  public ClientPinResponse startRegistrationAndGetPin(String namedUser, String pin) throws IOException, HyprWebClientException, NoSuchAlgorithmException {
    // The machine id is "MachineId" followed by a fresh RandomString(6) value, so repeated calls
    // usually register under different machine ids.
    return startRegistrationAndGetPin(namedUser, pin, "MachineId" + new RandomString(6).nextString());
  }

  public ClientPinResponse startRegistrationAndGetPin(String namedUser, String pin, String machineId) throws IOException, HyprWebClientException, NoSuchAlgorithmException {

    // When licensing is on, the user is created on the licensing server first. If that fails,
    // doLicenseUserCreationCall throws before any setup request is sent. Its response is only
    // logged.
    if (getHyprConfiguration().isLicensingEnabled()) {
      CreateUserReq createUserReq = ClientRegistrationRequests.getCreateLicenseUserReq(getHyprConfiguration(), namedUser);
      logger.info("Licensing is enabled, creating user: " + createUserReq);
      HttpResponse licenseResponse = doLicenseUserCreationCall(createUserReq);
      logger.info("Licensing response: " + licenseResponse);
    }

    ClientSetupReqVersioned clientSetupReqVer = ClientRegistrationRequests.getClientSetupReqVersioned(getHyprConfiguration(), namedUser, pin, machineId);
    logger.info("Starting client setup. Request: " + clientSetupReqVer);
    HttpResponse response = doClientSetupCall(clientSetupReqVer);

    // A null response or any status of 300 or above throws HyprWebClientException, which carries
    // the response and may carry null. For example, 201 passes and 302 fails.
    if (response != null && response.getStatusLine().getStatusCode() < 300) {
      ClientSetupResponse clientSetupResponse = objectMapper.readValue(WebUtils.getContent(response), ClientSetupResponse.class);
      ClientPinResponse clientPinResponse = new ClientPinResponse();
      // The caller's pin is kept beside the server's setup response, so both reach
      // completeRegistration in one object.
      clientPinResponse.setPin(pin);
      clientPinResponse.setClientSetupResponse(clientSetupResponse);
      logger.info("Registration started. HttpResponse: " + clientPinResponse);
      return clientPinResponse;
    } else {
      logger.log(Level.SEVERE, "Client setup failed. HttpResponse: " + response);
      throw new HyprWebClientException(response);
    }
  }

  /**
   * The HTTP status of the status-check response is not tested. The body is parsed whatever the
   * code, and only the status code inside the parsed body decides whether the flow goes on.
   */
  public ClientRegistrationCompleteResponse completeRegistration(ClientPinResponse clientPinResponse) throws IOException {
    logger.info("Completing client registration");
    ClientRegistrationRequest clientRegistrationRequest = ClientRegistrationRequests.getClientRegistrationRequest(clientPinResponse);

    // send the client registration status check request
    logger.info("Sending client registration status check request");
    HttpResponse statusResponse = doClientRegStatusCheckCall(clientRegistrationRequest);
    ClientRegistrationRequestResponse clientRegistrationRequestResponse =
      objectMapper.readValue(WebUtils.getContent(statusResponse), ClientRegistrationRequestResponse.class);
    // A response code of 400 or above in the parsed status stops the flow. Any other value goes on
    // to the complete call.
    if (clientRegistrationRequestResponse.getStatus().getResponseCode() >= 400) {
      throw new HyprWebClientException(statusResponse);
    }

    // send the client registration complete request
    logger.info("Sending client registration complete request");
    // The complete request is built from the setup response kept in clientPinResponse, not from
    // the status-check result.
    ClientRegistrationComplete clientRegCompleteReq = ClientRegistrationRequests.getClientRegistrationCompleteRequest(clientPinResponse.getClientSetupResponse());
    HttpResponse completeResponse = doClientRegCompleteCall(clientRegCompleteReq);
    // The body of the complete call is parsed and returned directly. Its HTTP status code is not
    // inspected here.
    return objectMapper.readValue(WebUtils.getContent(completeResponse), ClientRegistrationCompleteResponse.class);
  }

  /**
   * Every request here is a blocking POST whose callback is invoked inline, so the whole chain of
   * setup, poll and complete runs on the caller's thread before this method returns.
   */
  public void handleWebRegistration(String namedUser, String machineId, HyprWebRegistrationCallback hyprWebRegistrationCallback) throws UnsupportedEncodingException, NoSuchAlgorithmException, JsonProcessingException {
    // The PIN is made locally and converted to text; the server does not supply it.
    String randomPin = WebUtils.generateRandomPIN() + "";
    ClientSetupReqVersioned clientSetupReqVersioned = ClientRegistrationRequests.getClientSetupReqVersioned(getHyprConfiguration(), namedUser, randomPin, machineId);
    // Setup failures are forwarded unchanged. A successful setup starts exactly one status-check
    // round through handlePolling.
    HyprGenericCallback<ClientSetupResponse> setupCallback = new HyprGenericCallback<ClientSetupResponse>() {
      @Override
      public void onFailure(HttpResponse httpResponse, String message) {
        hyprWebRegistrationCallback.onFailure(httpResponse, message);
      }

      @Override
      public void onResponse(HttpResponse httpResponse, ClientSetupResponse clientSetupResponse) throws IOException {
        handlePolling(clientSetupResponse, hyprWebRegistrationCallback);
      }

    };
    // The PIN reaches the caller before the setup request is sent, so it can be shown while the
    // requests run.
    hyprWebRegistrationCallback.onPinGenerated(randomPin);
    clientRegistrationSetupRequest(clientSetupReqVersioned, setupCallback);
  }

  /**
   * Sends one status check. Its status is passed to onServerPoll; as in completeRegistration, a
   * response code of 400 or above goes to onFailure, and any other moves to the complete request.
   */
  private void handlePolling(ClientSetupResponse clientSetupResponse, HyprWebRegistrationCallback hyprWebRegistrationCallback) throws JsonProcessingException {
    HyprGenericCallback<ClientRegistrationRequestResponse> pollCallback = new HyprGenericCallback<ClientRegistrationRequestResponse>() {
      @Override
      public void onFailure(HttpResponse httpResponse, String message) {
        hyprWebRegistrationCallback.onFailure(httpResponse, message);
      }

      @Override
      public void onResponse(HttpResponse httpResponse, ClientRegistrationRequestResponse clientRegistrationRequestResponse) throws IOException {
        // onServerPoll runs before the code check, so the caller sees every status, including
        // failing ones. For example, a code of 404 triggers onServerPoll and then onFailure with
        // the server's response message.
        hyprWebRegistrationCallback.onServerPoll(clientRegistrationRequestResponse);
        if (clientRegistrationRequestResponse.getStatus().getResponseCode() >= 400) {
          hyprWebRegistrationCallback.onFailure(httpResponse, clientRegistrationRequestResponse.getStatus().getResponseMessage());
          return;
        }
        // clientSetupResponse is captured from the enclosing method, so the complete request uses
        // the original setup data.
        ClientRegistrationComplete clientRegistrationCompleteRequest = ClientRegistrationRequests.getClientRegistrationCompleteRequest(clientSetupResponse);
        HyprGenericCallback<ClientRegistrationCompleteResponse> clientRegistrationCompleteHyprGenericCallback = new  HyprGenericCallback<ClientRegistrationCompleteResponse>() {
          @Override
          public void onFailure(HttpResponse httpResponse, String message) {
            hyprWebRegistrationCallback.onFailure(httpResponse, message);
          }

          @Override
          public void onResponse(HttpResponse httpResponse, ClientRegistrationCompleteResponse resultObject) throws IOException {
            hyprWebRegistrationCallback.onComplete(httpResponse, resultObject);
          }
        };
        clientRegistrationCompleteRequest(clientRegistrationCompleteRequest, clientRegistrationCompleteHyprGenericCallback);
      }
    };
    // Only the session id is copied into this request. If the setup response has no response or
    // session, the NullPointerException thrown here propagates up into
    // clientRegistrationSetupRequest's catch and ends as onFailure with a null response.
    ClientRegistrationRequest clientRegistrationRequest = new ClientRegistrationRequest();
    clientRegistrationRequest.setSessionId(clientSetupResponse.getResponse().getSession().getSessionId());
    clientRegistrationStatusCheck(clientRegistrationRequest,pollCallback);
  }


  public void clientRegistrationSetupRequest(ClientSetupReqVersioned clientSetupReqVersioned, HyprGenericCallback<ClientSetupResponse> callback) throws JsonProcessingException {
    try {
      HttpResponse  response = doClientSetupCall(clientSetupReqVersioned);
      ClientSetupResponse clientSetupResponse = objectMapper.readValue(WebUtils.getContent(response), ClientSetupResponse.class);
      // onResponse runs inside the try, so an IOException or NullPointerException thrown by any
      // later step of the chain is also caught here and reported as a setup failure.
      callback.onResponse(response, clientSetupResponse);
    } catch (IOException | NullPointerException ex) {
      logger.log(Level.SEVERE, "Failed clientRegistrationSetupRequest. Request: " + clientSetupReqVersioned, ex);
      // A null response is always passed here, even when the POST returned and only parsing
      // failed. The status-check and complete variants pass the response instead.
      callback.onFailure(null, ex.getMessage());
    }
  }


  public void clientRegistrationStatusCheck(ClientRegistrationRequest clientRegistrationRequest, HyprGenericCallback<ClientRegistrationRequestResponse> callback) throws JsonProcessingException {
    // response is declared outside the try so that onFailure receives it when the POST returned
    // but parsing or the callback failed. It stays null when the POST itself threw.
    HttpResponse response = null;
    try {
      response = doClientRegStatusCheckCall(clientRegistrationRequest);
      ClientRegistrationRequestResponse clientRegistrationRequestResponse =
        objectMapper.readValue(WebUtils.getContent(response), ClientRegistrationRequestResponse.class);
      callback.onResponse(response, clientRegistrationRequestResponse);
    } catch (IOException | NullPointerException ex) {
      logger.log(Level.SEVERE, "Failed clientRegistrationStatusCheck. Request: " + clientRegistrationRequest, ex);
      callback.onFailure(response, ex.getMessage());
    }
  }


  /**
   * Follows the same pattern as the status check: the response is handed to onFailure when
   * available, and exceptions from onResponse are caught as well.
   */
  public void clientRegistrationCompleteRequest(ClientRegistrationComplete clientRegistrationComplete, HyprGenericCallback<ClientRegistrationCompleteResponse> callback) throws JsonProcessingException {
    HttpResponse response = null;
    try {
      response = doClientRegCompleteCall(clientRegistrationComplete);
      ClientRegistrationCompleteResponse clientRegCompleteResp = objectMapper.readValue(WebUtils.getContent(response), ClientRegistrationCompleteResponse.class);
      callback.onResponse(response, clientRegCompleteResp);
    } catch (IOException | NullPointerException ex) {
      logger.log(Level.SEVERE, "Failed clientRegistrationCompleteRequest. Request: " + clientRegistrationComplete, ex);
      callback.onFailure(response, ex.getMessage());
    }
  }

  private HttpResponse doLicenseUserCreationCall(CreateUserReq createUserReq) throws IOException {
    String licenseCreatePath = "/license/user/create";

    String jsonRequestBody = objectMapper.writeValueAsString(createUserReq);

    // The licensing call passes a fixed 10 where the other calls pass the configured registration
    // timeout.
    HttpResponse licenseResponse = WebUtils.jsonPostReq(getHyprConfiguration(), UrlUtilsKt.joinUrlFragments(getHyprConfiguration().getLicensingBaseURL().toString(), licenseCreatePath),
      jsonRequestBody, 10);

    // Unlike the other do-calls, this one checks the result itself. A null response or a status
    // such as 409 throws instead of returning.
    if (licenseResponse == null || licenseResponse.getStatusLine().getStatusCode() >= 300) {
      throw new HyprWebClientException(licenseResponse);
    }

    return licenseResponse;
  }

  /**
   * The raw response is returned without a status check; each caller decides how to treat it.
   */
  private HttpResponse doClientSetupCall(ClientSetupReqVersioned clientSetupReqVersioned) throws IOException {
    String clientSetupPath = "/rp/versioned/client/setup";
    return WebUtils.jsonPostReq(getHyprConfiguration(), UrlUtilsKt.joinUrlFragments(getHyprConfiguration().getRelyingPartyURL().toString(), clientSetupPath),
      objectMapper.writeValueAsString(clientSetupReqVersioned), getHyprConfiguration().getRegTimeoutSeconds());
  }

  private HttpResponse doClientRegStatusCheckCall(ClientRegistrationRequest clientRegistrationRequest) throws IOException {
    String clientRegCheckPath = "/rp/client/registrations";
    String jsonRequestBody = objectMapper.writeValueAsString(clientRegistrationRequest);
    return WebUtils.jsonPostReq(getHyprConfiguration(), UrlUtilsKt.joinUrlFragments(getHyprConfiguration().getRelyingPartyURL().toString(), clientRegCheckPath),
      jsonRequestBody, getHyprConfiguration().getRegTimeoutSeconds());
  }

  private HttpResponse doClientRegCompleteCall(ClientRegistrationComplete clientRegistrationComplete) throws IOException {
    // The session id becomes the last path segment; the result is then joined onto the
    // relying-party base URL. The joining is done by joinUrlFragments.
    String clientRegCompletePath = UrlUtilsKt.joinUrlFragments("/rp/client/registrations/", clientRegistrationComplete.getSessionId());
    String jsonRequestBody = objectMapper.writeValueAsString(clientRegistrationComplete);
    return WebUtils.jsonPostReq(getHyprConfiguration(), UrlUtilsKt.joinUrlFragments(getHyprConfiguration().getRelyingPartyURL().toString(), clientRegCompletePath),
      jsonRequestBody, getHyprConfiguration().getRegTimeoutSeconds());
  }


}
