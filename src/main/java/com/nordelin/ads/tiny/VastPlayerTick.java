/*
 * One progress tick, posted through VastProgressTicker's Handler, that calls onProgressTick on the
 * given player unless it is null.
 */
package com.nordelin.ads.tiny;

final class VastPlayerTick implements Runnable
{
	final VastPlayer playerTick;
	final VastProgressTicker ticker; 
	VastPlayerTick (final VastProgressTicker tick, final VastPlayer mplayer)
	{
		ticker = tick;
		playerTick = mplayer;
	}

	public final void run() {
		if(playerTick!=null)
			playerTick.onProgressTick();
	}
}
