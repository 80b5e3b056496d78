package org.cocos2dx.lib;

/**
 * Stand-in for the Cocos engine's helper. No engine runs here and there is no GL thread, so
 * runOnGLThread runs the work at once on the caller's thread.
 */
public final class Cocos2dxHelper {

  private Cocos2dxHelper() {
  }

  public static void runOnGLThread(Runnable runnable) {
    runnable.run();
  }
}
