/*
 * Pages through a pack's images in shuffled order, and sizes and offsets itself according to which
 * of three image sets it shows. initWithImagesAndTag must run first: it stores the pack and set,
 * shuffles the names and shows the first picture. prepareNext and preparePrevious load the
 * neighbouring image into the hidden child before the switcher shows it. onSizeChanged reapplies
 * width and margins whenever the height changes, using imageSetIndex to pick the ratio and the
 * offset.
 */
package ru.bravevan.kidsfirstgame.components;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Random;

import ru.bravevan.kidsfirstgame.model.PackageDescriptor;
import ru.bravevan.kidsfirstgame.util.ImageHelper;

public class ImageBarrel extends ImageSwitcher {
    /**
     * lastViewHeight holds the height last used for layout, so resize and relayout run only when
     * the height actually changes.
     */
    private float viewWidth, viewHeight, lastViewHeight;
	public String packId;
    /**
     * imageIndex is the position in orderedImageNames of the image most recently loaded into a
     * child view.
     */
    public int imageSetIndex, imageIndex;
    public ArrayList<String> orderedImageNames;
	private Context m_context;
	
	public ImageBarrel(Context context) {
        this(context, null);
    }

    public ImageBarrel(Context context, AttributeSet attrs ) {
        super(context, attrs);
        m_context = context;
    }
	
    @Override
    protected void onSizeChanged (int xNew, int yNew, int xOld, int yOld ) { 
        super.onSizeChanged( xNew, yNew, xOld, yOld ); 
        viewWidth = xNew;  
        viewHeight = yNew;
        Log.d("barrel", "got size: " + viewWidth + ", " + viewHeight);
        if (lastViewHeight != viewHeight) {
        	lastViewHeight = viewHeight;
        	resize();
        	relayout();
        }
    }
    
    public void initWithImagesAndTag(PackageDescriptor desc, int imageSetIdx) {
		this.imageSetIndex = imageSetIdx;
		this.packId = desc.packId;
		this.orderedImageNames = new ArrayList<String>();
		ArrayList<String> imageNames = new ArrayList<String>(desc.imageNames);
		Random r = new Random();
		// Each pass picks and removes a random remaining name, building a random permutation of a
		// copy of desc.imageNames. An empty list would make the later nextInt call throw.
		for (int i=imageNames.size()-1; i >= 0; i--) {
    		int randomIdx = r.nextInt(imageNames.size());
    		this.orderedImageNames.add(imageNames.get(randomIdx));
    		imageNames.remove(randomIdx);
    	}
		// Starts from a random position, which prepareNext advances by one before loading. With 3
		// names and a start of 2, the first image shown is at index 0.
		this.imageIndex = r.nextInt(this.orderedImageNames.size());
		this.prepareNext();
		this.showNext();
    }
    
    private void resize() {
    	float curW2HRatio = 0;
    	// Width-to-height ratio for each image set. Any other index leaves the ratio at 0, which
    	// gives a width of 0.
    	if (imageSetIndex == 1) {
    		curW2HRatio = 175f/341f;
    	} else if (imageSetIndex == 2) {
    		curW2HRatio = 235f/341f;
    	} else if (imageSetIndex == 3) {
    		curW2HRatio = 168f/264f;
    	}
    	// Height is capped at 682 px, and the cap is also stored in lastViewHeight. For set 1 at
    	// height 500, width = (int)(500 × 175/341) = 256.
    	if (viewHeight > 682) {
    		viewHeight = 682;
    		lastViewHeight = viewHeight;
    	}
    	ViewGroup.LayoutParams params = getLayoutParams();
    	params.width = (int) (viewHeight * curW2HRatio);
    	params.height = (int) (viewHeight);
    	Log.d("barrel", "recalc width for idx " + imageSetIndex + " ratio " + curW2HRatio + " and height " + viewHeight + "; params.width = " + params.width);
    	this.setLayoutParams(params);
    }
    
    public void relayout() {    	
    	// Margins can be set only when the parent supplies MarginLayoutParams; otherwise the
    	// layout is left as it is.
    	if (!(getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
    		return;
    	}
    	ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)getLayoutParams();
        if (imageSetIndex == 1) {
        	// The right margin shrinks as height grows. At height 300, (int)(150 × 5.7 / 30) = 28,
        	// minus 85 gives −57 px. Set 2 gets no margin change.
        	int rightMarginInPx = (int)((450-viewHeight) * 5.7f / 30) - 85;
        	Log.d("barrel", "imgSet " + imageSetIndex  + " right px: " + rightMarginInPx + " for view height " + viewHeight);
        	params.setMargins(params.leftMargin, params.topMargin, rightMarginInPx, params.bottomMargin);
        } else if (imageSetIndex == 3) {
        	// The same rule applies to set 3's left margin: at height 300, (int)(150 × 4.1 / 30) =
        	// 20, minus 62 gives −42 px.
        	int leftMarginInPx = (int)((450-viewHeight) * 4.1f / 30) - 62;
        	Log.d("barrel", "imgSet " + imageSetIndex + " left px: " + leftMarginInPx + " for view height " + viewHeight);
        	params.setMargins(leftMarginInPx, params.topMargin, params.rightMargin, params.bottomMargin);
        }
        this.setLayoutParams(params);
    }
    
    /**
     * Multiplies dp by the display density and truncates to whole pixels; convertPxtoDp divides by
     * the same density.
     */
    private int convertDPtoPx(int dpValue) {
    	Resources r = m_context.getResources();
    	int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, r.getDisplayMetrics());
    	Log.d("conversion", dpValue + " dp = " + px + " px");
    	return px;
    }
    
    private int convertPxtoDp(int pxValue) {
    	Resources r = m_context.getResources();
    	int dp = (int) (pxValue / r.getDisplayMetrics().density);
    	Log.d("conversion", pxValue + " px = " + dp + " dp");
    	return dp;
    }
    
    public void preparePrevious() {
    	View prev = this.getNextView();
    	// Only a view whose class is exactly ImageView is refilled; any other view leaves both the
    	// index and the image untouched.
    	if (prev.getClass() == ImageView.class) {
    		this.imageIndex--;
    		// Wraps below zero to the last name, so index 0 with 4 names becomes 3.
    		if (imageIndex < 0) this.imageIndex += this.orderedImageNames.size();
    		//bitmap recycling
    		Drawable last = ((ImageView)prev).getDrawable();
    		((ImageView)prev).setImageBitmap(null);
    		// The old bitmap is detached before being recycled, so the view never draws a recycled
    		// bitmap; this relies on the drawable being a BitmapDrawable.
    		if (last != null)
    			((BitmapDrawable)last).getBitmap().recycle();
    		((ImageView)prev).setImageBitmap(ImageHelper.getPackBitmap(m_context, this.packId, this.orderedImageNames.get(this.imageIndex), this.imageSetIndex));
    	}
    }
    
    public void prepareNext() {
    	View next = this.getNextView();
    	if (next.getClass() == ImageView.class) {
    		this.imageIndex++;
    		// Wraps past the end back to the start, keeping imageIndex within orderedImageNames.
    		if (imageIndex >= this.orderedImageNames.size()) this.imageIndex -= this.orderedImageNames.size();
    		//bitmap recycling
    		Drawable last = ((ImageView)next).getDrawable();
    		((ImageView)next).setImageBitmap(null);
    		if (last != null)
    			((BitmapDrawable)last).getBitmap().recycle();
    		//new bitmap
    		((ImageView)next).setImageBitmap(ImageHelper.getPackBitmap(m_context, this.packId, this.orderedImageNames.get(this.imageIndex), this.imageSetIndex));
    	}
    }
    
    /**
     * Returns the name of the image last loaded into a child view, which is the one on screen
     * after a prepare followed by a switch.
     */
    public String getImageName() {
    	return this.orderedImageNames.get(this.imageIndex);
    }

}
