// Stand-in for the Unity engine's UnityPlayerActivity (the engine is not rebuilt): a plain Activity.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty here, while Unity's own class creates and runs the player view.
 */
public class UnityPlayerActivity extends Activity {
}
