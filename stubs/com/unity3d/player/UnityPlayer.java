// Stand-in for Unity's UnityPlayer: the game side is not part of this project. UnitySendMessage
// logs each message and keeps it, so a run can read what the game would have received.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Every message sent, in order, as {gameObject, method, message}. */
    public static final List<String[]> sentMessages = new ArrayList<String[]>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Delivers nothing to a game object, unlike Unity; it only logs and records.
        Log.i("UnityPlayer", gameObject + "." + method + ": " + message);
        sentMessages.add(new String[]{gameObject, method, message});
    }
}
