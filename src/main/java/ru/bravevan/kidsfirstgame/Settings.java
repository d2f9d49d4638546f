package ru.bravevan.kidsfirstgame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import ru.bravevan.kidsfirstgame.util.MyPrefs;
import ru.bravevan.kidsfirstgame.util.SoundHelper;

/**
 * Sound and music levels, 0 to 100 on the bars for 0 to 1 in MyPrefs; a music change applies to the
 * playing loop at once.
 */
public class Settings extends Activity implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Set only by the back button, so onPause keeps the music when going back to the menu and
	 * stops it when the app is left.
	 */
	private boolean m_movingOn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		SeekBar sbSounds = (SeekBar)findViewById(R.id.settings_sbSounds);
		sbSounds.setProgress(Math.round(MyPrefs.soundsLevel(this) * 100));
		sbSounds.setOnSeekBarChangeListener(this);
		
		SeekBar sbMusic = (SeekBar)findViewById(R.id.settings_sbMusic);
		sbMusic.setProgress(Math.round(MyPrefs.musicLevel(this) * 100));
		sbMusic.setOnSeekBarChangeListener(this);
	}
	
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		float level = progress / 100f;
		if (seekBar.getId() == R.id.settings_sbMusic) {
			MyPrefs.setMusicLevel(this, level);
			SoundHelper.updateLooperVolume(this);
		}
		else {
			MyPrefs.setSoundsLevel(this, level);
		}
	}
	
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	public void btnBackPressed(View view) {
		SoundHelper.playRandomSound(this, "click", 5);
		m_movingOn = true;
		finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		m_movingOn = false;
	}
	
	@Override
	public void onPause() {
		if (!m_movingOn)
			SoundHelper.stopLooper();
		super.onPause();
	}

}
