/*
 * Turns orientation-sensor pitch readings into a two-state side for the Card and renews a timed
 * wake lock on each change. Separate entry and exit thresholds give hysteresis, so the side does
 * not flap near the boundary.
 */
package com.garbetro.HighCardLowCard;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.PowerManager;

public class Listener implements SensorEventListener
{
	private static int WAKELOCK_TIMEOUT = 5000; 
	private Card card;
	/**
	 * Starts at 3, which is neither state, so the first report is side 1, and only once pitch
	 * passes ±110.
	 */
	private int side = 3;
	private PowerManager.WakeLock wlock;
	/**
	 * Between ±80 and ±110 neither switch fires. Pitch 95 keeps side 0, and pitch 95 also keeps
	 * side 1.
	 */
	private int LowDOWN2UP = -80, HighDOWN2UP = 80;
	private int LowUP2DOWN = -110, HighUP2DOWN = 110;

	/** Construct the object. 
	 * @param card used to set the position of the mobile phone 
	 *        in the function onSensorChanged 
	 * @param wlock used to acquire a wakelock for keep the screen on 
	 */
	public Listener ( Card card, PowerManager.WakeLock wlock  )
	{
		this.card = card;
		this.wlock = wlock;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {}


	
	/**
	 * Called when Sensor value change
	 * If mobile phone is vertical upside-down -> side = Card.DOWNSIDE;
	 * if mobile phone is vertical downside-up -> side = Card.UPSIDE;
	 * Manages wake lock too, the wake lock, 
	 * is needed for keep the screen when the game is running. 
	 */
	public void onSensorChanged(SensorEvent event)
	{
		if (side == Card.DOWNSIDE)
		{
			// values[1] is the pitch in degrees. Side 1 returns to 0 only when pitch is strictly
			// inside (-80, 80).
			if (event.values[1] > LowDOWN2UP && event.values[1] < HighDOWN2UP) 
			{
				side = Card.UPSIDE;
				card.setSide(side);
				// Keeps the screen dim-on for 5000 ms after each flip.
				wlock.acquire(WAKELOCK_TIMEOUT); 
			}
		}
		else
		{
			// Side 0, or the initial 3, switches to 1 when pitch is below -110 or above 110, for
			// example -120.
			if (event.values[1] < LowUP2DOWN  || event.values[1] > HighUP2DOWN) 
			{ 
					side = Card.DOWNSIDE;
					card.setSide(side);
					wlock.acquire(WAKELOCK_TIMEOUT); 
			} 
		}
	} 
}
