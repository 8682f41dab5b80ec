/*
 * Runs a background thread that posts a VastPlayerTick every 100 ms, so the player's progress
 * callback runs on the Handler's thread; the player is held weakly and the loop stops itself once
 * it is collected.
 */
package com.nordelin.ads.tiny;

import android.os.Handler;

import java.lang.ref.WeakReference;

/*
 * Posts a progress tick to the player every 100 ms while running
 */
final class VastProgressTicker implements Runnable{
	private volatile Thread aThread;
	private Handler aHandler;
	private WeakReference<VastPlayer> aPlayer;
		
	volatile boolean bRun;
	final VastPlayer vastPlayer;
	public VastProgressTicker(VastPlayer sprite, VastPlayer vasPlayer)
	{
		vastPlayer = sprite;
		aThread=null;
		aHandler=null;
		bRun=false;
		aPlayer = new WeakReference<VastPlayer>(vasPlayer);
	}
	 
	public final void start()
	{
		if(aThread==null)
			aThread = new Thread (this);
		if(aHandler==null)
			aHandler = new Handler();
			
			try
			{
				bRun=true;
				aThread.start();
			}
			catch (IllegalThreadStateException e)
			{
				
			}
	}

	public final void stop()
	{
		bRun=false;
		aThread=null;
	}

	public final void run() {
		// After stop and a later start, the old thread fails this identity check and exits.
		while(bRun && aThread == Thread.currentThread())
		{
			VastPlayer vPlayer = aPlayer.get();
			if(vPlayer!=null)
			{
				aHandler.post(new VastPlayerTick(this, vPlayer));
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
				
				}
			}
			else
			{
				this.stop();
				break;
			}
		}
	}

}
