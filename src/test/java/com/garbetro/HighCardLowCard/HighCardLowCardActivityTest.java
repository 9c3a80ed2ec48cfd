/*
 * Launches the activity with a shadow orientation sensor, then plays it through button clicks,
 * options-menu actions, fake orientation events and touches on the game surface. Game state is
 * read from the centre pixel of the ShadowScreenSurface frame and matched against pixels of the
 * backs, cards and joker drawables. Preferences, dialogs, toasts, the started intent, log lines
 * and wake-lock counts cover the rest. launch runs before every test and fixes the sensor field
 * that pitch() sends events through.
 */
package com.garbetro.HighCardLowCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

/** What the app does from its launch with an orientation sensor, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HighCardLowCardActivityTest {
	/**
	 * The rank that rank() reports for the joker's colour.
	 */
	private static final int JOKER_RANK = 13;
	private SensorManager sensors;
	private Sensor orientation;
	private ActivityController<HighCardLowCardActivity> controller;
	private HighCardLowCardActivity activity;

	@Before
	public void launch() {
		sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		// The sensor must be registered before the activity is built, or the activity takes the
		// no-sensor path tested below.
		orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);
		// setup() runs the activity's lifecycle up to resumed, so it is on the start screen with
		// its listeners in place.
		controller = Robolectric.buildActivity(HighCardLowCardActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void launchShowsStartScreenKeepsScreenOnAndListensToOrientation() {
		for (int[] button : new int[][] {{R.id.start_button, R.string.start_button},
				{R.id.info_button, R.string.info_button}, {R.id.site_button, R.string.site_button}}) {
			Button view = activity.findViewById(button[0]);
			assertTrue(view.isShown());
			assertEquals(activity.getString(button[1]), view.getText().toString());
		}
		assertTrue(activity.findViewById(R.id.image_icon).isShown());
		assertTrue(activity.findViewById(R.id.ad) instanceof AdView);
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Exactly one listener is registered, and it is the app's Listener.
		assertEquals(1, shadowOf(sensors).getListeners().size());
		assertTrue(shadowOf(sensors).getListeners().get(0) instanceof Listener);
	}

	@Test
	public void withoutOrientationSensorToastsAndFinishes() {
		shadowOf(sensors).removeSensor(orientation);
		// A second activity is built after the sensor is removed, so this one meets no orientation
		// sensor.
		HighCardLowCardActivity other = Robolectric.buildActivity(HighCardLowCardActivity.class).setup().get();
		assertEquals("No ORIENTATION Sensor", ShadowToast.getTextOfLatestToast());
		assertTrue(other.isFinishing());
	}

	@Test
	public void infoButtonExplainsThePolicies() {
		activity.findViewById(R.id.info_button).performClick();
		assertEquals(activity.getString(R.string.info_policy), latestDialog().getMessage().toString());
	}

	@Test
	public void siteButtonHandsTheAddressToABrowser() {
		activity.findViewById(R.id.site_button).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://studio-site.example/", intent.getDataString());
	}

	@Test
	public void startShowsTheCurrentDecksBackOnTheGameSurface() {
		startGame();
		assertTrue(content() instanceof HCLCSurface);
		assertEquals(backColour(0), centre());
	}

	@Test
	public void turningThePhoneShowsTheNextCardThenTheBackAndRenewsTheWakeLock() {
		startGame();
		// With the thresholds traced in orientationFlipsOnlyPastTheThresholds, each of these three
		// pitches flips the state, and each flip takes the wake lock once more, which gives 3.
		pitch(-120);
		assertEquals(backColour(0), centre());
		pitch(0);
		assertTrue(rank(centre()) >= 0);
		pitch(120);
		assertEquals(backColour(0), centre());
		assertEquals(3, shadowOf(ShadowPowerManager.getLatestWakeLock()).getTimesHeld());
	}

	@Test
	public void swipesShuffleToANewRoundWhoseWinnerFollowsPolicyAndSwipeCount() {
		startGame();
		menu(R.id.odd_first);
		playRound(1);
		swipe();
		// A swipe shows the deck's back again, not the face left from the round just played.
		assertEquals(backColour(0), centre());
		swipe();
		// odd first: after an even number of swipes the second player wins
		int[] ranks = playRound(2);
		assertTrue(ranks[1] > ranks[0]);
	}

	@Test
	public void policyItemsSetTheCurrentDecksPolicy() {
		// Each menu id is paired with the policy it must set on deck 0.
		int[][] items = {{R.id.policy_counter, Deck.COUNTER_POLICY}, {R.id.odd_first, Deck.ODD_1_EVEN_2_POLICY},
				{R.id.odd_second, Deck.EVEN_1_ODD_2_POLICY}, {R.id.fair, Deck.FAIR_POLICY}};
		for (int[] item : items) {
			menu(item[0]);
			// The policy is checked both in Deck's static lookup and in the preference saved under
			// the deck's index, so it is kept per deck.
			assertEquals(item[1], Deck.getPolicyById(0));
			assertEquals(item[1], preferences().getInt("DECK_POLICY_0", -1));
		}
	}

	@Test
	public void deckItemListsTheDecksAndShowsTheChosenBack() {
		startGame();
		menu(R.id.deck);
		ShadowAlertDialog dialog = latestDialog();
		// The list holds NUMBER_OF_DECK items, labelled with the deck string and the deck's index.
		assertEquals(Deck.NUMBER_OF_DECK, dialog.getItems().length);
		assertEquals(activity.getString(R.string.deck) + " 2", dialog.getItems()[2].toString());
		dialog.clickOnItem(2);
		// Picking item 2 switches the surface to the back of deck 2.
		assertEquals(backColour(2), centre());
	}

	@Test
	public void resetShowsTheBackAndInformationShowsThePolicies() {
		startGame();
		playRound(1);
		menu(R.id.reset);
		assertEquals(backColour(0), centre());
		menu(R.id.information);
		assertEquals(activity.getString(R.string.info_policy), latestDialog().getMessage().toString());
	}

	@Test
	public void backGoesFromTheGameToTheStartScreenThenLeaves() {
		startGame();
		pressBack();
		// The first back press only returns to the start screen.
		assertTrue(activity.findViewById(R.id.start_button).isShown());
		assertFalse(activity.isFinishing());
		pressBack();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pauseAndResumeKeepTheChosenDeckAndItsPolicy() {
		startGame();
		menu(R.id.deck);
		latestDialog().clickOnItem(2);
		menu(R.id.odd_first);
		// The deck and policy chosen here must come back from the preferences checked next.
		controller.pause().resume();
		assertEquals(2, preferences().getInt("currentDeck", -1));
		assertEquals(Deck.ODD_1_EVEN_2_POLICY, preferences().getInt("DECK_POLICY_2", -1));
		startGame();
		assertEquals(backColour(2), centre());
		swipe();
		// odd first: after one swipe the first player wins (deck 2 alone would let the second win)
		int[] ranks = playRound(2);
		assertTrue(ranks[0] > ranks[1]);
	}

	@Test
	public void bannerAsksForAnAdAndTheListenerHearsTheOutcome() {
		// The launch's own request has already reached the listener, so resuming must add exactly
		// one more log line.
		int heard = ShadowLog.getLogsForTag("AdmobListener").size();
		assertTrue(heard > 0);
		controller.pause().resume();
		assertEquals(heard + 1, ShadowLog.getLogsForTag("AdmobListener").size());
		assertTrue(ShadowLog.getLogsForTag("AdmobListener").get(heard).msg.contains("sporting goods"));
	}

	@Test
	public void orientationFlipsOnlyPastTheThresholds() {
		startGame();
		// The state turns over once |pitch| passes 110 and turns back once it drops below 80, with
		// no change in between. From the start, 95 and 110 change nothing, 111 flips (1), 80, -80
		// and 95 do not, 79 flips back (2) and shows a face, -110 and 100 do not, and -111 flips
		// (3).
		float[] pitches = {95, 110, 111, 80, -80, 95, 79, -110, 100, -111};
		int[] held = {0, 0, 1, 1, 1, 1, 2, 2, 2, 3};
		for (int i = 0; i < pitches.length; i++) {
			pitch(pitches[i]);
			assertEquals("pitch " + pitches[i], held[i], shadowOf(ShadowPowerManager.getLatestWakeLock()).getTimesHeld());
			if (pitches[i] == 79) assertTrue(rank(centre()) >= 0);
		}
	}

	@Test
	public void touchesFromTheEdgesShortMovesAndStaleTouchesDoNotShuffle() {
		startGame();
		playRound(1);
		int face = centre();
		// swipe() starts at 100,150 and does shuffle. Here a start at x or y 39 comes from the
		// edge, a 5-pixel move is too short, and an event time of 0 is stale.
		long now = SystemClock.uptimeMillis() + 1;
		touch(39, 200, 250, 300, now);
		touch(200, 39, 250, 300, now);
		touch(200, 200, 205, 205, now);
		touch(100, 100, 250, 300, 0);
		// The face from the round played above must still be shown.
		assertEquals(face, centre());
	}

	/** Each player in turn turns the phone down and up again; returns the ranks they saw. */
	private int[] playRound(int players) {
		int[] ranks = new int[players];
		for (int i = 0; i < players; i++) {
			// Turning down past the threshold, then back up below it, is one flip each way, so
			// every player sees a new face.
			pitch(-120);
			pitch(0);
			ranks[i] = rank(centre());
		}
		return ranks;
	}

	private void startGame() {
		activity.findViewById(R.id.start_button).performClick();
		// Runs what the click left queued on the main looper, so the game surface is in place and
		// laid out before centre() reads its frame.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View content() {
		// The first child of the content frame is the view the activity last set as its content.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private int centre() {
		Bitmap frame = ((ShadowScreenSurface) Shadow.extract(content())).getFrame();
		return frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
	}

	private void pitch(float pitch) {
		// For an orientation event, values[1] is the pitch, and the other two values are left at
		// 0.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(orientation).setTimestamp(SystemClock.elapsedRealtimeNanos())
				.setValues(new float[] {0, pitch, 0}).build());
	}

	private void swipe() {
		touch(100, 150, 250, 300, SystemClock.uptimeMillis() + 1);
	}

	private void touch(float fromX, float fromY, float toX, float toY, long upTime) {
		View surface = content();
		// Down and up share one time with no move between, so only the two end points and the time
		// tell the surface what gesture it was.
		surface.dispatchTouchEvent(MotionEvent.obtain(upTime, upTime, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(upTime, upTime, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	/** Picks the item from the activity's options menu, as its window does. */
	private void menu(int item) {
		// Sends the item straight to the activity's option handling without opening the menu.
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, item, 0);
	}

	private void pressBack() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ShadowAlertDialog latestDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog must still be showing, so a dismissed one from an earlier step cannot
		// pass.
		assertTrue(dialog.isShowing());
		return shadowOf(dialog);
	}

	private SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(activity);
	}

	private int backColour(int deck) {
		Bitmap backs = BitmapFactory.decodeResource(activity.getResources(), R.drawable.backs);
		// The backs image is a strip of BACKxROW equal slots. In a 600-pixel strip of 6, slots are
		// 100 wide, and deck 2 is sampled at x 250.
		int width = backs.getWidth() / activity.getResources().getInteger(R.integer.BACKxROW);
		return backs.getPixel(deck * width + width / 2, backs.getHeight() / 2);
	}

	/** The rank of the card face in this colour (the joker above all), or -1 for no face. */
	private int rank(int colour) {
		// The joker is checked first, by the colour of its top-left pixel.
		if (colour == BitmapFactory.decodeResource(activity.getResources(), R.drawable.jolly).getPixel(0, 0)) {
			return JOKER_RANK;
		}
		Bitmap cards = BitmapFactory.decodeResource(activity.getResources(), R.drawable.cards);
		int columns = activity.getResources().getInteger(R.integer.CARDxROW);
		int rows = activity.getResources().getInteger(R.integer.CARDxCOLUMN);
		int width = cards.getWidth() / columns, height = cards.getHeight() / rows;
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				// Returns the column of the first cell whose centre pixel matches, so the row is
				// ignored and the column is the rank.
				if (cards.getPixel(column * width + width / 2, row * height + height / 2) == colour) return column;
			}
		}
		// A colour matching no face, such as a deck's back, gives -1.
		return -1;
	}
}
