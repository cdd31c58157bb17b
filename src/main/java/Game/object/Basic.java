/*
 * Concrete Obj that adds nothing; construction and toString come from Obj.
 */
package Game.object;

import Game.util.Callback;

import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

public class Basic extends Obj{
	public Basic(String inputName,Node parentNode,Spatial model,Callback collision,Callback update){
		super(inputName,parentNode,model,collision,update);
	}
	
	public String toString(){
		return super.toString();
	}
}
