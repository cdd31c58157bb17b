/*
 * Places a BitmapText at a fraction of the screen size on a shared node and, when asked, adds a
 * touch listener that calls the given callback for DOWN touches inside the text's box. Every Text
 * shares a static node, font, input manager and screen size, which must be set first; the
 * constructor does nothing when one of the first three is missing. The registered count lets
 * destroy drop the shared "tap" mapping along with the last listening label.
 */
package Game.gui;

import Game.util.Callback;
import Game.util.Terminal;

import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;
import com.jme3.input.InputManager;
import com.jme3.input.TouchInput;
import com.jme3.input.controls.TouchListener;
import com.jme3.input.controls.TouchTrigger;
import com.jme3.input.event.TouchEvent;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Node;

public class Text{
	private static Node node=null;
	private static BitmapFont font=null;
	private static InputManager inputManager=null;
	private static int width=0,height=0;
	private static int registered=0;
	
	private float posX=0,posY=0;
	private String msg=null;
	private TouchListener touch = null;
	private Callback callback = null;
	private BitmapText bitText = null;
	
	public Text(float screenX,float screenY,float absSize,String text,BitmapFont textFont,ColorRGBA color,boolean register,Callback eventCallback){
		if(checkStatus()){
			this.posX=screenX;
			this.posY=screenY;
			this.msg=text;
			
			BitmapFont font = (textFont==null?Text.font:textFont);
			
			bitText = new BitmapText(font,false);
			// absSize scales by the screen height in pixels: a height of 800 and absSize 0.05 give
			// a 40 pixel font.
			bitText.setSize(height*absSize);
			bitText.setColor(color);
			bitText.setText(text);
			
			// Pixel position is screen fraction times screen size; 0.15 of a 1280 wide screen is x
			// 192.
			bitText.setLocalTranslation(width*screenX,height*screenY,0f);
			node.attachChild(bitText);
			
			if(register){
				this.callback=eventCallback;
				registered++;
				// One mapping serves every label, so it is added only if absent.
				if(!inputManager.hasMapping("tap")){
					inputManager.addMapping("tap",new TouchTrigger(TouchInput.ALL));
				}
				touch = new TouchListener(){
					public void onTouch(String name,TouchEvent event,float tpf){
						// The box hangs below the anchor: with posY 0.7, height 800 and line
						// height 40, any y from 520 to 560 counts.
						if(
							event.getType()==TouchEvent.Type.DOWN &&
							event.getX()>=posX*width && event.getX()<=posX*width+bitText.getLineWidth() &&
							event.getY()>=posY*height-bitText.getLineHeight() && event.getY()<=posY*height
						){
							if(callback!=null){
								// Reports TAP as the trigger even though the event matched is
								// DOWN.
								callback.event(TouchEvent.Type.TAP.ordinal());
							}else{
								// Without a callback the listener unregisters itself on its first
								// hit.
								inputManager.removeListener(this);
							}
						}
					}
				};
				inputManager.addListener(touch,"tap");
			}
		}
	}
	
	public String getText(){return msg;}
	
	private void remove(){
		node.detachChild(bitText);
	}
	
	public void destroy(){
		remove();
		inputManager.removeListener(touch);
		// The shared mapping is deleted with the last registered Text. The next Text constructed
		// with register set adds it again.
		if(touch!=null && --registered==0){
			inputManager.deleteMapping("tap");
		}
		touch=null;
	}
	
	/**
	 * The text is changed while detached, then reattached to the shared node.
	 */
	public void update(String text){
		msg=text;
		remove();
		bitText.setText(text);
		node.attachChild(bitText);
	}
	public void update(){update(msg);}
	
	public static void setNode(Node node){ Text.node=node; }
	public static void setFont(BitmapFont font){ Text.font=font; }
	public static void setInputManager(InputManager manager){ Text.inputManager=manager; }
	public static void setScreenSize(int xAbs,int yAbs){
		Text.width=xAbs;
		Text.height=yAbs;
	}
	
	private static boolean checkStatus(){
		boolean rv = false;
		if(node==null){
			Terminal.error("Node not attached, cannot print text.");
		}else if(font==null){
			Terminal.error("Font not attached, cannot print text.");
		}else if(inputManager==null){
			Terminal.error("InputManager not attached, cannot detect input.");
		}else{
			rv=true;
		}
		return rv;
	}
	
	public static int getScreenWidth(){return width;}
	public static int getScreenHeight(){return height;}
}
