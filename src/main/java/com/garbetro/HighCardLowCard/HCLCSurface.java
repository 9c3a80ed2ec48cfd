package com.garbetro.HighCardLowCard;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Surface view that starts the card on creation and triggers a shuffle on a swipe.
 */
public class HCLCSurface extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener {
	// tempo dell'ultimo disegno
	private long lastTime = -1;
	// border limit
	static final int BORDER_LIMIT = 40;
	// riferimento alla classe control
	// per semplificare il control
	private Card card;
	// surface holder
	SurfaceHolder holder;
	/** costruttore */
	public HCLCSurface(Context context) {
		super(context);
		getHolder().addCallback(this);
	}
	// ultima posizione del tocco
	private float lastX, lastY;

	/** imposta il controller della surface */
	public void setCard(Card card) { this.card = card; }
	/** alla creazione della surface view */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Adding the callback again registers the same object several times with the holder.
		getHolder().addCallback(this);
		// fissa i margini e le dimensioni del deck
		card.finishInit();
		card.setSide(Card.DOWNSIDE);
	}
	public void setTime(long t) {
		lastTime = t;
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		getHolder().addCallback(this);
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	/* ATTIVA UTENTE */
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		float curX, curY;
		switch (me.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = me.getX();
			lastY = me.getY();
			// A touch starting within 40 px of the left or top edge is marked with -1 and ignored
			// on release.
			if (lastX < BORDER_LIMIT || lastY < BORDER_LIMIT) {
				lastX = lastY = -1;
			}
			break;
		case MotionEvent.ACTION_UP:
			curX = me.getX();
			curY = me.getY();
			if (lastX == -1 || lastY == -1) {
				lastX = curX;
				lastY = curY;
				break;
			}
			long t = me.getEventTime();
			// Only touches after the last completed draw count, so a swipe made during a shuffle
			// animation does not queue another.
			if (t > lastTime) {
				// Manhattan distance over 10 px counts as a swipe; shorter moves are treated as
				// taps and do nothing.
				if ((Math.abs(lastX - curX) + Math.abs(lastY - curY)) > 10) {
					// disegna uno shuffle
					card.shuffle();
				}
			} else {
				lastX = curX;
				lastY = curY;
			}
			break;
		default:
			// nothing
			break;
		}
		return true;
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// nothing
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		// nothing
	}	
}
