/*
 * Starts the game by filling the screen with a UnityPlayer view and publishing this activity
 * through the static CurrentActivity for other code.
 */
package com.bridavex.digitalcoloring.mi;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {
    public static Activity CurrentActivity;
    public static boolean isFirstRun = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CurrentActivity = this;
        setContentView(new UnityPlayer(this));
    }
}
