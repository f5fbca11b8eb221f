package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's game activity, the launcher activity that the engine supplies.
 */
public class UnityPlayerActivity extends Activity {
}
