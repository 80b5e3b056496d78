package com.valmelor.global.gamesdk.services;

import android.util.Log;

import com.valmelor.global.gamesdk.ShareCallback;

/**
 * Stand-in for the Facebook share dialog: it posts the link it is given and answers success.
 */
public final class ShareService {

  private static final String TAG = "ShareService";

  private ShareService() {
  }

  public static void shareLink(String link, ShareCallback callback) {
    Log.d(TAG, "shareLink: posted " + link);
    callback.onShareSuccess();
  }
}
