/*
 * Builds random strings of a fixed length from 62 letters and digits, drawing each character
 * independently from a SecureRandom owned by the instance.
 */
package com.mirinix.sdk.utils;

import java.security.SecureRandom;

/**
 * Random strings of letters and digits.
 */
public class RandomString {

  private static final String SYMBOLS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

  private final SecureRandom random = new SecureRandom();
  private final int length;

  public RandomString(int length) {
    this.length = length;
  }

  public String nextString() {
    StringBuilder sb = new StringBuilder(length);
    for (int i = 0; i < length; i++) {
      // nextInt(62) gives 0 to 61, so every symbol is equally likely. A length of 0 yields an
      // empty string, and a negative length makes the StringBuilder constructor throw
      // NegativeArraySizeException.
      sb.append(SYMBOLS.charAt(random.nextInt(SYMBOLS.length())));
    }
    return sb.toString();
  }
}
