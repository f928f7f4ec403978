/*
 * Plain mutable settings read by the API clients. No setter checks its value, so an unset URL
 * stays null and the timeout stays 0 until it is set.
 */
package com.mirinix.sdk;

import java.net.URL;

/**
 * Where the relying party and the licensing server are, which app the client registers with, and
 * how long each call may take.
 */
public class HYPRConfiguration {

  private URL relyingPartyURL;
  private String rpAppId;
  private int regTimeoutSeconds;
  /**
   * Off unless it is set. RegistrationTest turns it on together with licensingBaseURL and then
   * expects the start of a registration to fail with the licensing server's 403.
   */
  private boolean licensingEnabled = false;
  private URL licensingBaseURL;

  public URL getRelyingPartyURL() {
    return relyingPartyURL;
  }

  public void setRelyingPartyURL(URL relyingPartyURL) {
    this.relyingPartyURL = relyingPartyURL;
  }

  public String getRpAppId() {
    return rpAppId;
  }

  public void setRpAppId(String rpAppId) {
    this.rpAppId = rpAppId;
  }

  public int getRegTimeoutSeconds() {
    return regTimeoutSeconds;
  }

  public void setRegTimeoutSeconds(int regTimeoutSeconds) {
    this.regTimeoutSeconds = regTimeoutSeconds;
  }

  public boolean isLicensingEnabled() {
    return licensingEnabled;
  }

  public void setLicensingEnabled(boolean licensingEnabled) {
    this.licensingEnabled = licensingEnabled;
  }

  public URL getLicensingBaseURL() {
    return licensingBaseURL;
  }

  public void setLicensingBaseURL(URL licensingBaseURL) {
    this.licensingBaseURL = licensingBaseURL;
  }
}
