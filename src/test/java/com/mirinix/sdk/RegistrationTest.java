/*
 * Exercises the registration SDK over real HTTP against an in-process server made by
 * RelyingPartyStandIn. That server is started once for the class with a 5-second wait and stopped
 * after all tests. Two shared configurations point at that server and at a port that was free a
 * moment ago, so failure paths run without mocks. registerPhone plays the phone's two calls for
 * every test that needs a device. Result and Events record callbacks so that each test can assert
 * on values, on failures and on the order of events.
 */
package com.mirinix.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mirinix.sdk.beans.ClientPinResponse;
import com.mirinix.sdk.callbacks.registration.HyprGenericCallback;
import com.mirinix.sdk.callbacks.registration.HyprWebRegistrationCallback;
import com.mirinix.sdk.clients.registration.ClientRegistrationAPIClient;
import com.mirinix.sdk.clients.registration.DeviceRegistrationAPIClient;
import com.mirinix.sdk.exceptions.HyprWebClientException;
import com.mirinix.server.rp.domain.client.ClientRegistrationCompleteResponse;
import com.mirinix.server.rp.domain.client.ClientRegistrationRequestResponse;
import com.mirinix.server.rp.domain.device.DeviceRegistrationRequest;
import com.mirinix.server.rp.domain.device.DeviceRegistrationRequestResponse;
import com.mirinix.server.rp.domain.device.DeviceSetupReqVersioned;
import com.mirinix.server.rp.domain.device.DeviceSetupRespVersioned;
import com.mirinix.stubs.RelyingPartyStandIn;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.http.HttpResponse;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Drives the SDK as a caller does, against the stand-in relying party. */
class RegistrationTest {

  private static HttpServer server;
  private static HYPRConfiguration config;
  private static HYPRConfiguration nothingListening;

  @BeforeAll
  static void startStandIn() throws IOException {
    // Port 0 lets the system pick a free port. With a wait of 5, a status check blocks for at most
    // 5 seconds for a device before it answers 202.
    server = RelyingPartyStandIn.start(0, 5);
    config = config(server.getAddress().getPort());
    // Opening and closing a socket on port 0 yields a port with nothing listening, which gives the
    // tests a connection that fails with no HTTP response.
    try (ServerSocket free = new ServerSocket(0)) {
      nothingListening = config(free.getLocalPort());
    }
  }

  @AfterAll
  static void stopStandIn() {
    server.stop(0);
  }

  /**
   * The 10-second timeout is longer than the server's 5-second wait, so a status check that waits
   * for a device still gets its answer.
   */
  private static HYPRConfiguration config(int port) throws IOException {
    HYPRConfiguration configuration = new HYPRConfiguration();
    configuration.setRelyingPartyURL(new URL("http://localhost:" + port));
    configuration.setRpAppId("testApp");
    configuration.setRegTimeoutSeconds(10);
    return configuration;
  }

  @Test
  void blockingRegistrationCompletes() throws Exception {
    List<String> logged = new CopyOnWriteArrayList<>();
    Logger logger = Logger.getLogger(ClientRegistrationAPIClient.class.getName());
    Handler handler = new Handler() {
      public void publish(LogRecord record) { logged.add(record.getMessage()); }
      public void flush() { }
      public void close() { }
    };
    // The handler collects what the client logs under its class name while the registration
    // starts.
    logger.addHandler(handler);
    ClientRegistrationAPIClient client = new ClientRegistrationAPIClient(config);
    ClientPinResponse pinResponse = client.startRegistrationAndGetPin("alice", "123456");
    // The logger is global by name, so the handler is removed here; otherwise later tests would
    // keep filling this list.
    logger.removeHandler(handler);
    // The test passes no machine id, yet it expects the one-line request text with
    // machineId=MachineId in the log.
    assertTrue(logged.stream().anyMatch(m -> m.contains("machineId=MachineId")), logged.toString());

    // Device setup with the same PIN finds the open session and registers a device on it. The
    // completion below needs that device, because the server answers 409 without one.
    assertEquals(200, registerPhone(config, "123456"));
    assertEquals(200, client.completeRegistration(pinResponse).getStatus().getResponseCode());

    // The completed session is gone, so the server no longer knows it.
    assertThrows(HyprWebClientException.class, () -> client.completeRegistration(pinResponse));
    // A PIN of one space is blank, so the server refuses it with 400, and the test expects that to
    // surface as HyprWebClientException.
    assertThrows(HyprWebClientException.class, () -> client.startRegistrationAndGetPin("alice", " "));
  }

  @Test
  void licensingRefusalStopsTheSetup() throws Exception {
    // A fresh configuration, so turning licensing on leaves the shared one untouched.
    HYPRConfiguration licensed = config(server.getAddress().getPort());
    licensed.setLicensingEnabled(true);
    // Points licensing at the same server, whose /license/user/create path always answers 403.
    licensed.setLicensingBaseURL(licensed.getRelyingPartyURL());
    HyprWebClientException refused = assertThrows(HyprWebClientException.class,
      () -> new ClientRegistrationAPIClient(licensed).startRegistrationAndGetPin("bob", "424242"));
    // The exception keeps the HTTP response, so the refused status code can be read from it.
    assertEquals(403, refused.getHttpResponse().getStatusLine().getStatusCode());
    // No session holds 424242, which shows the refusal stopped the registration before any client
    // setup.
    assertEquals(404, registerPhone(config, "424242"));
  }

  @Test
  void callbackRegistrationRunsEveryStepInOrder() throws Exception {
    List<String> events = new CopyOnWriteArrayList<>();
    // A one-element array lets the anonymous callback hand its thread out to the test, since a
    // local variable captured by an inner class must be effectively final.
    Thread[] phone = new Thread[1];
    new ClientRegistrationAPIClient(config).handleWebRegistration("carol", "machine-1", new Events(events) {
      @Override
      public void onPinGenerated(String pin) {
        super.onPinGenerated(pin);
        // The phone's part, once the setup has made the session, while the status check waits.
        phone[0] = new Thread(() -> {
          try {
            // The session may not exist yet, and until it does device setup answers 404. So the
            // loop retries up to 50 times, 100 ms apart, about the 5 seconds the server waits.
            for (int tries = 0; tries < 50 && registerPhone(config, pin) != 200; tries++) {
              Thread.sleep(100);
            }
          } catch (IOException | InterruptedException e) {
            events.add("phone " + e);
          }
        });
        phone[0].start();
      }
    });
    // Waits for the phone thread to end before the events are compared.
    phone[0].join();
    // Exactly one poll is expected: 200 with a device attached, followed by a completion with 200.
    assertEquals(List.of("pin", "poll 200 device", "complete 200"), events);

    events.clear();
    // With nothing listening, only the PIN event and a failure with a null HTTP response are
    // expected.
    new ClientRegistrationAPIClient(nothingListening).handleWebRegistration("carol", "machine-1", new Events(events));
    assertEquals(List.of("pin", "failure null response"), events);

    // A status check that reports an error stops the chain before the complete request.
    events.clear();
    // A second server whose status-check path is replaced by one that always answers 404.
    // removeContext must come first, because the path is already registered.
    HttpServer rejecting = RelyingPartyStandIn.start(0, 5);
    rejecting.removeContext("/rp/client/registrations");
    rejecting.createContext("/rp/client/registrations", ex -> {
      byte[] json = "{\"status\":{\"responseCode\":404,\"responseMessage\":\"Unknown session\"}}".getBytes();
      ex.sendResponseHeaders(404, json.length);
      try (OutputStream out = ex.getResponseBody()) {
        out.write(json);
      }
    });
    // finally stops the extra server even when handleWebRegistration throws.
    try {
      new ClientRegistrationAPIClient(config(rejecting.getAddress().getPort())).handleWebRegistration("carol", "machine-1", new Events(events));
    } finally {
      rejecting.stop(0);
    }
    // The 404 poll is reported and then turned into a failure carrying its status line, with no
    // completion attempted.
    assertEquals(List.of("pin", "poll 404", "failure HTTP/1.1 404 Not Found"), events);
  }

  @Test
  void deviceSetupReportsUnknownPinAndFailure() throws Exception {
    // No open session holds 000000, so device setup answers 404 and no device is registered.
    assertEquals(404, registerPhone(config, "000000"));

    Result<DeviceSetupRespVersioned> setup = new Result<>();
    // An empty request to a port with nothing listening leaves value null and fills failure.
    new DeviceRegistrationAPIClient(nothingListening).deviceRegistrationSetupRequest(new DeviceSetupReqVersioned(), setup);
    assertNull(setup.value);
    assertNotNull(setup.failure);
  }

  /**
   * The phone's part: device setup with the PIN and, where it finds a session, registration of a
   * device on it. Returns the device setup's status code.
   */
  private static int registerPhone(HYPRConfiguration configuration, String pin) throws IOException {
    DeviceRegistrationAPIClient phone = new DeviceRegistrationAPIClient(configuration);
    DeviceSetupReqVersioned setupReq = new DeviceSetupReqVersioned();
    setupReq.setVersion(3);
    setupReq.setPin(pin);
    Result<DeviceSetupRespVersioned> setup = new Result<>();
    phone.deviceRegistrationSetupRequest(setupReq, setup);
    // The setup's status code decides whether a device is registered. The code is also the
    // method's result, so callers can tell 404 (no session) from 200.
    int code = setup.value.getStatus().getResponseCode();
    if (code == 200) {
      DeviceRegistrationRequest device = new DeviceRegistrationRequest();
      device.setSessionId(setup.value.getSessionId());
      device.setDeviceId("phone-1");
      Result<DeviceRegistrationRequestResponse> registered = new Result<>();
      phone.deviceRegistrationComplete(device, registered);
      // A 200 setup has just marked the session, so registering the device on it is expected to
      // succeed.
      assertEquals(200, registered.value.getStatus().getResponseCode());
    }
    return code;
  }

  private static class Result<T> implements HyprGenericCallback<T> {
    T value;
    String failure;

    public void onResponse(HttpResponse httpResponse, T resultObject) { value = resultObject; }

    /**
     * String.valueOf turns a null message into "null", so failure is non-null whenever onFailure
     * ran.
     */
    public void onFailure(HttpResponse httpResponse, String message) { failure = String.valueOf(message); }
  }

  private static class Events implements HyprWebRegistrationCallback {
    final List<String> events;

    Events(List<String> events) { this.events = events; }

    public void onPinGenerated(String pin) { events.add("pin"); }

    public void onServerPoll(ClientRegistrationRequestResponse poll) {
      // Adds " device" only when the poll answer carries a device, for example "poll 200 device"
      // or "poll 404".
      events.add("poll " + poll.getStatus().getResponseCode() + (poll.getResponse() == null ? "" : " device"));
    }

    public void onComplete(HttpResponse httpResponse, ClientRegistrationCompleteResponse complete) {
      events.add("complete " + complete.getStatus().getResponseCode());
    }

    public void onFailure(HttpResponse httpResponse, String message) {
      // Records the status line, for example HTTP/1.1 404 Not Found, or "null response" when no
      // HTTP response came.
      events.add("failure " + (httpResponse == null ? "null response" : httpResponse.getStatusLine()));
    }
  }
}
