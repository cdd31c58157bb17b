package Game.util;

import com.jme3.asset.AssetManager;
import com.jme3.audio.AudioNode;
import com.jme3.audio.AudioSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class Music{//Used for media/sound
	private AssetManager assetManager = null;
	private HashMap<String,AudioNode> music = new HashMap<String,AudioNode>();
	/**
	 * An ArrayList used as a ring: ringCurrent wraps back to 0 past the end.
	 */
	private ArrayList<Track> ringBuffer = new ArrayList<Track>();
	private int ringCurrent = 0;
	
	public Music(AssetManager assetManager){
		this.assetManager=assetManager;
		if(assetManager==null){Terminal.error("No valid AssetManager instance given.");}
	}
	
	public void addMusic(String name,String location,boolean stream){
		music.put(name,new AudioNode(assetManager,location,stream));
	}
	public void removeMusic(String name){
		music.remove(name);
	}
	
	/**
	 * Only queues the track. service starts playback once it finds the current track stopped.
	 */
	public void playTrack(String name,boolean autoremove){//Ring buffer type, plays an iterative set of tracks
		ringBuffer.add(new Track(name,autoremove));
	}
	public void playRandomTracks(String[] selection){//Takes input of set tracks, shuffles and then forwards to playTrack
		Random rand = new Random();
		int x;
		// Shuffles in place by n random swaps, so the caller's array is reordered.
		for(x=0;x<selection.length;x++){//Simple shuffler
			int a=rand.nextInt(selection.length);
			int b=rand.nextInt(selection.length);
			//swap
			String temp=selection[a];
			selection[a]=selection[b];
			selection[b]=temp;
		}
		for(x=0;x<selection.length;x++){//Play the shuffled results
			playTrack(selection[x],false);
		}
	}
	
	public void playSound(String name){//Used for overlaying temporary sound (e.g. SFX)
		// name must have been registered with addMusic.
		music.get(name).play();
	}
	public void stopSound(String name){//Stops playing a single sound - can be used in background music or ringBuffer
		music.get(name).stop();
	}
	
	public void clearRingBuffer(){//This will also stop the audio from playing if running
		for(Track tr:ringBuffer){
			music.get(tr.getName()).stop();
		}
		ringBuffer.clear();
		ringCurrent=0;
	}
	
	public void service(){//Polling for finished tracks, should be called in simpleUpdate
		if(ringBuffer.size()>0){
			Track currentTrack = ringBuffer.get(ringCurrent);
			AudioNode currentAudio = music.get(currentTrack.getName());
			if(currentAudio.getStatus()==AudioSource.Status.Stopped){
				if(!currentTrack.started){
					// A freshly queued track has never played and reads as stopped, so it is
					// played below rather than passed over.
				}else if(currentTrack.needsRemove()){
					// Removing shifts the next track into ringCurrent, so no increment is needed.
					ringBuffer.remove(ringCurrent);
				}else{
					ringCurrent++;
				}
			
				// Wraps after either an advance or a removal.
				if(ringCurrent>=ringBuffer.size()){
					ringCurrent=0;
				}
				// The buffer can be empty after removing the last autoremove track.
				if(ringBuffer.size()>0){
					currentTrack=ringBuffer.get(ringCurrent);
					currentAudio=music.get(currentTrack.getName());
					currentAudio.play();
					currentTrack.started=true;
					
					Terminal.debug("Now Playing -> "+currentTrack.getName());
				}
			}
		}
	}
	
	private class Track{
		private String name=null;
		private boolean autoremove=false;
		private boolean started=false;
		
		public Track(String name,boolean autoremove){
			this.name=name;
			this.autoremove=autoremove;
		}
		
		public String getName(){return name;}
		public boolean needsRemove(){return autoremove;}
	}
}
