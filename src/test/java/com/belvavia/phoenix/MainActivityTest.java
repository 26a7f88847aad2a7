/*
 * Checks how MainActivity routes replies to Unity. Launching stores the activity in a static
 * field. SetCallArgs and SetPersistCallArgs each name an object and a method. callUnityFunc sends
 * through the first pair, while callUnityPerFuncCode sends through the second and wraps its code
 * and text in an inner JSON string. IsFuncExist answers "true" or "false" through the SetCallArgs
 * pair, so that pair must be set before asking.
 */
package com.belvavia.phoenix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = HostExample.launch();
        UnityPlayer.messages.clear();
    }

    String[] last() {
        // Returns the newest message as object, method and payload.
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    @Test
    public void launchKeepsTheActivity() {
        assertSame(activity, MainActivity.activity);
    }

    @Test
    public void repliesReachTheObjectAndMethodOfEachChannel() throws Exception {
        HostExample.call(activity, "SetCallArgs", "Game", "OnMsg");
        HostExample.call(activity, "SetPersistCallArgs", "Keeper", "OnPersist");
        MainActivity.callUnityFunc("cb", "hello");
        // The plain channel's payload is {"func","msg"}, with msg carried as given.
        assertArrayEquals(new String[] {"Game", "OnMsg", "{\"func\":\"cb\",\"msg\":\"hello\"}"}, last());
        MainActivity.callUnityPerFuncCode(22, "WebviewNotify", "x");
        // The persist channel nests {"code":22,"msg":"x"} as a JSON string inside msg.
        assertArrayEquals(new String[] {"Keeper", "OnPersist",
                "{\"func\":\"WebviewNotify\",\"msg\":\"{\\\"code\\\":22,\\\"msg\\\":\\\"x\\\"}\"}"}, last());
    }

    String isFuncExist(String data) throws Exception {
        HostExample.call(activity, "SetCallArgs", "Game", "OnMsg");
        HostExample.call(activity, "IsFuncExist", data, "cb");
        // Only the payload is returned, because the object and method are fixed by the SetCallArgs
        // call above.
        return last()[2];
    }

    @Test
    public void isFuncExistAnswersByNameAndTypes() throws Exception {
        assertEquals("{\"func\":\"cb\",\"msg\":\"true\"}", isFuncExist("{\"func\":\"Toast\",\"typeArr\":[\"string\",\"string\"]}"));
        // Unknown type names are skipped, so this still looks for Toast(String, String).
        assertEquals("{\"func\":\"cb\",\"msg\":\"true\"}", isFuncExist("{\"func\":\"Toast\",\"typeArr\":[\"string\",\"float\",\"string\"]}"));
        assertEquals("{\"func\":\"cb\",\"msg\":\"false\"}", isFuncExist("{\"func\":\"NoSuch\",\"typeArr\":[\"string\",\"string\"]}"));
        // Toast exists, but not with a single int parameter, so the answer is false.
        assertEquals("{\"func\":\"cb\",\"msg\":\"false\"}", isFuncExist("{\"func\":\"Toast\",\"typeArr\":[\"int\"]}"));
        // Data that is not JSON is still answered, with false.
        assertEquals("{\"func\":\"cb\",\"msg\":\"false\"}", isFuncExist("not json"));
    }
}
