// Stand-in for Unity's player activity: the Unity engine is not part of this project, so the host
// activity is a plain Activity.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty here: Unity's activity creates the UnityPlayer view.
 */
public class UnityPlayerActivity extends Activity {
}
