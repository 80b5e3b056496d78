package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos engine's JavaScript bridge. No JavaScript engine runs here, so evalString
 * logs the script it was given under its own tag.
 */
public final class Cocos2dxJavascriptJavaBridge {

  private static final String TAG = "Cocos2dxJavascriptJavaBridge";

  private Cocos2dxJavascriptJavaBridge() {
  }

  public static void evalString(String script) {
    Log.d(TAG, script);
  }
}
