/*
 * Obj that, given a touch callback, listens on a "pTap" mapping and reports WEST for DOWN touches
 * on the left half of the screen and EAST otherwise. The input manager and screen width are static
 * and must be set before construction. The static listener field holds only the latest player's
 * listener, which destroyAll removes along with the mapping.
 */
package Game.object;

import Game.util.Callback;
import Game.util.Terminal;

import com.jme3.input.InputManager;
import com.jme3.input.TouchInput;
import com.jme3.input.controls.TouchListener;
import com.jme3.input.controls.TouchTrigger;
import com.jme3.input.event.TouchEvent;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

public class Player extends Obj{
	private static InputManager inputManager=null;
	private static int width=0,height=0;
	private static TouchListener touch = null;
	private Callback touchEvent = null;
	
	public Player(String inputName,Node parentNode,Spatial model,Callback collision,Callback touchEvent,Callback update){
		super(inputName,parentNode,model,collision,update);
		this.touchEvent = touchEvent;
		Terminal.debug("Register player touchEvent -> "+(this.touchEvent!=null));
		if(this.touchEvent!=null){
			if(!inputManager.hasMapping("pTap")){
				inputManager.addMapping("pTap",new TouchTrigger(TouchInput.ALL));
			}
			this.touchEvent.setObject(this);
			touch = new TouchListener(){
				public void onTouch(String name,TouchEvent event,float tpf){
					if(event.getType()==TouchEvent.Type.DOWN){
						// width/2 uses integer division; at width 1281 it is 640, and x 640 counts
						// as WEST.
						if(event.getX()<=width/2){
							Player.this.touchEvent.event(DIRECTION.WEST.ordinal());
						}else{
							Player.this.touchEvent.event(DIRECTION.EAST.ordinal());
						}
					}
				}
			};
			inputManager.addListener(touch,"pTap");
		}
	}
	
	public String toString(){
		return super.toString()+",Touch:"+(touchEvent!=null);
	}
	
	/**
	 * The ordinals are the trigger codes: EAST sends 1 and WEST sends 3.
	 */
	public static enum DIRECTION{NORTH,EAST,SOUTH,WEST};
	
	public static void setInputManager(InputManager inputManager){Player.inputManager=inputManager;}
	public static void setScreenSize(int width,int height){
		Player.width=width;
		Player.height=height;
	}
	
	public static void destroyAll(){//This function will unregister the events created by this class
		inputManager.removeListener(touch);
		// The next player built with a callback adds the mapping again.
		inputManager.deleteMapping("pTap");
	}
}
