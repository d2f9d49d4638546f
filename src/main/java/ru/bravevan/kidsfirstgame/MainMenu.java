/*
 * Shows the main menu with a swinging sun and buttons that open the settings, pack viewer and
 * share screens, each with a click sound. Music follows the same flag pattern as the game screen:
 * a button sets m_resumeSoundLoop before starting another screen so onPause leaves the menu loop
 * playing, and onResume clears the flag and calls for the loop again. onCreate also installs a
 * process-wide handler for uncaught errors and applies default settings.
 */
package ru.bravevan.kidsfirstgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import ru.bravevan.kidsfirstgame.util.ErrorReportActivity;
import ru.bravevan.kidsfirstgame.util.MyPrefs;
import ru.bravevan.kidsfirstgame.util.SoundHelper;

public class MainMenu extends Activity {

	private boolean m_resumeSoundLoop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu);
		
		// An uncaught error opens the error report with its stack trace, then ends the process.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable ex) {
				Intent intentError = new Intent(getApplicationContext(), ErrorReportActivity.class);
				intentError.putExtra("error", Log.getStackTraceString(ex));
				// The flag is needed because the activity is started from the application context
				// rather than from an activity.
				intentError.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentError);
				// Ending the process right after the report starts means no further code of this
				// process runs past the error.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		
		ImageView imgSun = (ImageView)findViewById(R.id.menu_imgSun);
		RotateAnimation sunAnimation; 
		// Turns from 0 to 100 degrees about the image centre over 4000 ms, then back again,
		// endlessly, since REVERSE replays each repeat backwards.
		sunAnimation = new RotateAnimation( 
		          0f, 100f, 
		          Animation.RELATIVE_TO_SELF, 0.5f, 
		          Animation.RELATIVE_TO_SELF, 0.5f ); 

		sunAnimation.setDuration( 4000 ); 
		sunAnimation.setFillAfter( true ); 
		sunAnimation.setRepeatCount( Animation.INFINITE ); 
		sunAnimation.setRepeatMode( Animation.REVERSE );
		
		imgSun.setAnimation(sunAnimation);	
		
		//set default settings
		MyPrefs.checkDefaultSettings(this);
		
		//hide quit button
		ImageButton btnQuit = (ImageButton)findViewById(R.id.menu_btnQuit);
		// With the button gone, btnQuitPressed cannot be reached through it.
		btnQuit.setVisibility(View.GONE);		
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	     // Handle item selection
	    switch (item.getItemId()) {
	    case R.id.action_settings:
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		m_resumeSoundLoop = false;
		SoundHelper.playMusicFile(this, "common_res/menu_loop.mp3");
	}
	
	@Override
	public void onPause() {
		if (!m_resumeSoundLoop)
			SoundHelper.stopLooper();
		
	    super.onPause();
	 }
	
	@Override
	public void onStop() {
	    super.onStop();
	}
	
	public void btnSettingsPressed(View view)
	{
		SoundHelper.playRandomSound(this, "click", 5);
		
		Intent intentSettings = new Intent(this, Settings.class);
		// Set before startActivity so this screen's onPause leaves the menu loop playing for the
		// next screen.
		m_resumeSoundLoop = true;
		startActivity(intentSettings);
	}
	
	public void btnPlayPressed(View view)
	{
		SoundHelper.playRandomSound(this, "click", 5);
		
		Intent intentPlay = new Intent(this, PackViewer.class);
		m_resumeSoundLoop = true;
		startActivity(intentPlay);
	}
	
	public void btnSharePressed(View view)
	{
		
		SoundHelper.playRandomSound(this, "click", 5);
		
		Intent intentShare = new Intent(this, ShareMenu.class);
		m_resumeSoundLoop = true;
		startActivity(intentShare);
	}
	
	public void btnQuitPressed(View view)
	{
		SoundHelper.playRandomSound(this, "click", 5);
		m_resumeSoundLoop = false;
		// System.exit ends the whole process at once, not only this screen.
		System.exit(0);
	}
}
