/*
 * Runs PackViewer against the test store, where each test sets prices and paid products and
 * AppTest resets them. Entries are read by index: 0 to 8 are the nine packs with the trial first,
 * 9 is the unlocker while any pack is locked, and 10 is coming soon. A purchase is checked through
 * MyPrefs and through the rebuilt list, and a locked entry is recognised by its visible lock
 * image.
 */
package ru.bravevan.kidsfirstgame;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import billing.AppStore;
import ru.bravevan.kidsfirstgame.util.MyPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PackViewerTest extends AppTest {

	private static ViewGroup list(PackViewer viewer) {
		return (ViewGroup) viewer.findViewById(R.id.packviewer_list);
	}
	
	private static View entry(PackViewer viewer, int i) {
		return list(viewer).getChildAt(i);
	}
	
	/**
	 * Lock state is read from the visibility of the lock image.
	 */
	private static boolean locked(View entry) {
		return entry.findViewById(R.id.pack_imgLock).getVisibility() == View.VISIBLE;
	}
	
	private static String description(View entry) {
		return ((TextView) entry.findViewById(R.id.pack_txtDescription)).getText().toString();
	}
	
	@Test
	public void listsEveryPackThenTheUnlockerAndComingSoon() {
		// Only this product gets a price, so only the sea entry shows one in brackets.
		AppStore.setPrice("kfg_pack_sea", "1.99");
		PackViewer viewer = start(PackViewer.class, null);
		
		// Nine packs plus the unlocker and the coming-soon entry, since eight packs start locked.
		assertEquals(9 + 2, list(viewer).getChildCount());
		for (int i = 0; i < 9; i++) {
			// Only the first entry, the trial, is open on a fresh start.
			assertEquals(i > 0, locked(entry(viewer, i)));
			assertNotNull(((ImageView) entry(viewer, i).findViewById(R.id.pack_imgFore)).getDrawable());
		}
		assertEquals("Sea creatures (1.99)", description(entry(viewer, 1)));
		assertEquals("Insects", description(entry(viewer, 2)));
		// The unlocker counts the packs still locked, which is eight here.
		assertEquals("Unlock all (8 packs)", description(entry(viewer, 9)));
		assertEquals("More packs are coming soon!", description(entry(viewer, 10)));
	}
	
	@Test
	public void tappingAnOpenPackPlaysIt() {
		PackViewer viewer = start(PackViewer.class, null);
		entry(viewer, 0).performClick();
		Intent play = nextStarted(viewer);
		assertEquals(Gameplay.class.getName(), play.getComponent().getClassName());
		assertEquals("trial", play.getStringExtra("pack_id"));
		
		// The coming-soon entry starts nothing.
		entry(viewer, 10).performClick();
		assertNull(nextStarted(viewer));
	}
	
	@Test
	public void aLockedPackOpensOnlyWhenTheStoreSaysPaid() {
		PackViewer viewer = start(PackViewer.class, null);
		// The store has not marked the product as paid, so buy fails and nothing changes.
		entry(viewer, 1).performClick();
		assertTrue(locked(entry(viewer, 1)));
		assertNull(nextStarted(viewer));
		// Null rather than empty, because no pack was ever recorded.
		assertNull(MyPrefs.purchasedPacks(viewer));
		
		AppStore.setPaid("kfg_pack_sea");
		entry(viewer, 1).performClick();
		assertTrue(MyPrefs.purchasedPacks(viewer).contains("sea"));
		assertEquals(false, locked(entry(viewer, 1)));
		// One fewer locked pack lowers the unlocker's count to 7.
		assertEquals("Unlock all (7 packs)", description(entry(viewer, 9)));
		entry(viewer, 1).performClick();
		assertEquals("sea", nextStarted(viewer).getStringExtra("pack_id"));
	}
	
	@Test
	public void aPaidUnlockerOpensEveryPack() {
		PackViewer viewer = start(PackViewer.class, null);
		entry(viewer, 9).performClick();
		assertTrue(locked(entry(viewer, 8)));
		
		// kfg_unlock_7 is the unlocker's product while eight packs are locked, following the tiers
		// checked in RulesTest.
		AppStore.setPaid("kfg_unlock_7");
		entry(viewer, 9).performClick();
		assertTrue(MyPrefs.isUnlockAllPacks(viewer));
		// With every pack open, the unlocker entry is gone and only coming soon follows the packs.
		assertEquals(9 + 1, list(viewer).getChildCount());
		for (int i = 0; i < 9; i++) {
			assertEquals(false, locked(entry(viewer, i)));
		}
	}

}
