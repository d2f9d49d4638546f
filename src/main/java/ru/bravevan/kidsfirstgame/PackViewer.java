/*
 * Rebuilds the pack list from the factory on create and again after each successful purchase, so
 * lock state and the unlocker's count always follow what MyPrefs holds. Each entry's click goes
 * through packPressed. The flag m_resumeSoundLoop is shared between the click paths and the
 * lifecycle: onResume clears it and asks for the menu loop, and onPause stops the looper only
 * while the flag is still false. As a result, the music keeps playing when moving on to Gameplay
 * or back to the menu, and it stops when the app is left.
 */
package ru.bravevan.kidsfirstgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import billing.AppStore;
import ru.bravevan.kidsfirstgame.components.PackDetailsView;
import ru.bravevan.kidsfirstgame.model.PackageDescriptor;
import ru.bravevan.kidsfirstgame.model.PackageDescriptorFactory;
import ru.bravevan.kidsfirstgame.util.MyPrefs;
import ru.bravevan.kidsfirstgame.util.SoundHelper;

/**
 * Lists the packs, then the unlocker while any pack is locked, then the coming-soon entry; an open
 * pack starts Gameplay, a locked one or the unlocker is bought from the app store.
 */
public class PackViewer extends Activity {

	/**
	 * True once this screen hands over to another of the app's screens, so that onPause leaves the
	 * music running.
	 */
	private boolean m_resumeSoundLoop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pack_viewer);
		loadPacks();
	}
	
	private void loadPacks() {
		// Copied into a new list because the unlocker and coming-soon entries are appended below,
		// which leaves the factory's list as it was.
		List<PackageDescriptor> packs = new ArrayList<PackageDescriptor>(PackageDescriptorFactory.getAllPacks(this));
		// An AND over every pack: a single locked pack turns it false and brings in the unlocker,
		// while an empty pack list leaves it true.
		boolean allAvailable = true;
		for (PackageDescriptor pack : packs) {
			allAvailable &= pack.isAvailable;
		}
		if (!allAvailable) {
			packs.add(PackageDescriptorFactory.getUnlockerPack(this));
		}
		// Always the last entry, after the unlocker if there is one.
		packs.add(PackageDescriptorFactory.getComingSoonPack());
		
		LinearLayout list = (LinearLayout)findViewById(R.id.packviewer_list);
		// Cleared first because loadPacks runs again after each purchase; without this, every
		// entry would be appended a second time.
		list.removeAllViews();
		for (final PackageDescriptor pack : packs) {
			// The price is set on the descriptor before loadPack reads it, and it is looked up
			// again on each rebuild.
			pack.productPriceString = AppStore.priceOf(pack.productId);
			PackDetailsView packView = new PackDetailsView(this);
			packView.loadPack(this, pack);
			packView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					packPressed(pack);
				}
			});
			list.addView(packView);
		}
	}
	
	private void packPressed(PackageDescriptor pack) {
		SoundHelper.playRandomSound(this, "click", 5);
		
		// An available pack plays; otherwise a purchase is tried only when the entry has a product
		// id, and nothing happens if buy returns false.
		if (pack.isAvailable) {
			Intent intentPlay = new Intent(this, Gameplay.class);
			intentPlay.putExtra("pack_id", pack.packId);
			// Set before starting, so the onPause that follows leaves the music playing.
			m_resumeSoundLoop = true;
			startActivity(intentPlay);
		}
		else if (pack.productId != null && AppStore.buy(pack.productId)) {
			// The unlocker opens all packs at once; any other id is recorded on its own.
			if (pack.packId.contentEquals("unlock_all")) {
				MyPrefs.unlockAllPacks(this);
			}
			else {
				MyPrefs.addPurchasedPack(this, pack.packId);
			}
			// Rebuilds the list so the bought pack shows as unlocked, and once every pack is open
			// the unlocker entry disappears.
			loadPacks();
		}
	}
	
	public void btnBackPressed(View view)
	{
		SoundHelper.playRandomSound(this, "click", 5);
		// Set so the music keeps playing back in the main menu.
		m_resumeSoundLoop = true;
		finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Cleared on each return to this screen, so leaving later without pressing a button stops
		// the music.
		m_resumeSoundLoop = false;
		SoundHelper.playMusicFile(this, "common_res/menu_loop.mp3");
	}
	
	@Override
	public void onPause() {
		// Only the hand-over paths set the flag; the check runs before super.onPause.
		if (!m_resumeSoundLoop)
			SoundHelper.stopLooper();
		
		super.onPause();
	}

}
