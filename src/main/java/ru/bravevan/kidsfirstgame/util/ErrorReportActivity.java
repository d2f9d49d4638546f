/*
 * Screen that shows an error message passed in its launching intent, copies it to the clipboard,
 * and lets the user send the text through a system chooser or close the screen. The message field
 * is looked up in onCreate and filled in onResume, so the text and clipboard are refreshed every
 * time the screen comes back to the foreground.
 */
package ru.bravevan.kidsfirstgame.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import ru.bravevan.kidsfirstgame.R;

public class ErrorReportActivity extends Activity {

	private EditText txtMessage;
	private Button btnClose;

	private String textToSet;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		System.out.println("creating errrep");
		
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_error_report);
				
			txtMessage = (EditText)findViewById(R.id.errrep_txtMessage);
			
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		
		// The launching intent must carry extras with an "error" string; with no extras at all
		// getExtras returns null and the next line throws.
		Intent intent=getIntent();
		Bundle extras=intent.getExtras();
		String errMsg = extras.getString("error");
		
		// Filling the field on every resume replaces any edits the user made before the screen
		// went to the background.
		txtMessage.setText(errMsg);
		
		// Gets a handle to the clipboard service.
		ClipboardManager clipboard = 
		        (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		// Sets the clipboard's text
		clipboard.setText(errMsg);
		
		StringBuilder sbAppDetails = new StringBuilder();
		sbAppDetails.append("Brand: " + android.os.Build.BRAND).append("; ");
		sbAppDetails.append("Device: " + android.os.Build.DEVICE).append("; ");
		sbAppDetails.append("Model: " + android.os.Build.MODEL).append("; ");
		sbAppDetails.append("Display: " + android.os.Build.DISPLAY);
		
		StringBuilder sbAppOS = new StringBuilder();
		sbAppOS.append("OS: " + android.os.Build.VERSION.CODENAME).append("; ");
		sbAppOS.append("SDK: " + android.os.Build.VERSION.SDK_INT).append("; ");
		sbAppOS.append("Release: " + android.os.Build.VERSION.RELEASE);
		
		btnClose = (Button)findViewById(R.id.errrep_btnClose);
	}
	
	/**
	 * Sends whatever the field holds now, so user edits to the message are included.
	 */
	public void btnSendPressed(View view) {
		
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, txtMessage.getText().toString());
		sendIntent.setType("text/plain");
		sendIntent = Intent.createChooser(sendIntent, "Как отправим?");
		 
		startActivity(sendIntent);

	}
	
	/**
	 * Ends this screen, returning to whatever launched it.
	 */
	public void btnClosePressed(View view) {
		this.finish();
	}
	

}
