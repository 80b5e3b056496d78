/*
 * Two outcomes of sharing the app's store link, one method for each.
 */
package com.valmelor.global.gamesdk;

/**
 * Result of GameSdk.shareAppToFacebook.
 */
public interface ShareCallback {

  void onShareSuccess();

  void onShareFailed();
}
