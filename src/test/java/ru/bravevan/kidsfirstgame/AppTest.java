package ru.bravevan.kidsfirstgame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import billing.AppStore;
import ru.bravevan.kidsfirstgame.util.SoundHelper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for every test: media info for each sound, a record of the players made, and a
 * clean store, music and error handler between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	
	@Before
	public void setUpHost() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Assets are stored uncompressed in one file, so each one's offset names it.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		AppStore.reset();
	}
	
	@After
	public void tearDownHost() {
		SoundHelper.stopLooper();
		Thread.setDefaultUncaughtExceptionHandler(null);
	}
	
	/** The started player of that asset, or null when it is not playing. */
	protected MediaPlayer playing(String asset) throws Exception {
		AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getAssets().openFd(asset);
		DataSource source = DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
		fd.close();
		for (MediaPlayer player : players) {
			ShadowMediaPlayer shadow = shadowOf(player);
			if (source.equals(shadow.getDataSource()) && shadow.getState() == ShadowMediaPlayer.State.STARTED) {
				return player;
			}
		}
		return null;
	}
	
	protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}
	
	protected Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
	
}
