/*
 * Background thread that loads sound/refresh.mp3 from the assets into the fragment's SoundPool and
 * stores the returned id under key 0 of soundIds; on any failure soundIds gets no entry.
 */
package com.norrotix.finger.goods;

import android.content.res.AssetFileDescriptor;

class RefreshSoundLoader extends Thread {

	final RecommendListFragment fragment;
	
	RefreshSoundLoader(RecommendListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run()
	{
		AssetFileDescriptor assetFile = null;
		try { 
	    	  assetFile = fragment.context.getAssets().openFd("sound/refresh.mp3");
	          fragment.soundIds.put(0, fragment.soundPool.load(assetFile, 1)); 
	          
	      } catch (Exception e) {
	      } finally {
	          // The descriptor is closed whether or not loading succeeded.
	          if (assetFile != null) {
	              try { assetFile.close(); } catch (Exception e) {}
	          }
	      }
	}
}
