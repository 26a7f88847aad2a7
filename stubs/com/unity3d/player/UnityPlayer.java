package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's player: the view that holds the game. UnitySendMessage prints each message
 * on one line and keeps it in messages, where a test or the host example can read it.
 */
public class UnityPlayer extends FrameLayout {
    public static final List<String[]> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static synchronized void UnitySendMessage(String object, String method, String message) {
        messages.add(new String[] {object, method, message});
        System.out.println("UnitySendMessage " + object + "." + method + " " + message);
    }
}
