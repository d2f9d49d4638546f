/*
 * Shows one pack's header image, description and lock icon, using a layout inflated into itself at
 * construction. loadPack fills those views from a PackageDescriptor and can be called again to
 * show a different pack.
 */
package ru.bravevan.kidsfirstgame.components;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.bravevan.kidsfirstgame.R;
import ru.bravevan.kidsfirstgame.model.PackageDescriptor;
import ru.bravevan.kidsfirstgame.util.ImageHelper;

public class PackDetailsView extends RelativeLayout {

	public PackDetailsView(Context context) {
        this(context, null);
    }

    public PackDetailsView(Context context, AttributeSet attrs ) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's views as children, so loadPack can
        // find them by id.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_pack_details, this);
    }
    
    public void loadPack(Context context, PackageDescriptor pack) {
    	ImageView imgFore = (ImageView) findViewById(R.id.pack_imgFore);
    	imgFore.setImageDrawable(new BitmapDrawable(context.getResources(), ImageHelper.getBitmapFromAsset(context, pack.headerName)));
    	TextView txtDesc = (TextView) findViewById(R.id.pack_txtDescription);
    	txtDesc.setText(pack.description);
    	// A price is appended only for a pack that is not yet available, and only when a price
    	// string is known.
    	if (!pack.isAvailable) {
    		if (pack.productPriceString != null) {
    			txtDesc.setText(txtDesc.getText() + " (" + pack.productPriceString + ")");
    		}
    	}
    	
    	ImageView imgLock = (ImageView) findViewById(R.id.pack_imgLock);
    	int lockVisibility = View.INVISIBLE;
    	// The lock shows only for an unavailable pack that has a non-empty product id and is not
    	// the unlock_all pack. The null check must come before isEmpty.
    	if (!pack.isAvailable && pack.productId != null && !pack.productId.isEmpty() && !pack.packId.contentEquals("unlock_all")) {
    		lockVisibility = View.VISIBLE;
    	}
    	imgLock.setVisibility(lockVisibility);
    }

}
