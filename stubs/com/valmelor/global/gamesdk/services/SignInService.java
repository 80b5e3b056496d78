package com.valmelor.global.gamesdk.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the sign-in service: a guest account. Its id is kept in the app's preferences from
 * the first sign-in on, each sign-in gets a fresh token, and sign-out forgets the token.
 */
public final class SignInService {

  private static final String TAG = "SignInService";
  private static final String PREFS_NAME = "guest_account";
  private static final String KEY_USER_ID = "user_id";

  private static String sToken;
  private static boolean sFailNext;

  public interface Listener {

    void onSignedIn(String userId, String token);

    void onFailed();
  }

  private SignInService() {
  }

  /** Only a test calls this: the next sign-in fails. */
  public static void failNextSignIn() {
    sFailNext = true;
  }

  public static void signIn(Context context, Listener listener) {
    if (sFailNext) {
      sFailNext = false;
      Log.d(TAG, "signIn: failed");
      listener.onFailed();
      return;
    }
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    String userId = prefs.getString(KEY_USER_ID, null);
    if (userId == null) {
      userId = UUID.randomUUID().toString();
      prefs.edit().putString(KEY_USER_ID, userId).apply();
    }
    sToken = UUID.randomUUID().toString();
    Log.d(TAG, "signIn: guest " + userId);
    listener.onSignedIn(userId, sToken);
  }

  public static void signOut() {
    sToken = null;
    Log.d(TAG, "signOut");
  }
}
