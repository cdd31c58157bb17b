package Game.util;

import Game.gui.Text;

import com.jme3.math.ColorRGBA;

import java.util.ArrayList;

public class Terminal{//Provides debugging functionality -- Uses a class called 'Data' and requires a variable 'DEBUG_LEVEL' as an integer
	/**
	 * Stack-trace index tied to the call depth through generateLineInfo and debug/error. Adding or
	 * removing a wrapper layer changes which frame is reported.
	 */
	private static final int LINE_DEPTH=5;
	private static int debugLevel=0;
	private static int debugHeight=0;
	private static boolean debugGUI=false;
	private static Text text = null;
	private static ArrayList<String> debugBuffer = new ArrayList<String>();
	static{
		// Read once at class load, so later changes to Data have no effect here.
		debugLevel = Integer.parseInt(Settings.get("DEBUG_LEVEL","0"));
		debugHeight = Integer.parseInt(Settings.get("DEBUG_HEIGHT","0"));
		debugGUI = Boolean.parseBoolean(Settings.get("DEBUG_GUI","false"));
	}
	
	public static void setup(){//MUST be called before printing to the GUI
		// Text height shrinks as debugHeight grows, so the buffered lines fit: 7 gives 0.0375 of
		// screen height.
		text = new Text(0.05f,0.35f,0.3f/(debugHeight+1),"",null,ColorRGBA.White,false,null);
	}
	
	public static void print(String msg){
		// Prints what reaches it: debug, error and assurt apply their own levels.
		if(!debugGUI){
			System.out.print(msg);
		}else{
			debugBuffer.add(msg);
			// Keeps only the newest debugHeight lines.
			while(debugBuffer.size()>debugHeight){
				debugBuffer.remove(0);
			}
			String output = "";
			for(String s:debugBuffer){
				output+=s+"\n";
			}
			text.update(output);
		}
	}
	public static void println(String msg){		
		// In GUI mode, print adds a newline after each buffered line, so none is appended
		// here.
		if(!debugGUI){
			print(msg+"\n");
		}else{
			print(msg);
		}
	}
	public static void debug(String msg){if(debugLevel>=2){println("[>>] "+generateLineInfo()+" "+msg);}}
	public static void error(String msg){if(debugLevel>=0){println("[!!] "+generateLineInfo()+" "+msg);}}
	private static String getPosInfo(){
		StackTraceElement ste = Thread.currentThread().getStackTrace()[LINE_DEPTH];
		return ste.getClassName()+"->"+ste.getMethodName()+"::"+ste.getLineNumber();
	}
	private static String generateLineInfo(){
		return Clock.getCurrentTimeMillisSinceStart()+" "+getPosInfo();
	}
	
	public static void assurt(boolean result){//Requires debugLevel 1
		if(debugLevel>=1){
			if(!result){println(generateLineInfo()+" Assurtion failure!");}
		}
	}
}
