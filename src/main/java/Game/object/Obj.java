/*
 * Wraps a model Spatial with a name, parent node and collision and update callbacks. Construction
 * attaches the model to the parent, if any, and when an update callback is given, binds it to the
 * object and adds the object to a static list that only removeUpdates empties. setVisible attaches
 * the model to or detaches it from a static root node, which setRootNode must set first.
 */
package Game.object;

import Game.util.Callback;

import com.jme3.material.Material;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import java.util.ArrayList;

public abstract class Obj{//Object type for Spatial bodies defined with attributes and actions
	private static final ArrayList<Obj> updateList = new ArrayList<Obj>();
	private static Node rootNode=null;
	
	private String name = null;
	private Node parentNode = null;
	private Spatial model = null;
	private Callback collision = null;
	private Callback update = null;
	private Material material = null;
	/**
	 * Starts false even when the model was attached to a parent, so a first setVisible(false)
	 * detaches nothing.
	 */
	private boolean visibility = false;
	
	public Obj(String inputName,Node parentNode,Spatial model,Callback collision,Callback update){
		this.name = inputName;
		this.parentNode = parentNode;
		this.model = model;
		if(this.parentNode!=null){this.parentNode.attachChild(model);}
		this.collision = collision;
		this.update = update;
		
		if(this.update!=null){
			this.update.setObject(this);
			updateList.add(this);
		}
	}
	
	public String getName(){return name;}
	public Node getParentNode(){return parentNode;}
	public Spatial getModel(){return model;}
	public Callback getUpdateCallback(){return update;}
	public boolean getVisible(){return visibility;}//Only reflects changes made through setVisible
	
	public void setMaterial(Material material){
		this.material=material;
		model.setMaterial(material);
	}
	public void setVisible(boolean visible){
		if(visible != visibility){//Only make changes if we need to
			if(visible){
				rootNode.attachChild(model);
			}else{
				rootNode.detachChild(model);
			}
		}
		visibility=visible;
	}
	
	public String toString(){
		// A name "rock" with parent "root" gives "Name:rock,Parentroot".
		return "Name:"+getName()+",Parent"+(getParentNode()==null?null:getParentNode().getName());
	}
	
	public static void setRootNode(Node rootNode){Obj.rootNode=rootNode;}
	public static ArrayList<Obj> getUpdateList(){return updateList;}
	public static void removeUpdates(){updateList.clear();}
}
