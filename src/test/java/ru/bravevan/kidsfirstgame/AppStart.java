/*
 * Finds the launcher through the package manager rather than naming MainMenu, so the class
 * assertion checks the manifest entry itself. setup drives the activity through create, start and
 * resume before its views are printed. The checks then cover the default levels, the hidden quit
 * button, the started sun animation and the looping menu music.
 */
package ru.bravevan.kidsfirstgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ru.bravevan.kidsfirstgame.util.MyPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's start in its host: opens the activity that the manifest names as the launcher, drives
 * it to resumed and prints what its screen shows (README: mvn -q test -Dtest=AppStart).
 */
public class AppStart extends AppTest {

	@Test
	public void startsTheMainMenuFromTheLauncherEntry() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Null if the manifest has no launcher entry, in which case the next line throws a
		// NullPointerException.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		
		System.out.println("Started " + launcher.getName() + ", showing:");
		print(activity.getWindow().getDecorView(), "  ");
		
		assertEquals(MainMenu.class, launcher);
		// 0.6 is the default for both sounds and music, so a fresh start must have written the
		// defaults.
		assertEquals(0.6f, MyPrefs.soundsLevel(activity), 0);
		assertEquals(0.6f, MyPrefs.musicLevel(activity), 0);
		assertEquals(View.GONE, activity.findViewById(R.id.menu_btnQuit).getVisibility());
		// A non-null animation shows that one was set on the sun view during start-up.
		assertNotNull(activity.findViewById(R.id.menu_imgSun).getAnimation());
		// playing returns only a started player of that asset, so this checks the menu music is
		// both on and looping.
		assertTrue(playing("common_res/menu_loop.mp3").isLooping());
	}
	
	/**
	 * Prints the visible tree depth first, one line per view with its class, resource id name and
	 * text, indented two spaces per level.
	 */
	private static void print(View view, String indent) {
		// A hidden or gone view is skipped along with all its children, so the printout shows only
		// what is on screen.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views without an id have View.NO_ID, which is -1, so the check leaves them unnamed.
		String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
	
}
