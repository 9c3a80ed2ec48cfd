package com.garbetro.HighCardLowCard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * Renders one card face or back onto the surface and tracks the turn: player counts up on each
 * face-up draw and goes back to 0 on each shuffle.
 */
public class Card {
	private SurfaceHolder surfaceHolder;
	// riferimento alla sup draw
	private HCLCSurface surface;
	// stato dello shuffle
	private static final int SHUFFLE_TIME = 150;
	/**
	 * Each iteration shows three frames (back+left tilt, plain back, back+right tilt), so one
	 * shuffle shows 2*3+1 = 7 frames about 150 ms apart, roughly 1 s in all.
	 */
	private static final int SHUFFLE_ITERATION = 2;
	private int shuffleCount = 0;
	// carta attualmente visibile
	private int currentCard = BACKCARD;
	private Deck deck; 
	//il player 1 parte questo è 0 perchè viene incrementato
	private int player = 0;
	private SharedPreferences preferences;

	// lati disponibili della carta
	public static final int UPSIDE = 0;
	public static final int DOWNSIDE = 1;
	public static final int LASTSIDE = 2;
	public static final int SHUFFLE = 3;
	// carta jolly
	public static final int JOLLYCARD = -2;
	// retro della carta
	private final static int BACKCARD = -1;
	// stati del gioco
	private final static int PAUSE = 0;
	private final static int PLAY = 1;
	// lo stato 0 è pause 1 è play
	private int state = PAUSE;

	// rectangles
	private Rect destCardRect; 
	private Rect backRect;
	private Rect sourceShuffleRect;
	private Rect destShuffleRect;
	private Rect marginRect;
	private Rect jollyRect;

	// rectangle di destinazione della carta
	private Rect destRect;

	// layers
	private Bitmap cardsBitmap;
	private Bitmap jollyBitmap;
	private Bitmap backBitmap_0;
	private Bitmap backBitmap_1;
	private Bitmap backBitmap_2;	
	private Bitmap bordo_sx_tp;
	private Bitmap bordo_dx_tp;
	private Bitmap bordo_dx_bt;
	private Bitmap bordo_sx_bt;
	
	public Card(Context context, HCLCSurface surface) {
		// ottiene l'holder
		surfaceHolder = surface.getHolder();
		this.surface = surface;
		// carica le immagini dei bordi
		try {
			bordo_sx_tp = BitmapFactory.decodeResource(context.getResources(), R.drawable.bordo_sx_tp);
			bordo_dx_tp = BitmapFactory.decodeResource(context.getResources(), R.drawable.bordo_dx_tp);
			bordo_dx_bt = BitmapFactory.decodeResource(context.getResources(), R.drawable.bordo_dx_bt);
			bordo_sx_bt = BitmapFactory.decodeResource(context.getResources(), R.drawable.bordo_sx_bt);
		} catch (Exception e) {
			Log.i("ecc", e.toString());
		}
		// crea il deck e carica le immagini
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		deck = new Deck(preferences, context.getResources());
	}
	
	/**
	 * Must run after the surface exists: the deck margins are taken from the surface frame, and
	 * every rect used by draw is read from the deck here.
	 */
	public void finishInit() {
		// fissa i margini e le dimensioni del deck
		deck.setMargins(surfaceHolder.getSurfaceFrame().left, surfaceHolder.getSurfaceFrame().top, surfaceHolder.getSurfaceFrame().width(), surfaceHolder.getSurfaceFrame().height());
		loadCurrentDeck();		
	}
	
	/**
	 * Recycled bitmaps cannot be drawn again; after this the object is unusable because deck is
	 * null.
	 */
	public void release() {
		bordo_sx_tp.recycle();
		bordo_dx_tp.recycle();
		bordo_dx_bt.recycle();
		bordo_sx_bt.recycle();
		deck.release();
		deck = null;
	}
	
	private void loadCurrentDeck() {
		// carta visualizzata
		destRect = deck.getDestRect();
		// margine interno della carta
		int xAdapt = (int)((destRect.right - destRect.left) * 0.09);
		int yAdapt = (int)((destRect.bottom - destRect.top) * 0.09);
		xAdapt = (xAdapt < yAdapt) ? xAdapt : yAdapt;
		destCardRect = new Rect(destRect.left + xAdapt, destRect.top + xAdapt, destRect.right - xAdapt, destRect.bottom - xAdapt);
		// rectangle destro e sinistro per la shuffle anim
		backRect = deck.getBackRect();
		sourceShuffleRect = deck.getSourceShuffleRect();
		destShuffleRect = deck.getDestShuffleRect();
		// rect sui bordi della card
		marginRect = new Rect(0, 0, bordo_sx_tp.getWidth(), bordo_sx_tp.getHeight());
		// rect della jolly
		jollyRect = deck.getJollyRect();
		// layers
		cardsBitmap = deck.getCardsBitmap();
		jollyBitmap = deck.getJollyBitmap();
		backBitmap_0 = deck.getBackBitmap_0();
		backBitmap_1 = deck.getBackBitmap_1();
		backBitmap_2 = deck.getBackBitmap_2();
	}
	
	public void loadPreferences(Resources resources) {
		deck.loadConfiguration(resources);
	}
	
	public void savePreferences() {
		deck.savePreferences();
	}
	
	/**
	 * The back bitmaps are rebuilt by the deck, so the cached references must be refreshed or draw
	 * would use recycled bitmaps.
	 */
	public void setBackCard(int backCard) {
		deck.setBackCard(backCard);
		// update della immagini
		backRect = deck.getBackRect();
		backBitmap_0 = deck.getBackBitmap_0();
		backBitmap_1 = deck.getBackBitmap_1(); 
		backBitmap_2 = deck.getBackBitmap_2();
	}
	
	/**
	 * Locks the canvas, draws the requested side and always posts the last locked canvas in
	 * finally; the last-draw time is then updated so that touches older than this draw are
	 * ignored.
	 */
	public void draw(int side) {
		Canvas canvas = null;
		try {
			// Locking on the holder keeps a shuffle animation and another draw from interleaving
			// their frames.
			synchronized (surfaceHolder) {
				canvas = surfaceHolder.lockCanvas();
				if (canvas == null)
					return;
				canvas.drawColor(Color.WHITE);

				switch (side) {
				case UPSIDE:
					// resetta l'indice dello shuffle
					shuffleCount = 0;
					// Player is incremented before selecting, so the first face after a shuffle is
					// player 1, which makes the deck reset its min/max range.
					player++;
					// torna una carta casuale
					int next = deck.selectCard(player);
					// controllo della jolly
					if (next == JOLLYCARD) {
						canvas.drawBitmap(jollyBitmap, jollyRect, destCardRect, null);
					} else {
						Rect srcRect = deck.getCardRect(next);					
						canvas.drawBitmap(cardsBitmap, srcRect, destCardRect, null); 
					}
					// disegna i bordi
					canvas.drawBitmap(bordo_sx_tp, marginRect, new Rect(destRect.left, destRect.top, destRect.left + marginRect.width(), destRect.top + marginRect.height()), null); 
					canvas.drawBitmap(bordo_dx_tp, marginRect, new Rect(destRect.right - marginRect.width(), destRect.top, destRect.right, destRect.top + marginRect.height()), null); 
					canvas.drawBitmap(bordo_dx_bt, marginRect, new Rect(destRect.right - marginRect.width(), destRect.bottom - marginRect.height(), destRect.right, destRect.bottom), null); 
					canvas.drawBitmap(bordo_sx_bt, marginRect, new Rect(destRect.left, destRect.bottom - marginRect.height(), destRect.left + marginRect.width(), destRect.bottom), null); 
					// assegna la carta corrente
					currentCard = next;
					break;
				case DOWNSIDE:
					// disegna il retro della carta
					currentCard = BACKCARD;
					canvas.drawBitmap(backBitmap_0, backRect, destRect, null);
					break;
				// Redraws the last result without selecting a new card; BACKCARD means no face is
				// showing.
				case LASTSIDE:
					// il retro della carta se non c'è
					// l'ultima carta giocata
					if (currentCard == BACKCARD) {
						canvas.drawBitmap(backBitmap_0, backRect, destRect, null);
						break;
					}
					// controllo della jolly
					if (currentCard == JOLLYCARD) {
						canvas.drawBitmap(jollyBitmap, jollyRect, destCardRect, null);
						break;
					}	
					Rect srcRect = deck.getCardRect(currentCard);
					canvas.drawBitmap(cardsBitmap, srcRect, destCardRect, null);
					break;
				case SHUFFLE:
					// resetta l'indice dei player
					player = 0;
					// The shuffle count is passed to the policy, so the counter and parity
					// policies change the designated winner on each shuffle.
					shuffleCount++;
					// controlla chi vince
					deck.setWinner(shuffleCount);					
					currentCard = BACKCARD;
					try {
						canvas.drawBitmap(backBitmap_0, backRect, destRect, null);
						// Each frame is posted and a new canvas locked; the canvas left locked at
						// the end is posted by finally.
						surfaceHolder.unlockCanvasAndPost(canvas);
						canvas = surfaceHolder.lockCanvas();
						for (int i=0; i<SHUFFLE_ITERATION; i++) {
							Thread.sleep(SHUFFLE_TIME);
							canvas.drawBitmap(backBitmap_0, backRect, destRect, null);
							canvas.drawBitmap(backBitmap_1, sourceShuffleRect, destShuffleRect, null);
							surfaceHolder.unlockCanvasAndPost(canvas);
							canvas = surfaceHolder.lockCanvas();
							Thread.sleep(SHUFFLE_TIME);
							canvas.drawBitmap(backBitmap_0, backRect, destRect, null);
							surfaceHolder.unlockCanvasAndPost(canvas);
							canvas = surfaceHolder.lockCanvas();
							Thread.sleep(SHUFFLE_TIME);
							canvas.drawBitmap(backBitmap_0, backRect, destRect, null);
							canvas.drawBitmap(backBitmap_2, sourceShuffleRect, destShuffleRect, null);
							surfaceHolder.unlockCanvasAndPost(canvas);
							canvas = surfaceHolder.lockCanvas();
						}
						Thread.sleep(SHUFFLE_TIME);
						canvas.drawBitmap(backBitmap_0, backRect, destRect, null);
					} catch (InterruptedException e) {
						// non fa niente
					}
					break;
				}
			}
		} finally {
			if (canvas != null) {
				// sblocca il canvas e lo disegna
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
		// aggiorna il tempo dell'ultimo lancio
		surface.setTime(SystemClock.uptimeMillis());
	}
	
	public void shuffle() {
		draw(SHUFFLE);
	}
	
	/**
	 * While paused any request shows the back, and only a DOWNSIDE request starts play, so the
	 * first face-up request must follow one.
	 */
	public void setSide(int side) {
		if (state == PAUSE) {
			draw(Card.DOWNSIDE);
			if (side == Card.DOWNSIDE)
				state = PLAY;
		} else {
			draw(side);
		}		
	}
	
	public void redraw() {
		draw(Card.LASTSIDE);
	}
	
	/**
	 * Clears the turn and shuffle state and returns to pause; the next setSide call shows the back
	 * before play starts.
	 */
	public void reset() {
		shuffleCount = 0;
		player = 0;
		state = PAUSE;
		draw(DOWNSIDE);
	}
	
	// setta la policy di riferimento per il mazzo corrente
	public void setPolicy(int newPolicy) {
		// imposta e salva la preferenza
		deck.setPolicy(newPolicy);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("DECK_POLICY_" + deck.getCurrentDeck(), newPolicy);
		editor.commit();
		// resetta la partita
		shuffleCount = 0;
		setSide(Card.DOWNSIDE);		
	}
		
}
