package com.valmelor.global.gamesdk.channel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The example: plays the Cocos host. It builds an Activity, starts the channel with getInstance,
 * then makes the game's JavaScript calls from a file (-Dcalls=FILE, default calls.txt beside this
 * file), one a line: a static method's name, or its name and one argument.
 */
@RunWith(RobolectricTestRunner.class)
public class CocosHostExample {

  private static final String DEFAULT_CALLS =
      "src/test/java/com/valmelor/global/gamesdk/channel/calls.txt";

  @Test
  public void play() throws Exception {
    ShadowLog.stream = System.out;
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    AndroidPlatformChannel.getInstance(activity);
    for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", DEFAULT_CALLS)))) {
      if (line.isBlank()) {
        continue;
      }
      String[] call = line.trim().split(" ", 2);
      Object result = call(call[0], call.length > 1 ? call[1] : null);
      shadowOf(Looper.getMainLooper()).idle();
      System.out.println(call[0] + " returned " + result);
    }
  }

  /** The argument goes as an int where the method takes one, else as a String. */
  private static Object call(String name, String argument) throws Exception {
    for (Method method : AndroidPlatformChannel.class.getMethods()) {
      if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
          && method.getParameterCount() == (argument == null ? 0 : 1)) {
        if (argument == null) {
          return method.invoke(null);
        }
        boolean takesInt = method.getParameterTypes()[0] == int.class;
        return method.invoke(null, takesInt ? Integer.valueOf(argument.trim()) : argument);
      }
    }
    throw new NoSuchMethodException(name);
  }
}
