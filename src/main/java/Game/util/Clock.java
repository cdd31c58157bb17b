package Game.util;

public class Clock{//Finds the current time before start of jMonkeyEngine - Wrapper class for future portability
	/**
	 * start is taken when Clock is first loaded, so elapsed time counts from class initialisation.
	 */
	private static final long start;
	static{
		start=getCurrentTimeMillis();
	}
	
	public static long getCurrentTimeMillis(){return System.currentTimeMillis();}
	public static long getCurrentTimeMillisSinceStart(){return getCurrentTimeMillis()-start;}
}
