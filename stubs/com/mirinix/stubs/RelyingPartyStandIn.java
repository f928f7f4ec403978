/*
 * Stand-in relying party: NOT the real server. A plain in-memory stand-in that lets the SDK's
 * registration calls run on this machine. The licensing server's call is always refused.
 */
package com.mirinix.stubs;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mirinix.server.rp.domain.client.ClientRegistrationCompleteResponse;
import com.mirinix.server.rp.domain.client.ClientRegistrationDevice;
import com.mirinix.server.rp.domain.client.ClientRegistrationRequest;
import com.mirinix.server.rp.domain.client.ClientRegistrationRequestResponse;
import com.mirinix.server.rp.domain.client.ClientSetupReqVersioned;
import com.mirinix.server.rp.domain.client.ClientSetupRequestSession;
import com.mirinix.server.rp.domain.client.ClientSetupResponse;
import com.mirinix.server.rp.domain.client.ClientSetupResponseBody;
import com.mirinix.server.rp.domain.common.ResponseStatus;
import com.mirinix.server.rp.domain.device.DeviceRegistrationRequest;
import com.mirinix.server.rp.domain.device.DeviceRegistrationRequestResponse;
import com.mirinix.server.rp.domain.device.DeviceSetupReqVersioned;
import com.mirinix.server.rp.domain.device.DeviceSetupRespVersioned;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class RelyingPartyStandIn {

  private static final ObjectMapper MAPPER = new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

  private static class Session {
    final String pin;
    final CountDownLatch deviceRegistered = new CountDownLatch(1);
    volatile boolean deviceSetUp;
    volatile ClientRegistrationDevice device;

    Session(String pin) {
      this.pin = pin;
    }
  }

  private final Map<String, Session> sessions = new ConcurrentHashMap<>();
  private final int waitSeconds;

  private RelyingPartyStandIn(int waitSeconds) {
    this.waitSeconds = waitSeconds;
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
    int waitSeconds = args.length > 1 ? Integer.parseInt(args[1]) : 30;
    HttpServer server = start(port, waitSeconds);
    System.out.println("Stand-in relying party at http://localhost:" + server.getAddress().getPort());
  }

  /** Serves on the loopback address, each request on its own thread; port 0 picks a free one. */
  public static HttpServer start(int port, int waitSeconds) throws IOException {
    RelyingPartyStandIn rp = new RelyingPartyStandIn(waitSeconds);
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/rp/versioned/client/setup", ex -> rp.clientSetup(ex));
    server.createContext("/rp/versioned/device/setup", ex -> rp.deviceSetup(ex));
    server.createContext("/rp/device/registrations", ex -> rp.deviceRegistration(ex));
    server.createContext("/rp/client/registrations", ex -> rp.clientRegistration(ex));
    server.createContext("/license/user/create", ex -> send(ex, status(403, "Licensing is not available"), null));
    server.setExecutor(Executors.newCachedThreadPool());
    server.start();
    return server;
  }

  private void clientSetup(HttpExchange ex) throws IOException {
    ClientSetupReqVersioned req = MAPPER.readValue(ex.getRequestBody(), ClientSetupReqVersioned.class);
    ClientSetupResponse resp = new ClientSetupResponse();
    if (isBlank(req.getNamedUser()) || isBlank(req.getPin())) {
      resp.setStatus(status(400, "namedUser and pin are required"));
      send(ex, resp.getStatus(), resp);
      return;
    }
    String sessionId = UUID.randomUUID().toString();
    sessions.put(sessionId, new Session(req.getPin()));
    ClientSetupRequestSession session = new ClientSetupRequestSession();
    session.setSessionId(sessionId);
    ClientSetupResponseBody body = new ClientSetupResponseBody(session);
    body.setVersion(req.getVersion());
    resp.setResponse(body);
    resp.setStatus(status(200, "Session created"));
    send(ex, resp.getStatus(), resp);
  }

  private void deviceSetup(HttpExchange ex) throws IOException {
    DeviceSetupReqVersioned req = MAPPER.readValue(ex.getRequestBody(), DeviceSetupReqVersioned.class);
    DeviceSetupRespVersioned resp = new DeviceSetupRespVersioned();
    resp.setVersion(req.getVersion());
    for (Map.Entry<String, Session> entry : sessions.entrySet()) {
      Session session = entry.getValue();
      synchronized (session) {
        if (session.pin.equals(req.getPin()) && !session.deviceSetUp) {
          session.deviceSetUp = true;
          resp.setSessionId(entry.getKey());
          resp.setStatus(status(200, "Device set up"));
          send(ex, resp.getStatus(), resp);
          return;
        }
      }
    }
    resp.setStatus(status(404, "No open session holds this pin"));
    send(ex, resp.getStatus(), resp);
  }

  private void deviceRegistration(HttpExchange ex) throws IOException {
    byte[] json = ex.getRequestBody().readAllBytes();
    DeviceRegistrationRequest req = MAPPER.readValue(json, DeviceRegistrationRequest.class);
    Session session = req.getSessionId() == null ? null : sessions.get(req.getSessionId());
    DeviceRegistrationRequestResponse resp = new DeviceRegistrationRequestResponse();
    if (session == null) {
      resp.setStatus(status(404, "Unknown session"));
    } else {
      // Kept as a plain device, without the session id it came with.
      session.device = MAPPER.readValue(json, ClientRegistrationDevice.class);
      session.deviceRegistered.countDown();
      resp.setStatus(status(200, "Device registered"));
    }
    send(ex, resp.getStatus(), resp);
  }

  /** The status check on the bare path; the complete call with the session id as a path segment. */
  private void clientRegistration(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
    if (!path.equals("/rp/client/registrations")) {
      completeRegistration(ex, path.substring(path.lastIndexOf('/') + 1));
      return;
    }
    ClientRegistrationRequest req = MAPPER.readValue(ex.getRequestBody(), ClientRegistrationRequest.class);
    ClientRegistrationRequestResponse resp = new ClientRegistrationRequestResponse();
    Session session = req.getSessionId() == null ? null : sessions.get(req.getSessionId());
    if (session == null) {
      resp.setStatus(status(404, "Unknown session"));
      send(ex, resp.getStatus(), resp);
      return;
    }
    try {
      session.deviceRegistered.await(waitSeconds, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    resp.setResponse(session.device);
    resp.setStatus(resp.getResponse() == null ? status(202, "No device yet") : status(200, "Device registered"));
    send(ex, resp.getStatus(), resp);
  }

  private void completeRegistration(HttpExchange ex, String sessionId) throws IOException {
    Session session = sessions.get(sessionId);
    ClientRegistrationCompleteResponse resp = new ClientRegistrationCompleteResponse();
    if (session == null) {
      resp.setStatus(status(404, "Unknown session"));
    } else if (session.device == null) {
      resp.setStatus(status(409, "No device registered on the session"));
    } else {
      sessions.remove(sessionId);
      resp.setStatus(status(200, "Registration completed"));
    }
    send(ex, resp.getStatus(), resp);
  }

  private static ResponseStatus status(int code, String message) {
    ResponseStatus status = new ResponseStatus();
    status.setResponseCode(code);
    status.setResponseMessage(message);
    return status;
  }

  /** Sends the answer as JSON, or the status alone where there is no answer, with its code as the HTTP status. */
  private static void send(HttpExchange ex, ResponseStatus status, Object answer) throws IOException {
    byte[] json = MAPPER.writeValueAsBytes(answer == null ? status : answer);
    ex.getResponseHeaders().set("Content-Type", "application/json");
    ex.sendResponseHeaders(status.getResponseCode(), json.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(json);
    }
  }

  private static boolean isBlank(String value) {
    return value == null || value.isBlank();
  }
}
