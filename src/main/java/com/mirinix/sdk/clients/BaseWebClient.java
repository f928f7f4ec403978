package com.mirinix.sdk.clients;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mirinix.sdk.HYPRConfiguration;

/**
 * Holds what every API client shares: the configuration and the JSON mapper.
 */
public class BaseWebClient {

  protected ObjectMapper objectMapper = new ObjectMapper();

  private HYPRConfiguration hyprConfiguration;

  public HYPRConfiguration getHyprConfiguration() {
    return hyprConfiguration;
  }

  public void setHyprConfiguration(HYPRConfiguration hyprConfiguration) {
    this.hyprConfiguration = hyprConfiguration;
  }
}
