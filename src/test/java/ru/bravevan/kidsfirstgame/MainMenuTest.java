/*
 * Checks the main menu's hand-offs. Each button plays one click, starts its screen with no image
 * extra, and keeps the menu loop playing while the menu itself is stopped. An uncaught exception
 * kills the process and leaves the error report as the next started screen, which shows, copies
 * and sends the error text.
 */
package ru.bravevan.kidsfirstgame;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import ru.bravevan.kidsfirstgame.util.ErrorReportActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainMenuTest extends AppTest {

	@Test
	public void buttonsOpenTheirScreensWithAClickAndTheMusicOn() throws Exception {
		ActivityController<MainMenu> controller = Robolectric.buildActivity(MainMenu.class).setup();
		MainMenu menu = controller.get();
		int[] buttons = {R.id.menu_btnPlay, R.id.menu_btnSettings, R.id.menu_btnShare};
		Class<?>[] screens = {PackViewer.class, Settings.class, ShareMenu.class};
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			// Clicks are counted cumulatively: after the button at index i, i + 1 non-looping
			// players are playing.
			assertEquals(i + 1, players.stream().filter(player -> player.isPlaying() && !player.isLooping()).count());
			Intent next = nextStarted(menu);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// The image extra carries a captured picture; coming from the menu, ShareMenu gets
			// none and shows its default.
			assertNull(next.getStringExtra("image"));
			// Stopping after a button press must keep the loop on; restart and resume bring the
			// menu back for the next button.
			controller.pause().stop();
			assertNotNull(playing("common_res/menu_loop.mp3"));
			controller.restart().resume();
		}
		// Leaving the app with no button stops the music.
		controller.pause().stop();
		assertNull(playing("common_res/menu_loop.mp3"));
	}
	
	@Test
	public void anUncaughtErrorOpensTheErrorReport() {
		start(MainMenu.class, null);
		// Calls the handler MainMenu installed directly, just as a crash on this thread would.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("barrel jammed"));
		// The handler kills its own process after starting the report.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		
		Intent intent = nextStarted(Robolectric.buildActivity(MainMenu.class).get());
		assertEquals(ErrorReportActivity.class.getName(), intent.getComponent().getClassName());
		ErrorReportActivity report = start(ErrorReportActivity.class, intent);
		String text = ((EditText) report.findViewById(R.id.errrep_txtMessage)).getText().toString();
		// The report text begins with the exception's class and message, in the form
		// Throwable.toString gives them.
		assertTrue(text.startsWith("java.lang.IllegalStateException: barrel jammed"));
		ClipboardManager clipboard = (ClipboardManager) report.getSystemService(Context.CLIPBOARD_SERVICE);
		// Opening the report copies its text to the clipboard.
		assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		
		report.findViewById(R.id.errrep_btnSend).performClick();
		// Send starts a chooser whose EXTRA_INTENT carries the message.
		Intent send = nextStarted(report).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
		// Sending leaves the report open; only Close finishes it.
		assertFalse(report.isFinishing());
		report.findViewById(R.id.errrep_btnClose).performClick();
		assertTrue(report.isFinishing());
	}

}
