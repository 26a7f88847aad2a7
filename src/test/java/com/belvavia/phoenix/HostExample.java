package com.belvavia.phoenix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the game's part. It launches MainActivity, reads lines
 * "Method<TAB>data<TAB>callbackFunc" from the file named by -Dcalls and calls each public method of
 * the activity by name on the main looper, as Unity does; the Unity stand-in prints every reply.
 * Runs only when named: mvn -q test -Dtest=HostExample -Dcalls=examples/calls.tsv
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    public static MainActivity launch() throws Exception {
        // FileProvider keeps its roots in a static cache, while each test has new folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Calls the activity's public method by name, as Unity does, then idles the main looper. */
    public static void call(MainActivity activity, String method, String data, String callbackFunc) throws Exception {
        try {
            MainActivity.class.getMethod(method, String.class, String.class).invoke(activity, data, callbackFunc);
        } catch (NoSuchMethodException e) {
            // destroyCat, openCat and fixCat take no arguments.
            MainActivity.class.getMethod(method).invoke(activity);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        MainActivity activity = launch();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = (line + "\t\t").split("\t", -1);
            System.out.println("call " + parts[0] + " " + parts[1]);
            call(activity, parts[0], parts[1], parts[2]);
        }
    }
}
