/*
 * Checks how the domain classes behave under Jackson serialization, Bean Validation and toString,
 * plus how joinUrlFragments joins URLs. The first test pins down which empty strings JSON leaves
 * out. The second checks that WebSocketMsg skips unknown fields and reports each broken
 * constraint. The third checks that toString stays on one line and shortens keys.
 */
package com.mirinix.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mirinix.server.commons.utils.UrlUtilsKt;
import com.mirinix.server.rp.domain.client.ClientAuthorizationSessionInfo;
import com.mirinix.server.rp.domain.client.ClientRegistrationDevice;
import com.mirinix.server.rp.domain.client.ClientSetupResponseBody;
import com.mirinix.server.rp.domain.client.WebSocketMsg;

import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.Validation;
import javax.validation.Validator;

import org.junit.jupiter.api.Test;

class DomainTest {

  private final ObjectMapper mapper = new ObjectMapper();

  @Test
  void jsonLeavesOutOnlyWhatItsInclusionRuleSays() throws Exception {
    ClientAuthorizationSessionInfo info = new ClientAuthorizationSessionInfo();
    info.setLoginCert("");
    info.setEncCounter("");
    JsonNode infoJson = mapper.valueToTree(info);
    assertFalse(infoJson.has("loginCert"));
    // Both fields hold an empty string, yet only loginCert is dropped, so the two fields follow
    // different inclusion rules.
    assertEquals("", infoJson.get("encCounter").asText());

    ClientRegistrationDevice device = new ClientRegistrationDevice();
    device.setKeyAgreementPublicKey("");
    device.setEncCounter("");
    JsonNode deviceJson = mapper.valueToTree(device);
    assertFalse(deviceJson.has("keyAgreementPublicKey"));
    // The same split holds for devices: an empty keyAgreementPublicKey is dropped and an empty
    // encCounter is kept.
    assertEquals("", deviceJson.get("encCounter").asText());

    // A new body writes its null session and an empty Links map as {}.
    assertEquals("{\"session\":null,\"links\":{}}", mapper.writeValueAsString(new ClientSetupResponseBody()));
  }

  @Test
  void webSocketMsgParsesUnknownFieldsAndEnforcesItsConstraints() throws Exception {
    Validator validator = Validation.buildDefaultValidatorFactory().getValidator();
    WebSocketMsg valid = mapper.readValue(
      "{\"version\":10,\"type\":\"CLIENT_REGISTRATION\",\"rpAppId\":\"app\",\"machineId\":\"m1\",\"extra\":1}", WebSocketMsg.class);
    assertTrue(validator.validate(valid).isEmpty());

    // Version 11, a blank rpAppId, and missing type and machineId give four violations, one for
    // each field.
    WebSocketMsg invalid = mapper.readValue("{\"version\":11,\"rpAppId\":\" \"}", WebSocketMsg.class);
    Set<String> violated = validator.validate(invalid).stream()
      .map(v -> v.getPropertyPath().toString()).collect(Collectors.toSet());
    assertEquals(Set.of("version", "type", "rpAppId", "machineId"), violated);
    invalid.setVersion(0);
    // Version 0 still gives four violations, so 0 breaks version's constraint too.
    assertEquals(4, validator.validate(invalid).size());
  }

  @Test
  void toStringIsOneLineWithKeysTruncatedAndUrlsJoinWithOneSlash() {
    ClientAuthorizationSessionInfo info = new ClientAuthorizationSessionInfo();
    info.setHmacDeviceKey("device-key-0123456789");
    info.setLoginCert("certificate-0123456789");
    String text = info.toString();
    assertFalse(text.contains("\n"), text);
    assertFalse(text.contains("device-key-0123456789") || text.contains("certificate-0123456789"), text);
    // An unset session key still prints, as null.
    assertTrue(text.contains("hmacSessionKey=null"), text);

    // Slashes on both sides collapse to one, and the next line shows one is added when neither
    // side has a slash.
    assertEquals("http://rp/a/b", UrlUtilsKt.joinUrlFragments("http://rp/a/", "/b"));
    assertEquals("http://rp/a/b", UrlUtilsKt.joinUrlFragments("http://rp/a", "b"));
  }
}
