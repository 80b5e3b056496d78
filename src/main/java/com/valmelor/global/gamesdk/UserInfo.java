package com.valmelor.global.gamesdk;

import androidx.annotation.NonNull;

/**
 * Immutable signed-in user: the account's id and the access token of this sign-in.
 */
public final class UserInfo {

  private final String userId;
  private final String accessToken;

  public UserInfo(@NonNull String userId, @NonNull String accessToken) {
    this.userId = userId;
    this.accessToken = accessToken;
  }

  @NonNull
  public String getUserId() {
    return userId;
  }

  @NonNull
  public String getAccessToken() {
    return accessToken;
  }
}
