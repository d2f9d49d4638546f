/*
 * Drives the play screen with real touch events. Each test starts Gameplay for a pack id and turns
 * the three barrels with vertical strokes until they show the wanted creatures. It then checks the
 * caption, the sounds played, the hand-off to the share screen and the close on an unknown pack.
 * Barrels are addressed by index 0 to 2 through BARRELS.
 */
package ru.bravevan.kidsfirstgame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

import ru.bravevan.kidsfirstgame.components.ImageBarrel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GameplayTest extends AppTest {

	/**
	 * Index 0, 1 and 2 of these ids is the barrel number the helpers below take.
	 */
	private static final int[] BARRELS = {R.id.gameplay_isBarrel1, R.id.gameplay_isBarrel2, R.id.gameplay_isBarrel3};
	
	private Gameplay play(String packId) {
		// The pack id travels in the "pack_id" extra, the same key PackViewer puts it under.
		return start(Gameplay.class, new Intent().putExtra("pack_id", packId));
	}
	
	private static ImageBarrel barrel(Gameplay gameplay, int i) {
		return (ImageBarrel) gameplay.findViewById(BARRELS[i]);
	}
	
	/** A finger's vertical stroke over the view, or a tap when dy is 0. */
	private static void touch(View view, float dy) {
		// All events share down time t, so the detector sees a single gesture lasting 40 ms.
		long t = SystemClock.uptimeMillis();
		// The stroke starts at (20, 100); a dy of 200 ends it at y 300, a downward stroke, while
		// -200 makes an upward one.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
		if (dy != 0) {
			// The midpoint move gives the detector a path to measure; with dy 0 it is left out, so
			// only down and up remain, which reads as a tap.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 20, 100 + dy / 2, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 20, 100 + dy, 0));
	}
	
	private static void swipeTo(Gameplay gameplay, int i, String imageName) {
		// Each downward stroke steps the barrel once, and three images need at most two steps, so
		// passing five steps means the name never came up.
		for (int n = 0; !barrel(gameplay, i).getImageName().equals(imageName); n++) {
			assertTrue(n < 5);
			touch(barrel(gameplay, i), 200);
		}
	}
	
	private static String caption(Gameplay gameplay) {
		return ((TextView) gameplay.findViewById(R.id.gameplay_txtCreatureName)).getText().toString();
	}
	
	@Test
	public void barrelsShowThePackAndSwipesStepThemBothWays() throws Exception {
		Gameplay gameplay = play("sea");
		assertNotNull(((ImageView) gameplay.findViewById(R.id.gameplay_imgBack)).getDrawable());
		for (int i = 0; i < 3; i++) {
			ImageBarrel barrel = barrel(gameplay, i);
			// Every barrel holds all three sea creatures in its own order.
			assertEquals(3, barrel.orderedImageNames.size());
			assertTrue(barrel.orderedImageNames.containsAll(Arrays.asList("whale", "dolphin", "octopus")));
			assertNotNull(((ImageView) barrel.getCurrentView()).getDrawable());
		}
		ImageBarrel barrel = barrel(gameplay, 1);
		// The starting index can be anything from 0 to 2, so the expected values are computed mod
		// 3.
		int start = barrel.imageIndex;
		// A downward stroke moves to the next image: a start of 2 becomes 0.
		touch(barrel, 200);
		assertEquals((start + 1) % 3, barrel.imageIndex);
		assertNotNull(barrel.getInAnimation());
		assertNotNull(playing("common_res/ratchet.mp3"));
		// Two upward strokes each step back once: for start 0 the index goes 1, then 0, then 2,
		// which equals (0 + 2) % 3.
		touch(barrel, -200);
		touch(barrel, -200);
		assertEquals((start + 2) % 3, barrel.imageIndex);
	}
	
	@Test
	public void captionNamesTheCreatureOnlyWhenAllThreeMatch() {
		Gameplay gameplay = play("sea");
		for (int i = 0; i < 3; i++) {
			swipeTo(gameplay, i, "dolphin");
		}
		assertEquals("Dolphin", caption(gameplay));
		// One more step on the third barrel breaks the match, so the caption goes blank.
		touch(barrel(gameplay, 2), 200);
		assertEquals("", caption(gameplay));
	}
	
	@Test
	public void tapPlaysTheSoundThePackRulesPick() throws Exception {
		// Each row is the pack, the creature shown on all three barrels, and the expected sound
		// file stem; some creatures have their own sound, while others play a sound shared by the
		// pack.
		String[][] rules = {
				{"sea", "whale", "whale"}, {"sea", "octopus", "underwater"},
				{"insects", "wasp", "wasp"}, {"insects", "beetle", "insects"},
				{"butterflies", "monarch", "butterflies"}, {"ponies", "unicorn", "pony"},
				{"farm", "pig", "pig"}};
		for (String[] rule : rules) {
			Gameplay gameplay = play(rule[0]);
			for (int i = 0; i < 3; i++) {
				swipeTo(gameplay, i, rule[1]);
			}
			touch(barrel(gameplay, 0), 0);
			assertNotNull(rule[0] + "/" + rule[1], playing("package_res/" + rule[0] + "/" + rule[2] + "1.mp3"));
		}
		
		// Mixed barrels: with bear on the first and wolf on the other two, both creatures shown
		// play their sounds, and fox, which is not shown, stays silent.
		Gameplay gameplay = play("forest");
		swipeTo(gameplay, 0, "bear");
		swipeTo(gameplay, 1, "wolf");
		swipeTo(gameplay, 2, "wolf");
		touch(barrel(gameplay, 2), 0);
		assertNotNull(playing("package_res/forest/bear1.mp3"));
		assertNotNull(playing("package_res/forest/wolf1.mp3"));
		assertNull(playing("package_res/forest/fox1.mp3"));
	}
	
	@Test
	public void shareCapturesTheScreenForTheShareMenu() throws Exception {
		// trial is the pack that is open without any purchase.
		Gameplay gameplay = play("trial");
		gameplay.findViewById(R.id.gameplay_btnShare).performClick();
		
		Intent share = nextStarted(gameplay);
		assertEquals(ShareMenu.class.getName(), share.getComponent().getClassName());
		ShareMenu shareMenu = start(ShareMenu.class, share);
		Bitmap shown = ((BitmapDrawable) ((ImageView) shareMenu.findViewById(R.id.share_imgScreen)).getDrawable()).getBitmap();
		// The captured picture is as wide as the screen.
		assertEquals(gameplay.getResources().getDisplayMetrics().widthPixels, shown.getWidth());
		assertNotNull(playing("common_res/camera_click.mp3"));
	}
	
	@Test
	public void aMissingPackClosesThePlayScreen() {
		// An unknown pack id makes Gameplay finish during its start-up.
		assertTrue(play("unknown").isFinishing());
	}

}
