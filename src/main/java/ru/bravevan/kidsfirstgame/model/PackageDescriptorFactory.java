/*
 * Builds the list of game packs from a raw JSON resource and marks each one available or locked
 * from the stored purchases and the unlock-all flag in MyPrefs. Lookup by id re-reads and
 * re-parses the whole resource on every call. Two descriptors that are not in the JSON are also
 * made in code: a locked placeholder and an "unlock_all" entry whose product id depends on how
 * many purchasable packs are still unbought.
 */
package ru.bravevan.kidsfirstgame.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import ru.bravevan.kidsfirstgame.R;
import ru.bravevan.kidsfirstgame.util.MyPrefs;

public class PackageDescriptorFactory {
	
	/**
	 * Total number of purchasable packs; getUnlockerPack(Context) subtracts the stored purchase
	 * count from it, so changing it shifts both unlocker pricing and getAllUnlockerPacks.
	 */
	public static int numOfPurchasablePacks = 8;

	public static List<PackageDescriptor> getAllPacks(Context context) {
		InputStream packagesJsonStream = context.getResources().openRawResource(R.raw.packages);

		Gson gson = new Gson();
		Type collectionType = new TypeToken<List<PackageDescriptor>>(){}.getType();
		Reader reader = new InputStreamReader(packagesJsonStream);
		// Gson maps the JSON array to a list using the SerializedName keys; a failure to close the
		// reader afterwards is only printed.
		List<PackageDescriptor> packages = gson.fromJson(reader, collectionType);
		try {
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Set<String> purchasedPacks = MyPrefs.purchasedPacks(context);

		for (PackageDescriptor pkg : packages) {
			
			// Available when the id is "trial", when it is in the stored purchase set (null if
			// nothing was ever bought), or when the unlock-all flag is set; contentEquals needs a
			// non-null pack_id on every JSON entry.
			if (("trial".contentEquals(pkg.packId)) || (purchasedPacks != null && purchasedPacks.contains(pkg.packId)) || MyPrefs.isUnlockAllPacks(context)) {
				pkg.isAvailable = true;
			}
			else {
				pkg.isAvailable = false;
			}

		}

		return packages;
	}
	
	/**
	 * Each call parses a fresh list, so edits to the returned object are not seen by later calls;
	 * a null id or no match gives null.
	 */
	public static PackageDescriptor getPackWithId(Context context, String packId) {
		
		if (packId != null)
		{
			List<PackageDescriptor> packs = getAllPacks(context);
			for (PackageDescriptor pack : packs) {
				if (packId.equals(pack.packId))
				{
					return pack;
				}
			}
		}
		return null;
	}
	
	/**
	 * Locked placeholder entry with no product id or images, built without any stored state.
	 */
	public static PackageDescriptor getComingSoonPack() {
		
			PackageDescriptor pack = new PackageDescriptor();
			pack.packId = "coming_soon";
			pack.isAvailable = false;
			pack.description = "More packs are coming soon!";
			pack.headerName = "common_res/coming_soon.png";
			return pack;
		
	}
	
	public static PackageDescriptor getUnlockerPack(Context context) {
		Set<String> purchasedPacks = MyPrefs.purchasedPacks(context);
		int unlockedPacksCount = 0;
		if (purchasedPacks != null) {
			unlockedPacksCount = purchasedPacks.size();
		}
		
		// Example: 8 purchasable packs and 3 stored ids leave 5, which maps to kfg_unlock_5 below;
		// every id in the set counts, whatever it is.
		int packsToUnlock = numOfPurchasablePacks - unlockedPacksCount;
		return getUnlockerPack(packsToUnlock);
	}
	
	public static PackageDescriptor getUnlockerPack(int packsToUnlock) {
		
		String productId = null;
		
		// Tiers: 7 or more gives kfg_unlock_7, 5 to 6 gives _5, 3 to 4 gives _3, 2 or fewer (zero
		// and negatives included) gives _1, so every int gets a product id.
		if (packsToUnlock >= 7) {
			productId = "kfg_unlock_7";
		}
		else if (packsToUnlock >= 5 && packsToUnlock <= 6) {
			productId = "kfg_unlock_5";
		}
		else if (packsToUnlock >= 3 && packsToUnlock <= 4) {
			productId = "kfg_unlock_3";
		}
		else if (packsToUnlock <= 2) {
			productId = "kfg_unlock_1";
		}
		
		PackageDescriptor pack = new PackageDescriptor();
		pack.packId = "unlock_all";
		pack.productId = productId;
		pack.isAvailable = false;
		// Singular wording only for exactly 1, e.g. "Unlock all (1 pack)" but "Unlock all (3
		// packs)".
		pack.description = "Unlock all (" + (packsToUnlock == 1 ? packsToUnlock + " pack)" : packsToUnlock + " packs)");
		pack.headerName = "pack_headers/unlock_all_iphone.png";
		
		return pack;
		
	}
	
	/**
	 * One unlocker per count from 1 to numOfPurchasablePacks; with 8 that is 8 entries for counts
	 * 1 through 8.
	 */
	public static List<PackageDescriptor> getAllUnlockerPacks() {

		ArrayList<PackageDescriptor> result = new ArrayList<PackageDescriptor>();
		
		for(int i = 0; i < numOfPurchasablePacks; i++) {
			result.add(getUnlockerPack(i+1));
		}
		
		return result;
	}
	
}
