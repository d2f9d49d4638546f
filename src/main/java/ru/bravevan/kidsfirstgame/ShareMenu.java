/*
 * Displays a creature picture and lets the child save, print, email or share it. onCreate loads
 * the bitmap from the file path in the "image" extra, or a default drawable, and shows one of four
 * randomly chosen messages. The button handlers read that same ImageView and TextView back. The
 * email and share handlers first insert the bitmap into the gallery so they can attach its content
 * URI. m_movingOn tells onPause whether leaving the screen should stop the SoundHelper looper.
 */
package ru.bravevan.kidsfirstgame;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.print.PrintHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

import ru.bravevan.kidsfirstgame.util.ImageHelper;
import ru.bravevan.kidsfirstgame.util.SoundHelper;

/**
 * Shows the creature picture whose PNG file path is passed in the "image" extra, or a default monster
 * when none is given, and offers save, print, email and share actions for it.
 */
public class ShareMenu extends Activity {
	/**
	 * True only after this screen's own back button closes it. onResume clears it, and while it is
	 * set onPause does not stop the SoundHelper looper.
	 */
	private boolean m_movingOn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_menu);
		
		ImageView imgScreen = (ImageView) findViewById(R.id.share_imgScreen);
		String path = getIntent().getStringExtra("image");
		if (path != null) {
			Bitmap bmpScreen = BitmapFactory.decodeFile(path);
			imgScreen.setImageBitmap(bmpScreen);
		} else {
			imgScreen.setImageResource(R.drawable.default_monster);
		}
		
		Random rand = new Random();
		// nextInt(4) yields 0..3, so messageIdx is 1..4 and the tag is checkit1 through checkit4;
		// each of these names must exist as a string resource.
		int messageIdx = rand.nextInt(4) + 1; 
		String messageTag = "checkit" + messageIdx;
		String message = getStringResourceByName(messageTag);
		TextView txtMessage = (TextView) findViewById(R.id.share_txtMessage);
		txtMessage.setText(message);
		
		//hide new printing button for API < 19
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
		    ImageButton btnPrint = (ImageButton) findViewById(R.id.share_btnPrint);
		    btnPrint.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Looks up a string resource by name at runtime in this app's package, so the message can be
	 * chosen by a computed tag instead of a fixed R.string id.
	 */
	private String getStringResourceByName(String aString)
	{
	  String packageName = getPackageName();
	  int resId = getResources().getIdentifier(aString, "string", packageName);
	  return getString(resId);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// no options menu on this screen
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed here with no action; every other item falls through to the
		// default handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Setting m_movingOn before finish keeps onPause from stopping the looper, so leaving by this
	 * button lets the sound keep playing.
	 */
	public void btnBackPressed(View v) {
		SoundHelper.playRandomSound(this, "click", 5);
		m_movingOn = true;
		finish();
	}
	
	public void btnSaveToGalleryPressed(View v) {
		ImageView imgScreen = (ImageView) findViewById(R.id.share_imgScreen);
		TextView txtMessage = (TextView) findViewById(R.id.share_txtMessage);		
		// The cast relies on the ImageView holding a BitmapDrawable, as set in onCreate; the
		// message text becomes the gallery entry's description.
		BitmapDrawable bmp = (BitmapDrawable)imgScreen.getDrawable();
		ImageHelper.insertImageToGallery(getContentResolver(), bmp.getBitmap(),
				"my creature", txtMessage.getText().toString());
		Toast.makeText(this, "Saved to gallery", Toast.LENGTH_SHORT).show();
	}
	
	public void btnPrintPressed(View v) {
		PrintHelper photoPrinter = new PrintHelper(this);
		// Fits the whole bitmap onto a landscape page; the button that triggers this is hidden
		// below KITKAT in onCreate.
		photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
		photoPrinter.setOrientation(PrintHelper.ORIENTATION_LANDSCAPE);
		ImageView imgScreen = (ImageView) findViewById(R.id.share_imgScreen);
		photoPrinter.printBitmap("my_creature",
				((BitmapDrawable)imgScreen.getDrawable()).getBitmap());
	}
	
	public void btnEmailPressed(View v) {
		ImageView imgScreen = (ImageView) findViewById(R.id.share_imgScreen);
		TextView txtMessage = (TextView) findViewById(R.id.share_txtMessage);
		BitmapDrawable bmp = (BitmapDrawable)imgScreen.getDrawable();
		// Each press inserts a new copy into the gallery; the returned string is parsed into the
		// URI attached through EXTRA_STREAM.
		String bmpUrl = ImageHelper.insertImageToGallery(getContentResolver(), bmp.getBitmap(),
				"my creature", txtMessage.getText().toString());

		Uri screenshotUri = Uri.parse(bmpUrl);

		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL  , new String[]{});
		// The current message becomes the email subject, and EXTRA_EMAIL holds an empty recipient
		// array so the user fills in the address.
		i.putExtra(Intent.EXTRA_SUBJECT, "" + txtMessage.getText());
		i.putExtra(Intent.EXTRA_STREAM, screenshotUri);
		i.setType("image/png");
		i.putExtra(Intent.EXTRA_TEXT   , "");

		try {
			Toast.makeText(this, "Gathering sharers...", Toast.LENGTH_SHORT).show();
			// A chooser lets the user pick any app that accepts the intent; if none can be
			// started, ActivityNotFoundException is caught and reported with a toast.
			this.startActivity(Intent.createChooser(i, "Share..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void btnFacebookPressed(View v) {
		ImageView imgScreen = (ImageView) findViewById(R.id.share_imgScreen);
		TextView txtMessage = (TextView) findViewById(R.id.share_txtMessage);
		BitmapDrawable bmp = (BitmapDrawable)imgScreen.getDrawable();
		String bmpUrl = ImageHelper.insertImageToGallery(getContentResolver(), bmp.getBitmap(),
				"my creature", txtMessage.getText().toString());

		Uri screenshotUri = Uri.parse(bmpUrl);

		Intent i = new Intent(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_STREAM, screenshotUri);
		i.setType("image/png");
		// Unlike the email handler, this puts the message in the body text rather than the
		// subject.
		i.putExtra(Intent.EXTRA_TEXT   , "" + txtMessage.getText());

		try {
			Toast.makeText(this, "Gathering sharers...", Toast.LENGTH_SHORT).show();
			this.startActivity(Intent.createChooser(i, "Share..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "There are no sharing clients installed.", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override 
	public void onResume(){
	    super.onResume();
	    // Cleared on every return to the screen, so a later pause caused by anything other than
	    // the back button stops the looper.
	    m_movingOn = false;
	}
	
	@Override
	public void onPause(){
		if (!m_movingOn)
			SoundHelper.stopLooper();
	    super.onPause();
	}

}
