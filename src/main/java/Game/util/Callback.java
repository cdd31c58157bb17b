/*
 * Base class with an empty event(int); subclasses override it and can carry an object.
 */
package Game.util;

public class Callback{
	private Object obj = null;
	
	public Callback(){}
	public Callback(Object obj){
		this.obj=obj;
	}
	
	public void event(int trigger){}
	
	public void setObject(Object obj){this.obj=obj;}
	public Object getObject(){return obj;}
}
