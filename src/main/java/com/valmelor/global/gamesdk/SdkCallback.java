package com.valmelor.global.gamesdk;

import androidx.annotation.NonNull;

/**
 * Results of GameSdk's login and purchase, handed to GameSdk.init.
 */
public interface SdkCallback {

  void handleLoginSuccess(UserInfo info);

  void handleLoginFailed();

  void handlePaySuccess();

  void handlePayFailed(@NonNull String msg);
}
