package com.mycompany.mygame;

import android.content.pm.ActivityInfo;

import com.jme3.app.AndroidHarness;
import com.jme3.system.android.AndroidConfigChooser;

import java.util.logging.Level;
import java.util.logging.LogManager;

public class MainActivity extends AndroidHarness {

    public MainActivity() {
        super();
        // Loaded by name at run time, so a renamed class fails only then.
        appClass = "Game.Main";

        // pick the best available EGL configuration
        eglConfigType = AndroidConfigChooser.ConfigType.BEST;

        // Exit Dialog Title & Message
        exitDialogTitle = "Exit?";
        exitDialogMessage = "Press Yes";

        // disable AndroidConfigChooser debug prints
        eglConfigVerboseLogging = false;

        // set the screen orientation the app starts in
        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        // enable mouse events
        mouseEventsEnabled = true;

        // Root logger level: drops FINE and lower wherever no logger sets its own.
        LogManager.getLogManager().getLogger("").setLevel(Level.INFO);
    }

}
