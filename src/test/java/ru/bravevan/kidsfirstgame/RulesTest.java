/*
 * Calls the factory, MyPrefs, SoundHelper and a bare ImageBarrel directly on the application
 * context, with no screen, so each rule is checked apart from the activities that use it.
 * Preferences start empty in every test, which the null purchased set at the start of one test
 * relies on. Sound checks count and inspect the players recorded by AppTest.
 */
package ru.bravevan.kidsfirstgame;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.HashSet;

import ru.bravevan.kidsfirstgame.components.ImageBarrel;
import ru.bravevan.kidsfirstgame.model.PackageDescriptor;
import ru.bravevan.kidsfirstgame.model.PackageDescriptorFactory;
import ru.bravevan.kidsfirstgame.util.MyPrefs;
import ru.bravevan.kidsfirstgame.util.PreferenceHelper;
import ru.bravevan.kidsfirstgame.util.SoundHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules under the screens: pack data and availability, unlocker tiers, the purchased-pack set,
 * the default levels, the pick of sounds and the barrel's wrap-around.
 */
public class RulesTest extends AppTest {

	private final Context context = RuntimeEnvironment.getApplication();
	
	/**
	 * Asked again on each call, so changes made to MyPrefs between calls show up in the result.
	 */
	private boolean available(String packId) {
		return PackageDescriptorFactory.getPackWithId(context, packId).isAvailable;
	}
	
	@Test
	public void packsComeFromThePackagesFile() {
		PackageDescriptor sea = PackageDescriptorFactory.getPackWithId(context, "sea");
		assertEquals(Arrays.asList("whale", "dolphin", "octopus"), sea.imageNames);
		assertEquals("sea", sea.backName);
		assertEquals("pack_headers/sea.png", sea.headerName);
		assertEquals("kfg_pack_sea", sea.productId);
		// Every purchasable pack plus the trial.
		assertEquals(PackageDescriptorFactory.numOfPurchasablePacks + 1, PackageDescriptorFactory.getAllPacks(context).size());
		// An unknown id and a null id both give null rather than throwing.
		assertNull(PackageDescriptorFactory.getPackWithId(context, "moon"));
		assertNull(PackageDescriptorFactory.getPackWithId(context, null));
	}
	
	@Test
	public void packIsOpenWhenTrialPurchasedOrAllUnlocked() {
		assertTrue(available("trial"));
		assertFalse(available("sea"));
		MyPrefs.addPurchasedPack(context, "sea");
		assertTrue(available("sea"));
		assertFalse(available("farm"));
		MyPrefs.unlockAllPacks(context);
		assertTrue(available("farm"));
		// Resetting clears both the purchased set and the unlock-all flag, while the trial stays
		// open.
		MyPrefs.resetPurchasedPacks(context);
		assertFalse(available("sea"));
		assertFalse(available("farm"));
		assertTrue(available("trial"));
	}
	
	@Test
	public void unlockerTiersAndWording() {
		// The index is the number of packs the unlocker would open: 0 to 2 use tier 1, 3 and 4
		// tier 3, 5 and 6 tier 5, and 7 and 8 tier 7.
		String[] tiers = {"kfg_unlock_1", "kfg_unlock_1", "kfg_unlock_1", "kfg_unlock_3", "kfg_unlock_3",
				"kfg_unlock_5", "kfg_unlock_5", "kfg_unlock_7", "kfg_unlock_7"};
		for (int packs = 0; packs <= 8; packs++) {
			assertEquals(tiers[packs], PackageDescriptorFactory.getUnlockerPack(packs).productId);
		}
		assertEquals("Unlock all (0 packs)", PackageDescriptorFactory.getUnlockerPack(0).description);
		// Singular for one pack and plural otherwise, zero included.
		assertEquals("Unlock all (1 pack)", PackageDescriptorFactory.getUnlockerPack(1).description);
		assertEquals("Unlock all (2 packs)", PackageDescriptorFactory.getUnlockerPack(2).description);
		
		for (String packId : new String[] {"sea", "farm", "birds"}) {
			MyPrefs.addPurchasedPack(context, packId);
		}
		// Three bought out of eight leaves five locked, which selects kfg_unlock_5.
		assertEquals("kfg_unlock_5", PackageDescriptorFactory.getUnlockerPack(context).productId);
	}
	
	@Test
	public void purchasedPacksAreASetThatResets() {
		assertNull(MyPrefs.purchasedPacks(context));
		MyPrefs.addPurchasedPack(context, "sea");
		// Adding the same id twice keeps a single copy.
		MyPrefs.addPurchasedPack(context, "sea");
		MyPrefs.addPurchasedPack(context, "farm");
		assertEquals(new HashSet<String>(Arrays.asList("sea", "farm")), MyPrefs.purchasedPacks(context));
		// Stored under the key purchasedPacks in the preference file named by MyPrefs.PREFS_NAME.
		assertEquals(MyPrefs.purchasedPacks(context), PreferenceHelper.getStringSetProperty(context, MyPrefs.PREFS_NAME, "purchasedPacks"));
		MyPrefs.unlockAllPacks(context);
		MyPrefs.resetPurchasedPacks(context);
		assertNull(MyPrefs.purchasedPacks(context));
		assertFalse(MyPrefs.isUnlockAllPacks(context));
	}
	
	@Test
	public void defaultLevelsKeepALevelTheUserChose() {
		// 0 is a level the user can choose, so the default check must not treat it as unset; the
		// sounds level, never set, gets 0.6.
		MyPrefs.setMusicLevel(context, 0f);
		MyPrefs.checkDefaultSettings(context);
		assertEquals(0f, MyPrefs.musicLevel(context), 0);
		assertEquals(0.6f, MyPrefs.soundsLevel(context), 0);
	}
	
	@Test
	public void soundsPickANumberedFileAndSkipMissingOnes() throws Exception {
		SoundHelper.playRandomPackSound(context, "insects", "fly");
		assertNotNull(playing("package_res/insects/fly1.mp3"));
		// No numbered file exists for moth, so no player is made and the count stays at the one
		// made for fly.
		SoundHelper.playRandomPackSound(context, "insects", "moth");
		assertEquals(1, players.size());
		
		// Here a player is made, but it ends up in the END state.
		SoundHelper.playSound(context, "trumpet");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
	}
	
	@Test
	public void musicKeepsItsTrackAndSwitchesToANewOne() throws Exception {
		SoundHelper.playMusicFile(context, "common_res/menu_loop.mp3");
		MediaPlayer looper = playing("common_res/menu_loop.mp3");
		// Asking for the same track again keeps the playing player, so only one is ever created.
		SoundHelper.playMusicFile(context, "common_res/menu_loop.mp3");
		assertEquals(1, players.size());
		SoundHelper.playMusicFile(context, "common_res/gameplay_loop.mp3");
		// A new track goes into the same player instead of a second one.
		assertEquals(looper, playing("common_res/gameplay_loop.mp3"));
		assertNull(playing("common_res/menu_loop.mp3"));
	}
	
	@Test
	public void barrelWrapsAroundBothWays() {
		ImageBarrel barrel = new ImageBarrel(context);
		barrel.setFactory(() -> new ImageView(context));
		barrel.initWithImagesAndTag(PackageDescriptorFactory.getPackWithId(context, "sea"), 1);
		
		// Set directly to the first image so the step below 0 can be tested.
		barrel.imageIndex = 0;
		barrel.preparePrevious();
		// Stepping back from 0 wraps to the last of three, index 2.
		assertEquals(2, barrel.imageIndex);
		assertEquals(barrel.orderedImageNames.get(2), barrel.getImageName());
		barrel.prepareNext();
		// Stepping forward from 2 wraps back to 0.
		assertEquals(0, barrel.imageIndex);
	}

}
