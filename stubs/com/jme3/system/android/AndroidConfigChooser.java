// Stand-in for jME's Android platform class of this name (jme3-android, served by no registry
// here): the EGL configuration type that MainActivity names. The game runs on jME's desktop
// context, so nothing reads it.
package com.jme3.system.android;

public class AndroidConfigChooser {

    public enum ConfigType {
        BEST
    }
}
