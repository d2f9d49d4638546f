/*
 * Opens Settings the way the menu does, so the menu loop is already playing when the music bar
 * moves. The bars show levels times 100: the stored 0.3 becomes 30, and the untouched default 0.6
 * becomes 60.
 */
package ru.bravevan.kidsfirstgame;

import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.bravevan.kidsfirstgame.util.MyPrefs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

	@Test
	public void barsShowAndStoreTheLevelsAndMusicChangesAtOnce() throws Exception {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		MyPrefs.setSoundsLevel(menu, 0.3f);
		menu.findViewById(R.id.menu_btnSettings).performClick();
		Settings settings = start(Settings.class, nextStarted(menu));
		SeekBar sounds = (SeekBar) settings.findViewById(R.id.settings_sbSounds);
		SeekBar music = (SeekBar) settings.findViewById(R.id.settings_sbMusic);
		assertEquals(30, sounds.getProgress());
		assertEquals(60, music.getProgress());
		
		sounds.setProgress(45);
		// setProgress calls onProgressChanged, which stores 0.45 and 0.2; the music bar also sets
		// the loop volume.
		music.setProgress(20);
		assertEquals(0.45f, MyPrefs.soundsLevel(settings), 0.001f);
		assertEquals(0.2f, MyPrefs.musicLevel(settings), 0.001f);
		// The playing loop's volume follows the new music level at once.
		assertEquals(0.2f, shadowOf(playing("common_res/menu_loop.mp3")).getLeftVolume(), 0.001f);
	}

}
