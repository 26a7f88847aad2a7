package com.belvavia.phoenix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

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
    public static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Calls the activity's public method by name, as Unity does, then idles the main looper. */
    public static void call(MainActivity activity, String method, String data, String callbackFunc) throws Exception {
        Method m = MainActivity.class.getMethod(method, String.class, String.class);
        m.invoke(activity, data, callbackFunc);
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
