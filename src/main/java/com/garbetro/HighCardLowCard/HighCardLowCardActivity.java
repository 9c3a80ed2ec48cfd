/*
 * Runs a card game with a start screen and a full-screen game surface, choosing what the back
 * button does from which screen is showing. It builds one HCLCSurface and one Card and links them
 * to each other. A Listener, fed by the orientation sensor, reports to that same Card. onPause
 * saves the card, releases it and drops all three objects. onResume then sees the null card and
 * builds them again, re-registering the sensor. The menu and dialogs change the card's policy or
 * deck back and then reset it.
 */
package com.garbetro.HighCardLowCard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.List;

public class HighCardLowCardActivity extends Activity implements View.OnClickListener
{
	private static final int FIRST_SCREEN = 0;
	private static final int GAME_SCREEN = 1;
	/**
	 * Only the start button sets GAME_SCREEN; onBackPressed and onResume, which show the start
	 * layout, set it back to FIRST_SCREEN.
	 */
	private int STATE = FIRST_SCREEN;	
	private Listener listener = null;
	private Card card = null;
	private HCLCSurface surface = null;
	private static SensorManager sensorManager;
	/**
	 * Tracks whether the listener is registered, so onPause and onDestroy unregister it only once.
	 */
	private boolean sensorRunning;
	private PowerManager pm;
	private PowerManager.WakeLock wlock;

	public static final boolean FREE = false;

	// Dialog Utils
	private static final int INFO_DIALOG = 0;
	private static final int CHOOSE_DECK_DIALOG = 1;
	private static final int UPGRADE = 2;	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The dim-screen wake lock is not acquired here; the Listener acquires it with a timeout
		// each time the phone is flipped.
		wlock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "ScreenWakeLock");
		surface = new HCLCSurface(getApplicationContext());  // create surface and set content
		// Card takes the surface in its constructor and setCard then links the surface back, so
		// the surface must exist first.
		card = new Card(getApplicationContext(), surface);
		surface.setCard(card);
		listener = new Listener(card, wlock);
		

		// Keep the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Listeners for button
		findViewById(R.id.start_button).setOnClickListener(this); 
		findViewById(R.id.info_button).setOnClickListener(this);

		//Create The sourse for listener
		sensorManager = (SensorManager )getSystemService(SENSOR_SERVICE);  
		List<android.hardware.Sensor> mySensors = 
			sensorManager.getSensorList
			(android.hardware.Sensor.TYPE_ORIENTATION);

		// Only the first orientation sensor is used; with none, the activity shows a toast and
		// finishes.
		if(mySensors.size()>0){
			sensorManager.registerListener(listener, 
					mySensors.get(0), 
					SensorManager.SENSOR_DELAY_NORMAL);
			sensorRunning = true;     			
		}
		else{
			Toast.makeText(HighCardLowCardActivity.this, 
					"No ORIENTATION Sensor", 
					Toast.LENGTH_LONG).show();
			sensorRunning = false;
			finish();
		}
  
		
		// Look up the AdView as a resource and load a request.
	    AdView adView = this.findViewById(R.id.ad);
		adView.setAdListener(new AdmobListener());	    
	    AdRequest req= new AdRequest();
	    req.addKeyword("sporting goods");	       
	    adView.loadAd(req);
	}
  
	@Override
	public void onResume()
	{
		super.onResume();
		// The layout is inflated again on every resume, so the new button views need their click
		// listeners set below.
		setContentView(R.layout.main);
		STATE = FIRST_SCREEN;
		// After onCreate the card still exists and is only redrawn; after any onPause it is null,
		// so everything is rebuilt.
		if ( card != null)
		{
			card.redraw();
		}
		else
		{   
			if (surface == null) surface = new HCLCSurface(getApplicationContext());
			while(!surface.isEnabled()){};
			card = new Card(getApplicationContext(), surface);
			surface.setCard(card);
			pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wlock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "ScreenWakeLock");
			listener = new Listener(card, wlock);	
			//Create The sourse for listener
			sensorManager = (SensorManager )getSystemService(SENSOR_SERVICE);  
			List<android.hardware.Sensor> mySensors = 
				sensorManager.getSensorList
				(android.hardware.Sensor.TYPE_ORIENTATION);

			if(mySensors.size()>0){
				sensorManager.registerListener(listener, 
						mySensors.get(0), 
						SensorManager.SENSOR_DELAY_NORMAL);
				sensorRunning = true;     			
			}
			else{
				Toast.makeText(HighCardLowCardActivity.this, 
						"No ORIENTATION Sensor", 
						Toast.LENGTH_LONG).show();
				sensorRunning = false;
				finish();
			}							
		}   
		

		findViewById(R.id.start_button).setOnClickListener(this);	
		findViewById(R.id.info_button).setOnClickListener(this);
		findViewById(R.id.site_button).setOnClickListener(this);
		
		// Look up the AdView as a resource and load a request.
	    AdView adView = this.findViewById(R.id.ad);
		adView.setAdListener(new AdmobListener());	    
	    AdRequest req= new AdRequest();
	    req.addKeyword("sporting goods");	       
	    adView.loadAd(req);
	}
  
	@Override
	public void onBackPressed()
	{
		if (STATE == FIRST_SCREEN)
		{
			super.onBackPressed();
		}
		else
		{
			// Back from the game returns to the start layout instead of leaving the activity. The
			// fresh views need their listeners set again.
			setContentView(R.layout.main); 
			findViewById(R.id.start_button).setOnClickListener(this); 
			findViewById(R.id.info_button).setOnClickListener(this);
			findViewById(R.id.site_button).setOnClickListener(this);
			STATE = FIRST_SCREEN;
		}
	}

	@Override
	public void onClick(View v)
	{
		// The checks are independent ifs comparing against the views of the current layout, so
		// only the matching button acts.
		if (v == this.findViewById(R.id.info_button)) showDialog(INFO_DIALOG);
		if (v == findViewById(R.id.start_button))
		{
			// Switches to the game surface, then draws the card's back.
			setContentView(surface);
			STATE = GAME_SCREEN;
			card.draw(Card.DOWNSIDE);
		}
		if (v == findViewById(R.id.site_button)) goToUrl ( "http://studio-site.example/" );
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The card saves its preferences before release, while it is still usable.
		card.savePreferences();
		card.release();
		// the listener is recreated and registered again in onResume
		if(sensorRunning){
			sensorManager.unregisterListener(listener);
			sensorRunning = false;
		}
		// Nulling these makes onResume take its rebuild branch.
		card = null;
		surface = null;
		listener = null;
	}
  
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// After onPause the flag is already false, so this unregisters only if the activity is
		// destroyed without pausing.
		if(sensorRunning){sensorManager.unregisterListener(listener);}
	}
  
	// Manage menu
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) 
	{
		super.onPrepareOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
   

  
	protected Dialog onCreateDialog(int id)
	{ 
		Dialog dialog = null;
		AlertDialog.Builder builder;
		switch(id){
		case INFO_DIALOG:
			builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.info_policy);
			dialog = builder.create();
			break;
		case UPGRADE:
			builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.upgrade_to_nonfree);
			dialog = builder.create();
			break;
		case CHOOSE_DECK_DIALOG:
			/** create dialog to choose deck */
			CharSequence[] entries = new CharSequence[Deck.NUMBER_OF_DECK];
		    for (int i = 0; i < Deck.NUMBER_OF_DECK; i++)
		    {
		      entries[i] = getResources().getString(R.string.deck) + " " + i;
		    }
		    builder = new AlertDialog.Builder(this);
		    builder.setTitle(R.string.choose_deck);
		    builder.setItems(entries, new DialogInterface.OnClickListener()
		    {
		      /** 
		       * set the deck
		       */
		      public void onClick(DialogInterface dialog, int item)
		      {
		          // The zero-based item position equals the loop index i, so it picks the matching
		          // deck back; the card is then redrawn.
		          card.setBackCard(item);
		          card.draw(Card.DOWNSIDE);
		      }
		    } );
		    dialog = builder.create();
		}
		return dialog;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem mi) 
	{
		switch (mi.getItemId()) 
		{
		case R.id.reset:
			card.reset();
			break;

		case R.id.policy_counter:
			card.setPolicy(Deck.COUNTER_POLICY);
			break;

		case R.id.fair:
			card.setPolicy(Deck.FAIR_POLICY);
			break;
			
		case R.id.odd_first:
			card.setPolicy(Deck.ODD_1_EVEN_2_POLICY);
			break;	
			
		case R.id.odd_second:
			card.setPolicy(Deck.EVEN_1_ODD_2_POLICY);
			break;			

		case R.id.deck:
			showDialog(CHOOSE_DECK_DIALOG);
			break;
			
		case R.id.information:
			showDialog(INFO_DIALOG);
			break;

		}
		// Runs after every item, including the deck and information ones.
		card.reset();
		return super.onOptionsItemSelected(mi);
	}
	
	// Go to url
	private void goToUrl (String url) 
	{
		// Hands the address to whatever app handles an ACTION_VIEW intent.
		Uri uriUrl = Uri.parse(url);
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		startActivity(launchBrowser);
	}	
	
}
