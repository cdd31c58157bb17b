/*
 * Under Robolectric, resolves the package's launch intent to its activity class and brings that
 * activity through setup. It then takes the game from the harness's private app field. A down
 * touch lands just inside PLAY's corner and must start a run. After that, back must open a dialog
 * whose title and message are checked.
 */
package com.DalviRa.Game;

import static Game.GameDriver.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import Game.GameDriver;
import Game.Main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;

import com.jme3.app.AndroidHarness;
import com.jme3.font.BitmapText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Android start: the launcher activity runs the game, taps on it play, back asks to exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherActivityRunsTheGame() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.DalviRa.Game");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume, which starts the game.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // app is a protected field of AndroidHarness, so it is read by reflection.
        Main game = (Main) GameDriver.field(AndroidHarness.class, "app").get(activity);

        BitmapText play = await(game, "PLAY");
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                play.getLocalTranslation().x + 1, height - play.getLocalTranslation().y + 1, 0));
        await(game, "SCORE: 0");

        activity.onBackPressed();
        // The newest dialog is the one opened by the back press above.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit?", shadowOf(dialog).getTitle());
        assertEquals("Press Yes", shadowOf(dialog).getMessage());
    }
}
