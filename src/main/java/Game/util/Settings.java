package Game.util;

public class Settings{
	public static String get(String name,String def){//Wrapper for accessing the data in Data using a default
		String val = Data.data.get(name);
		if(val==null){
			val=def;
		}
		return val;
	}
	/**
	 * Returns null when the key is absent.
	 */
	public static String get(String name){return get(name,null);}
}
