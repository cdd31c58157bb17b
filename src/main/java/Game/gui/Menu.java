/*
 * Stores menu entries keyed by title with an insertion counter, and redrawMenu turns them into
 * tappable Text labels, top to bottom in counter order, over an optional full-screen background.
 * Font, color and asset manager are static and shared by all menus, and Text's statics must also
 * be set before drawing.
 */
package Game.gui;

import Game.util.Callback;
import Game.util.Terminal;

import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapFont;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Node;
import com.jme3.ui.Picture;

import java.util.ArrayList;
import java.util.HashMap;

public class Menu{
	private static AssetManager assetManager=null;
	private static BitmapFont font=null;
	private static ColorRGBA forecolor=null;
	
	private Node guiNode = null;
	/**
	 * Only grows, so removed entries leave gaps; clearAllItems is the only reset.
	 */
	private long nextIndex = 0;
	private HashMap<String,MenuItem> items = new HashMap<String,MenuItem>();
	private ArrayList<Text> allText = new ArrayList<Text>();
	private String backgroundName = null;
	private String backgroundImage = null;
	private Picture backgroundPicture = null;
	
	public Menu(Node node){
		guiNode=node;
	}
	
	/**
	 * Stored only; it is drawn on the next redrawMenu.
	 */
	public void setBackgroundImage(String name,String location){
		backgroundName=name;
		backgroundImage=location;
	}
	
	public void addItem(String item,Callback callback){
		// Titles are the map keys, so a repeated title is logged and the first entry is kept.
		if(items.containsKey(item)){
			Terminal.error("'"+item+"' key exists!");
		}else{
			items.put(item,new MenuItem(nextIndex,item,callback));
			nextIndex++;
		}
	}
	
	public void clearAllItems(){
		// Labels come from the old entries, so they are destroyed before the map is emptied.
		destroy();
		items.clear();
		nextIndex=0;
	}
	
	public void removeItem(String item){
		// The label stays on screen until the next redrawMenu or destroy.
		items.remove(item);
	}
	
	public void redrawMenu(){//Is a little resource intensive - use sparingly
		destroy();
		if(backgroundName!=null){
			Terminal.debug("Drawing background -> "+backgroundName);
			backgroundPicture = new Picture(backgroundName);
			backgroundPicture.setImage(assetManager,backgroundImage,true);
			backgroundPicture.setWidth(Text.getScreenWidth());
			backgroundPicture.setHeight(Text.getScreenHeight());
			backgroundPicture.setPosition(0,0);
			guiNode.attachChild(backgroundPicture);
		}
		
		// Selection by counter: each pass takes the smallest index above the last one taken, so
		// the order does not depend on HashMap order; with indices 0, 2, 5 the passes pick 0, then
		// 2, then 5.
		MenuItem[] allItems = items.values().toArray(new MenuItem[0]);
		long last = -1;
		for(int i=0;i<allItems.length;i++){
			long lowest = Long.MAX_VALUE;
			MenuItem mi = null;
			for(int x=0;x<allItems.length;x++){
				if(allItems[x].getIndex()<=lowest && allItems[x].getIndex()>last){
					mi = allItems[x];
					lowest=mi.getIndex();
				}
			}
			if(mi==null){Terminal.error("Overrun menu list");}
			
			last=lowest;
			
			// Rows share 0.6 of the screen height from 0.7 down; with three entries they sit at
			// 0.7, 0.5 and 0.3, with a font size of 0.5/3 of the height.
			allText.add(new Text(0.15f,0.1f+(allItems.length-i)*(0.6f/allItems.length),0.5f/allItems.length,mi.getTitle(),font,forecolor,true,mi.getCallback()));
		}
	}
	
	public void destroy(){
		if(guiNode.hasChild(backgroundPicture)){guiNode.detachChild(backgroundPicture);}
		// Iterates a copy because each Text is removed from allText inside the loop.
		Text[] allTemp = allText.toArray(new Text[0]);
		for(Text text:allTemp){
			text.destroy();
			allText.remove(text);
		}
	}
	
	public static void setFont(BitmapFont font,ColorRGBA color){
		Menu.font=font;
		Menu.forecolor=color;
	}
	
	public static void setAssetManager(AssetManager asset){
		assetManager=asset;
	}
	
	private class MenuItem{
		private long index;
		private String title;
		private Callback callback;
		
		public MenuItem(long index,String title,Callback callback){
			this.index=index;
			this.title=title;
			this.callback=callback;
		}
		
		public long getIndex(){return index;}
		public String getTitle(){return title;}
		public Callback getCallback(){return callback;}
	}
}
