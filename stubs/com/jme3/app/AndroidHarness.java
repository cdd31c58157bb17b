// Stand-in for jME's Android harness (jme3-android, served by no registry here): an Activity
// that runs the jME application named by appClass. The renderer, the EGL configuration and the
// sound device are not rebuilt: the application runs on jME's desktop context at the size of the
// activity's display, and the activity hands its touches and its back key over to it.
package com.jme3.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.jme3.input.event.TouchEvent;
import com.jme3.system.AppSettings;
import com.jme3.system.android.AndroidConfigChooser;

public class AndroidHarness extends Activity {

    /** The class of the application to run, created by name. */
    protected String appClass = null;
    /** Not read: the application runs on jME's desktop context. */
    protected AndroidConfigChooser.ConfigType eglConfigType = AndroidConfigChooser.ConfigType.BEST;
    protected boolean eglConfigVerboseLogging = false;
    protected boolean mouseEventsEnabled = true;
    protected String exitDialogTitle = null;
    protected String exitDialogMessage = null;
    protected int screenOrientation = 0;
    protected Application app = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(screenOrientation);
        try {
            app = (Application) Class.forName(appClass).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + appClass, e);
        }
        DisplayMetrics display = getResources().getDisplayMetrics();
        AppSettings settings = new AppSettings(true);
        settings.setResolution(display.widthPixels, display.heightPixels);
        app.setSettings(settings);
        app.start();
    }

    /** A touch reaches the application as a jME touch event, whose y grows upward. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        TouchEvent touch = new TouchEvent();
        touch.set(action == MotionEvent.ACTION_DOWN ? TouchEvent.Type.DOWN : TouchEvent.Type.UP,
                event.getX(), getResources().getDisplayMetrics().heightPixels - event.getY(), 0, 0);
        app.enqueue(() -> app.getInputManager().onTouchEventQueued(touch));
        return true;
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle(exitDialogTitle)
                .setMessage(exitDialogMessage)
                .setPositiveButton("Yes", (dialog, which) -> app.stop())
                .setNegativeButton("No", null)
                .show();
    }
}
