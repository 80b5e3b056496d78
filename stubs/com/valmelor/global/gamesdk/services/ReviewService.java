package com.valmelor.global.gamesdk.services;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the store's in-app review flow: it logs that the flow was shown.
 */
public final class ReviewService {

  private static final String TAG = "ReviewService";

  private ReviewService() {
  }

  public static void launchReviewFlow(Activity activity) {
    Log.d(TAG, "launchReviewFlow: shown for " + activity.getPackageName());
  }
}
