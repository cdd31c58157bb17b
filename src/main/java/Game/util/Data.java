/*
 * Holds every configuration value as a string in one public static map, filled by an anonymous
 * HashMap subclass's initializer. Settings.get reads it and falls back to the caller's default for
 * absent keys, so numbers and booleans are parsed by the reader.
 */
package Game.util;

import java.util.HashMap;

public class Data{//Configuration data for all Java classes
	public static HashMap<String,String> data = new HashMap<String,String>(){{
		put("DISPLAY_STATS","false");
		put("DISPLAY_FPS","false");
		// Errors print at 0 and above. At 2, debug() output is also allowed, and at 1 assurt
		// checks are enabled.
		put("DEBUG_LEVEL","0");
		// Terminal keeps at most this many on-screen lines and sizes its text at 0.3/(7+1) of the
		// screen height.
		put("DEBUG_HEIGHT","7");
		// When true, Terminal writes into a Text instead of System.out, so Terminal.setup must run
		// before anything is printed.
		put("DEBUG_GUI","true");
		put("MENU_FONT","Interface/Fonts/Game/font.fnt");
		// Stored with Float.toString, so parsing it back yields the same float value.
		put("MENU_FORE_COLOR_R",Float.toString(0.54509807f));
		put("MENU_FORE_COLOR_G",Float.toString(0.99607843f));
		put("MENU_FORE_COLOR_B",Float.toString(1f));
		put("MENU_FORE_COLOR_A","1");
		put("ABOUT_TEXT",
			"\n>>  VERSION:\n\n"+
			"VER:  0.0.1\n"+
			"DATE: 20/09/2015\n\n"+
			"---- ---- ---- ----\n\n"+
			">>  CREATORS:\n\n"+
			"SOFTWARE: ALEX DOE\n"+
			"GAME ART: SAM ROE\n"+
			"\n"+
			"---- ---- ---- ----\n\n\n"+
			">>  MUSIC CREDITS:\n"+
			"\"Space 1990\" Kevin MacLeod (incompetech.com)\nLicensed under Creative Commons: By Attribution 3.0\nhttp://creativecommons.org/licenses/by/3.0/\n\n"+
			"\"Orion 300XB\" Kevin MacLeod (incompetech.com)\nLicensed under Creative Commons: By Attribution 3.0\nhttp://creativecommons.org/licenses/by/3.0/\n\n"+
			"\"Exit the Premises\" Kevin MacLeod (incompetech.com)\nLicensed under Creative Commons: By Attribution 3.0\nhttp://creativecommons.org/licenses/by/3.0/\n\n"+
			"\"Ice Flow\" Kevin MacLeod (incompetech.com)\nLicensed under Creative Commons: By Attribution 3.0\nhttp://creativecommons.org/licenses/by/3.0/\n\n"+
			"\"Keep the Money\" Epsolion Not\nLicensed under Creative Commons: By Attribution 3.0\nhttp://creativecommons.org/licenses/by/3.0/\n\n"+
			"\"Delete Me\" Epsolion Not\nLicensed under Creative Commons: By Attribution 3.0\nhttp://creativecommons.org/licenses/by/3.0/"
		);
		// Keys run from OBSTACLE_0 to OBSTACLE_20 without gaps, each a row made only of 'X' and
		// space characters.
		put("OBSTACLE_0","   XXX   XXXX  XXXXXX   XXX");
		put("OBSTACLE_1"," X  XX    XXXXXX  XXX   XXX");
		put("OBSTACLE_2","XX  X     X  XXX   XX   XX ");
		put("OBSTACLE_3","XXXXX  X  X  XX X  XXXX    ");
		put("OBSTACLE_4"," XXXX    XX XXXX  X XXXX   ");
		put("OBSTACLE_5","XX  X  X  XXXXXXX XXX    XX");
		put("OBSTACLE_6"," X  X     XXXXXX   XX   XX ");
		put("OBSTACLE_7","  XX   X XXX      X    XX  ");
		put("OBSTACLE_8","                           ");
		put("OBSTACLE_9","X XXXX XX   XX      XX     ");
		put("OBSTACLE_10","XXXX   XXXXXX    XXX       ");
		put("OBSTACLE_11","X XXX   X    XXXXX   XXXX X");
		put("OBSTACLE_12","XXXXX  XXX XXXXXXX    XX   ");
		put("OBSTACLE_13","X XX       XXXX   X XX    X");
		put("OBSTACLE_14","X XX  XXXX    XXXX   XXXX  ");
		put("OBSTACLE_15","XXXXX  XXX       X   X    X");
		put("OBSTACLE_16","XX     XXXX     XXXX     XX");
		put("OBSTACLE_17","XXXX   XXX  X   XX   X    X");
		put("OBSTACLE_18","XXXXXXXXXXXX    XXXX     XX");
		put("OBSTACLE_19"," XXXX  XXX XXXXXXX  X     X");
		put("OBSTACLE_20","X   XXXXXXX  XX XXX   XX XX");
	}};
}
