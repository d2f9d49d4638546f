/*
 * Runs one round of the matching game for the pack whose id arrives in the "pack_id" extra. Three
 * ImageBarrel views are filled from that pack, and vertical swipes turn a single barrel to its
 * previous or next picture with a slide animation and a ratchet sound. After the initial fill and
 * after every turn, checkMatch compares the three image names and shows the matching creature's
 * string resource only when all three agree. A tap plays a pack sound chosen from that match, or
 * one sound per barrel when the names differ. The share button and onPause share
 * m_resumeSoundLoop, so the music loop keeps running while the share screen opens.
 */
package ru.bravevan.kidsfirstgame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import ru.bravevan.kidsfirstgame.components.ImageBarrel;
import ru.bravevan.kidsfirstgame.model.PackageDescriptor;
import ru.bravevan.kidsfirstgame.model.PackageDescriptorFactory;
import ru.bravevan.kidsfirstgame.util.ImageHelper;
import ru.bravevan.kidsfirstgame.util.OnSwipeTouchListener;
import ru.bravevan.kidsfirstgame.util.SoundHelper;

public class Gameplay extends Activity {

	/**
	 * Milliseconds applied to both slide animations, replacing whatever duration the anim
	 * resources declare.
	 */
	private long SLIDE_ANIM_DURATION = 400;
	private PackageDescriptor m_currentPackage;
	private ArrayList<ImageBarrel> m_barrels;
	
	/**
	 * True only while this screen is handing over to its share screen; onPause reads it to decide
	 * whether to stop the music loop, and onResume clears it.
	 */
	private boolean m_resumeSoundLoop;       
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gameplay);
		
		Intent intent = getIntent();
		String packId = intent.getStringExtra("pack_id");		
		// The factory returns null for a missing or unknown id; there is nothing to play then, so
		// the screen closes.
		m_currentPackage = PackageDescriptorFactory.getPackWithId(this, packId);
		if (m_currentPackage == null) {
			finish();
			return;
		}
		
		//find barrels by ids
		ImageBarrel isBarrel1 = (ImageBarrel)findViewById(R.id.gameplay_isBarrel1);
		// Each barrel gets a factory that makes plain ImageViews to switch between, and a swipe
		// listener whose index argument must match the barrel's position in m_barrels: swipe up
		// goes to the previous picture, swipe down to the next, and a tap plays sounds.
		isBarrel1.setFactory(new ViewSwitcher.ViewFactory() {			
			public View makeView() {
				ImageView myView = new ImageView(getApplicationContext());
				return myView;
			}
		});
		
		isBarrel1.setOnTouchListener(new OnSwipeTouchListener(this) {
            public void onSwipeTop() {
            	previousForBarrel(0);
            }
            public void onSwipeBottom() {
                nextForBarrel(0);
            }
            // onTouch is overridden to feed every event to the listener's gestureDetector, and its
            // result decides whether the event counts as consumed.
            public boolean onTouch(View v, MotionEvent event) {
            	return gestureDetector.onTouchEvent(event);
            }
            public void onTap() {
            	currentPicTapped();
            }
        });
		
		ImageBarrel isBarrel2 = (ImageBarrel)findViewById(R.id.gameplay_isBarrel2);
		isBarrel2.setFactory(new ViewSwitcher.ViewFactory() {			
			public View makeView() {
				ImageView myView = new ImageView(getApplicationContext());
				return myView;
			}
		});
		
		isBarrel2.setOnTouchListener(new OnSwipeTouchListener(this) {
            public void onSwipeTop() {
            	previousForBarrel(1);
            }
            public void onSwipeBottom() {
                nextForBarrel(1);
            }
            public boolean onTouch(View v, MotionEvent event) {
            	return gestureDetector.onTouchEvent(event);
            }
            public void onTap() {
            	currentPicTapped();
            }
        });
		
		ImageBarrel isBarrel3 = (ImageBarrel)findViewById(R.id.gameplay_isBarrel3);
		isBarrel3.setFactory(new ViewSwitcher.ViewFactory() {			
			public View makeView() {
				ImageView myView = new ImageView(getApplicationContext());
				return myView;
			}
		});
		
		isBarrel3.setOnTouchListener(new OnSwipeTouchListener(this) {
            public void onSwipeTop() {
            	previousForBarrel(2);
            }
            public void onSwipeBottom() {
                nextForBarrel(2);
            }
            public boolean onTouch(View v, MotionEvent event) {
            	return gestureDetector.onTouchEvent(event);
            }
            public void onTap() {
            	currentPicTapped();
            }
        });
		
		//add barrels to array
		m_barrels = new ArrayList<ImageBarrel>();
		// The list order fixes the indices 0, 1 and 2 that the swipe listeners above pass to
		// previousForBarrel and nextForBarrel.
		m_barrels.add(isBarrel1);
		m_barrels.add(isBarrel2);
		m_barrels.add(isBarrel3);
		
		reloadBarrels();
		
		ImageView imgBack = (ImageView)findViewById(R.id.gameplay_imgBack);
		// The background comes from assets at pack_backs/<backName>.png, so a pack with backName
		// "sea" reads pack_backs/sea.png.
		imgBack.setImageBitmap(ImageHelper.getBitmapFromAsset(this, "pack_backs/"+ m_currentPackage.backName +".png"));
		
	}
	
	/**
	 * Initialises each barrel from the current pack with a one-based tag (1, 2, 3 for list
	 * positions 0, 1, 2), then refreshes the creature label so it fits the starting pictures.
	 */
	private void reloadBarrels()
	{
		if (m_currentPackage != null)
		{
			for (int i = 0; i < m_barrels.size(); i++) {
				m_barrels.get(i).initWithImagesAndTag(m_currentPackage, i+1);			
			}
			
			checkMatch();
		}
	}
	
	/**
	 * Seeds the candidate with the first barrel's image name and drops it at the first barrel that
	 * differs; e.g. whale, whale, whale keeps whale and shows its string, while whale, dolphin,
	 * whale clears at the second barrel and empties the label.
	 */
	private void checkMatch()
	{
		//check picks match (if match - show text)
		String matchedImageName = null;
		TextView txtCreatureName = (TextView)findViewById(R.id.gameplay_txtCreatureName);
		for (ImageBarrel imgBarrel: m_barrels) {
			if (matchedImageName == null)
				matchedImageName = imgBarrel.getImageName();
			else 
			{
				if (!matchedImageName.contentEquals(imgBarrel.getImageName()))
				{
					matchedImageName = null;
					break;
				}
			}
		}
		
		if (matchedImageName != null) {
			txtCreatureName.setText(getStringResourceByName(matchedImageName));
		} 
		else
		{
			txtCreatureName.setText("");
		}		
	}	
	
	/**
	 * getIdentifier returns 0 when no string of that name exists, and getString then throws, so
	 * each image name that can fully match needs a string resource with the same name.
	 */
	private String getStringResourceByName(String aString) {  
		  String packageName = getPackageName();  
		  int resId = getResources().getIdentifier(aString, "string", packageName);  
		  return getString(resId);  
	}
	/**
	 * Swipe up: the new picture enters from the bottom while the old one leaves through the top.
	 * The animations are set before the switch so it uses them, and checkMatch runs last so the
	 * label reflects the picture now shown.
	 */
	private void previousForBarrel(int barrelIdx)
	{
		ImageBarrel barrel = m_barrels.get(barrelIdx);
		
		Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
		Animation out = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
		in.setDuration(SLIDE_ANIM_DURATION);
		out.setDuration(SLIDE_ANIM_DURATION);
		
		barrel.setInAnimation(in);
		barrel.setOutAnimation(out);
		
		barrel.preparePrevious();
		barrel.showPrevious();
		
		SoundHelper.playSound(this, "ratchet");
		
		checkMatch();
	}
	
	/**
	 * Mirror of previousForBarrel for a downward swipe, with the slide directions reversed and the
	 * barrel moved forward.
	 */
	private void nextForBarrel(int barrelIdx)
	{
		ImageBarrel barrel = m_barrels.get(barrelIdx);
		
		Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
		Animation out = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
		in.setDuration(SLIDE_ANIM_DURATION);
		out.setDuration(SLIDE_ANIM_DURATION);
			
		barrel.setInAnimation(in);
		barrel.setOutAnimation(out);
		
		barrel.prepareNext();
		barrel.showNext();
		
		SoundHelper.playSound(this, "ratchet");
		
		checkMatch();
	}
	
	/**
	 * Repeats the all-equal test from checkMatch, then picks the sound key from its result.
	 */
	private void currentPicTapped()
	{
		String matchedImageName = null;
		for (ImageBarrel imgBarrel: m_barrels) {
			if (matchedImageName == null)
			{
				matchedImageName = imgBarrel.getImageName();					
			}
			else 
			{
				if (!matchedImageName.contentEquals(imgBarrel.getImageName()))
				{
					matchedImageName = null;
					break;
				}
			}
		}

		// On a full match some packs replace the creature name with a shared key: in sea only
		// whale and dolphin keep their own name, in insects only fly and wasp, butterflies always
		// become butterflies and ponies always become pony; other packs keep the name. E.g. three
		// equal sea pictures other than whale or dolphin play from underwater.
		if (matchedImageName != null)
		{
			if (m_currentPackage.packId.contentEquals("sea")) {
				if (matchedImageName.contentEquals("whale") || matchedImageName.contentEquals("dolphin")) {

				} else {
					matchedImageName = "underwater";
				}
			}
			else if (m_currentPackage.packId.contentEquals("butterflies"))
			{
				matchedImageName = "butterflies";
			}
			else if (m_currentPackage.packId.contentEquals("ponies"))
			{
				matchedImageName = "pony";
			}
			else if (m_currentPackage.packId.contentEquals("insects"))
			{
				if (matchedImageName.contentEquals("fly") || matchedImageName.contentEquals("wasp")) {

				} else {
					matchedImageName = "insects";
				}
			}
			
			SoundHelper.playRandomPackSound(this, m_currentPackage.packId, matchedImageName);
		}
		else
		{
			// Without a match, one random pack sound is requested for each barrel's image name, in
			// barrel order.
			for (ImageBarrel imgBarrel: m_barrels) {
				SoundHelper.playRandomPackSound(this, m_currentPackage.packId, imgBarrel.getImageName());
			}
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	     // Handle item selection
	    switch (item.getItemId()) {
	    // The settings item is consumed without doing anything.
	    case R.id.action_settings:
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	
	public void btnBackPressed(View view)
	{
		SoundHelper.playRandomSound(this, "click", 5);
		// Clearing the flag lets onPause stop the music loop as this screen closes.
		m_resumeSoundLoop = false;
		finish();
	}
	
	public void btnSharePressed(View view)
	{
		SoundHelper.playSound(this, "camera_click");
		
		// The screen layout is laid out at full display size before the drawing cache is built, so
		// the capture covers the whole display.
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		
		RelativeLayout screen = (RelativeLayout)findViewById(R.id.gameplay_screen);
		screen.setDrawingCacheEnabled(true);
		screen.layout(0, 0, width, height);
		screen.buildDrawingCache();
		
		// The cache bitmap is copied before the cache is disabled, because disabling it discards
		// that cache.
		Bitmap screenshot = Bitmap.createBitmap(screen.getDrawingCache());
		screen.setDrawingCacheEnabled(false);
		
		// Passed as a file, since a full-screen PNG can pass the binder's limit for an intent.
		File file = new File(getCacheDir(), "screenshot.png");
		try {
			FileOutputStream stream = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect on the output.
			screenshot.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.close();
		} catch (IOException e) {
			// On a write failure only the stack trace is printed, and the share screen still opens
			// with the file path.
			e.printStackTrace();
		}
		Intent intentShare = new Intent(this, ShareMenu.class);
		intentShare.putExtra("image", file.getPath());
		
		screen.layout(0, 0, width, height);
		
		// Set just before the share screen starts, so the onPause that follows leaves the music
		// loop running.
		m_resumeSoundLoop = true;
		startActivity(intentShare);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Every return to this screen clears the flag and asks for the gameplay loop again.
		m_resumeSoundLoop = false;
		SoundHelper.playMusicFile(this, "common_res/gameplay_loop.mp3");
	}
	
	@Override
	public void onPause() {
		// The loop stops unless a handover to the share screen has set the flag.
		if (!m_resumeSoundLoop)
			SoundHelper.stopLooper();
		
	    super.onPause();
	 }

}
