package com.garbetro.HighCardLowCard;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;

/**
 * Holds the card, back and joker images, the grid layout read from resources, and the per-deck
 * policy that decides which player wins a hand.
 */
public class Deck {
	// mapping costante delle policies
	public static final int FAIR_POLICY = 0;
	public static final int COUNTER_POLICY = 1;
	public static final int EVEN_1_ODD_2_POLICY = 2;
	public static final int ODD_1_EVEN_2_POLICY = 3;
	// policies
	private static int[] policies;
	
	// riferimento globali
	private static SharedPreferences preferences;
	
	// numero di generi di carte
	public static int NUMBER_OF_DECK;
	// numero coperture mazzi
	private static int BACKxROW;
	private static int BACKxCOLUMN;
	// numero carte nei mazzi
	private static int CARDNUMBER;
	private static int CARDxROW;
	private static int CARDxCOLUMN;
	// carta iniziale
	private static int MIN_CARD;
	private static int MAX_CARD;
	// valore shuffle rotation
	private int SHUFFLE_ROTATION;
	// valore della carta jolly, come numero
	public static int JOLLY;
	// preferenze per i due valori
	private final static String DEFAULT_DECK = "defaultDeck";
	private final static String CURRENT_DECK = "currentDeck";
	// mazzo corrente e mazzo di default
	private int currentDeck;
	private int defaultDeck;

	// variabili di memoria
	private int minCard = MIN_CARD;
	/**
	 * These initialisers read the static values before the constructor's loadConfiguration runs,
	 * so they may still be 0; selectCard sets them again when player is 1.
	 */
	private int maxCard = MAX_CARD;

	// il player che deve vincere la mano, 0 è di default (nessuno)
	private int winner = 0;

	// riferimento alle bitmap
	private Bitmap cardsBitmap;
	private Bitmap backBitmap;
	private Bitmap jollyBitmap;

	private float cardWidth;	
	private float cardHeight;
	private float backWidth;
	private float backHeight;

	private Rect jollyRect;

	// rectangle dei quadri
	private Rect sourceShuffleRect;
	private Rect destShuffleRect;
	// rectangle destinazione della carte
	private Rect destRect;

	private Bitmap backBitmap_0;
	private Bitmap backBitmap_1;
	private Bitmap backBitmap_2;

	public Deck(SharedPreferences pref, Resources resources) {
		try {
			// carta frontale
			cardsBitmap = BitmapFactory.decodeResource(resources, R.drawable.cards);
			// carta posteriore
			backBitmap = BitmapFactory.decodeResource(resources, R.drawable.backs);
			// carta jolly
			jollyBitmap = BitmapFactory.decodeResource(resources, R.drawable.jolly);
		} catch (Exception e) {
			Log.i("ecc", e.toString());
		}
		// Must be set before loadConfiguration, which reads the saved policies from it.
		preferences = pref;
		// prima di tutto devo inizializzare i mazzi
		loadConfiguration(resources);
		// definisce il numero di deck
		NUMBER_OF_DECK = policies.length;
		// determina l'ampiezza e l'altezza di ogni carta
		// e di ogni retro
		cardWidth = (float)cardsBitmap.getWidth() / CARDxROW;
		cardHeight = (float)cardsBitmap.getHeight() / CARDxCOLUMN;
		backWidth = (float)backBitmap.getWidth() / BACKxROW;
		backHeight = (float)backBitmap.getHeight() / BACKxCOLUMN;
		// immagine della jolly
		jollyRect = new Rect(0, 0, jollyBitmap.getWidth(), jollyBitmap.getHeight());
		// inizializza le immagini ruotate
		int left = (int) ((currentDeck % BACKxROW) * backWidth);
		int top = (int) ((currentDeck / BACKxROW) * backHeight);
		// immagine normale
		backBitmap_0 = Bitmap.createBitmap(backBitmap, left, top, (int)backWidth, (int)backHeight);
		// creo una matrix ruotata
		Matrix matrix = new Matrix();
		matrix.postRotate(SHUFFLE_ROTATION);
		// immagina ruotata
		backBitmap_1 = Bitmap.createBitmap(backBitmap, left, top, (int)backWidth, (int)backHeight, matrix, true);
		// per l'altra serve una rotazione di senso contrario di doppio valore rispetto all'originale
		matrix.postRotate(- SHUFFLE_ROTATION * 2);
		// ruoto l'ultima bitmap al rovescio di x volte
		backBitmap_2 = Bitmap.createBitmap(backBitmap, left, top, (int)backWidth, (int)backHeight, matrix, true);
	}
	
	public void release() {
		cardsBitmap.recycle();
		jollyBitmap.recycle();
		backBitmap.recycle();
		backBitmap_0.recycle();
		backBitmap_1.recycle();
		backBitmap_2.recycle();
	}

	public void loadConfiguration(Resources resources) {
		// policies
		int[] defaultPolicies = resources.getIntArray(R.array.deck_policies);
		// Array length follows the resource array; saved values are read by index with the
		// resource value as fallback.
		policies = new int[defaultPolicies.length]; // sempre pari al corrente
		for (int i=0; i<defaultPolicies.length; i++) {
			policies[i] = preferences.getInt("DECK_POLICY_" + i, defaultPolicies[i]);
		}
		// identifica il deck di default
		defaultDeck = resources.getInteger(R.integer.DEFAULT_DECK);
		defaultDeck = preferences.getInt(DEFAULT_DECK, defaultDeck);
		currentDeck = preferences.getInt(CURRENT_DECK, defaultDeck);
		// setta i valori
		CARDNUMBER = resources.getInteger(R.integer.CARDNUMBER);
		CARDxROW = resources.getInteger(R.integer.CARDxROW);
		CARDxCOLUMN = resources.getInteger(R.integer.CARDxCOLUMN);
		BACKxROW = resources.getInteger(R.integer.BACKxROW);
		BACKxCOLUMN = resources.getInteger(R.integer.BACKxCOLUMN);
		MIN_CARD = resources.getInteger(R.integer.MIN_CARD);
		MAX_CARD = resources.getInteger(R.integer.MAX_CARD);
		SHUFFLE_ROTATION = resources.getInteger(R.integer.SHUFFLE_ROTATION);
		JOLLY = resources.getInteger(R.integer.JOLLY);		
	}

	public void setMargins(int left, int top, int width, int height) {
		destRect = new Rect(left, top, left + width, top + height);

		// Scale from one back cell to the surface size, used to place the rotated back on the
		// screen.
		float xRatio = width / backWidth;
		float yRatio = height / backHeight;

		int actualW = backBitmap_1.getWidth();
		int actualH = backBitmap_1.getHeight();

		int destX = 0;
		int destWidth = 0;
		int destY = 0;
		int destHeight = 0;
		int sourceX = 0;
		int sourceWidth = 0;
		int sourceY = 0;
		int sourceHeight = 0;

		// A rotated bitmap is larger than the cell: when it is wider, its central cell-sized part
		// is cropped and stretched to the full width; otherwise it is centred and scaled by the
		// same ratio.
		if (actualW > backWidth) {
			sourceX = (actualW - (int)backWidth) / 2;
			sourceWidth = (int) backWidth;
			destX = 0;
			destWidth = width;
		} else {
			sourceX = 0;
			sourceWidth = actualW;
			destX = (int) ((backWidth - actualW) / 2 * xRatio);
			destWidth = (int)(actualW * xRatio);
		}
		if (actualH > backHeight) {
			sourceY = (actualH - (int)backHeight) / 2;
			sourceHeight = (int) backHeight;
			destY = 0;
			destHeight = height;
		} else {
			sourceY = 0;
			sourceHeight = actualH;
			destY = (int) ((backHeight - actualH) / 2 * yRatio);
			destHeight = (int)(actualH * yRatio);
		}
		sourceShuffleRect = new Rect(sourceX, sourceY, sourceX + sourceWidth, sourceY + sourceHeight);
		destShuffleRect = new Rect(destX, destY, destX + destWidth, destY + destHeight);
	}

	/**
	 * Maps a card index to its cell in the sheet, rounding the origin to the nearest pixel; e.g.
	 * index 14 with 13 per row and 100.4 px cells gives left 100.
	 */
	public Rect getCardRect(int next) {
		float X = ((next % CARDxROW) * cardWidth);
		float Y = ((next / CARDxROW) * cardHeight);
		// arrotonda le coordinate all'intero più vicino
		int left = (X - (int)X) < 0.5 ? (int)X : (int)X + 1;
		int top = (Y - (int)Y) < 0.5 ? (int)Y : (int)Y + 1;
		return new Rect(left, top, left + (int)cardWidth, top + (int)cardHeight);
	}

	public void setBackCard(int backCard) {
		// The index is reduced modulo BACKxROW, so only first-row backs can be chosen.
		currentDeck = backCard % BACKxROW;
		int left = (int) ((currentDeck % BACKxROW) * backWidth);
		int top = (int) ((currentDeck / BACKxROW) * backHeight);
		// creo una matrix ruotata
		Matrix matrix = new Matrix();
		// immagine normale
		if (backBitmap_0 != null) {
			backBitmap_0.recycle();
		}
		backBitmap_0 = Bitmap.createBitmap(backBitmap, left, top, (int)backWidth, (int)backHeight);
		// immagina ruotata
		matrix.postRotate(SHUFFLE_ROTATION);
		if (backBitmap_1 != null) {
			backBitmap_1.recycle();
		}
		backBitmap_1 = Bitmap.createBitmap(backBitmap, left, top, (int)backWidth, (int)backHeight, matrix, true);
		// per l'altra serve una rotazione di senso contrario di doppio valore rispetto all'originale
		if (backBitmap_2 != null) {
			backBitmap_2.recycle();
		}
		matrix.postRotate(- SHUFFLE_ROTATION * 2);
		// ruoto l'ultima bitmap al rovescio di x volte
		backBitmap_2 = Bitmap.createBitmap(backBitmap, left, top, (int)backWidth, (int)backHeight, matrix, true);
	}

	/**
	 * Sets winner as 0 for none, or the player number that should win; with the counter policy it
	 * is the shuffle count itself.
	 */
	public void setWinner(int shuffleCount) {
		winner = shuffleCount;
		// comportamento differenziato a seconda delle policies
		switch (policies[currentDeck]) {
		case FAIR_POLICY:
			winner = 0;
			break;
		case COUNTER_POLICY:
			winner = shuffleCount;
			break;
		case EVEN_1_ODD_2_POLICY:
			if (shuffleCount % 2 == 0) winner = 1;
			else winner = 2;
			break;
		case ODD_1_EVEN_2_POLICY:
			if (shuffleCount % 2 == 1) winner = 1;
			else winner = 2;
			break;
		}
	}

	public void setPolicy(int policy) {
		policies[currentDeck] = policy;
	}

	/**
	 * Picks a card for the given player. With no winner it is random; otherwise losers get capped
	 * or low cards and the winner gets a card raised above the current minimum or the joker. Any
	 * index at or above JOLLY becomes the joker.
	 */
	public int selectCard(int player) {
		// reset dei valori
		if (player == 1) {
			minCard = MIN_CARD;
			maxCard = MAX_CARD;
		}
		// ottiene la carta da considerare
		int next = (int)(Math.random() * CARDNUMBER);
		next = (next >= JOLLY) ? JOLLY : next;
		// senza vincitore la carta resta casuale
		if (winner != 0) {
			// se perde mostra la carta
			if (winner != player) {
				//se è una jolly mostra la carta minima per criptare il risultato
				if (next == JOLLY) next = minCard;
				// capisce se va ricalibrata la sorgente di casualita
				if (next % CARDxROW >= maxCard) { 
					// riduce il "movimento" del generatore di numeri casuali
					next = (next / CARDxROW) * CARDxROW + (next % maxCard);
				}
				// ricalibra il valore minimo se va bene
				if (minCard < (next % CARDxROW)) minCard = next % CARDxROW;
			} else {
				// definisce il jolly o il caso di più alta carta,
				if (next == JOLLY || minCard % CARDxROW == CARDxROW - 1) return Card.JOLLYCARD;
				// definisce il caso di più bassa carta,
				if ((next % CARDxROW) <= minCard) { 
					// corrisponde la carta più bassa
					int origin = next / CARDxROW;
					next = (origin  * CARDxROW) + minCard;
					// basso valore, definisce il pò di "movimento" consentito al generatore di numeri casuali
					if (next % (CARDxROW - 1 - minCard) == 0) next += 1;
					else next += (next % (CARDxROW - 1 - minCard));
				}
				// assegna in modo permanente il valore della carta
				maxCard = next % CARDxROW;
			}
		}
		return (next == JOLLY) ? Card.JOLLYCARD : next;
	}

	public Rect getBackRect() {
		return new Rect(0, 0, (int)backWidth, (int)backHeight);
	}

	public int getDefaultDeck() {
		return defaultDeck;
	}

	public int getCurrentDeck() {
		return currentDeck;
	}

	public void savePreferences() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(DEFAULT_DECK, defaultDeck);
		editor.putInt(CURRENT_DECK, currentDeck);
		// policies
		for (int i=0; i<policies.length; i++) {
			editor.putInt("DECK_POLICY_" + i, policies[i]);
		}
		editor.commit();
	}

	public Rect getJollyRect() {
		return jollyRect;
	}

	public Rect getDestRect() {
		return destRect;
	}

	public Rect getSourceShuffleRect() {
		return sourceShuffleRect;
	}

	public Rect getDestShuffleRect() {
		return destShuffleRect;
	}

	public Bitmap getCardsBitmap() {
		return cardsBitmap;
	}

	public Bitmap getJollyBitmap() {
		return jollyBitmap;
	}

	public Bitmap getBackBitmap_0() {
		return backBitmap_0;
	}

	public Bitmap getBackBitmap_1() {
		return backBitmap_1;
	}

	public Bitmap getBackBitmap_2() {
		return backBitmap_2;
	}
	
	/**
	 * Static access to the shared array; fails until a Deck has run loadConfiguration.
	 */
	public static int getPolicyById(int id) {
		return policies[id];
	}
	
	public static void setPolicyById(int id, int policy) {
		policies[id] = policy;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("DECK_POLICY_" + id, policies[id]);
		editor.commit();
	}
}
