/*
 * Plain data holder that Gson fills from each entry of the packs JSON; the factory overwrites
 * isAvailable after parsing.
 */
package ru.bravevan.kidsfirstgame.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PackageDescriptor {

	@SerializedName("pack_id") public String packId;
	@SerializedName("description") public String description;
	@SerializedName("images") public List<String> imageNames;
	@SerializedName("back") public String backName;
	@SerializedName("header") public String headerName;
	/**
	 * Set by PackageDescriptorFactory from stored purchases, not trusted from the JSON.
	 */
	public boolean isAvailable;
	@SerializedName("product") public String productId;
	public String productPriceString;
	
}
