// Stand-in for Unity's UnityPlayerActivity (the engine ships the real one); a plain Activity, not part of the SDK.
package com.unity3d.player;

import android.app.Activity;

/**
 * Unlike Unity's, runs no engine.
 */
public class UnityPlayerActivity extends Activity {
}
