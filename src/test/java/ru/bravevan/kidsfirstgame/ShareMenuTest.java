/*
 * Runs ShareMenu with a printer shadow in place of the system print service, and with a PNG
 * written to the cache directory as the picture to share. Without an image extra the screen shows
 * its default drawable. With one, it loads that file and picks one of four messages. Each button
 * is then checked for its hand-off: a gallery insert, a print call, and email and share choosers
 * that carry the picture and the message.
 */
package ru.bravevan.kidsfirstgame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = ShareMenuTest.ShadowPrinter.class)
public class ShareMenuTest extends AppTest {

	/** The host has no printer: this records what is sent to one. */
	@Implements(PrintManager.class)
	public static class ShadowPrinter {
		/**
		 * Static, so the test can read it after the click; it holds the adapter from the last
		 * print call.
		 */
		static PrintDocumentAdapter printed;
		
		@Implementation
		protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
			printed = documentAdapter;
			return null;
		}
	}

	@Test
	public void showsThePictureAndSavesPrintsEmailsAndSharesIt() throws Exception {
		ShareMenu monster = start(ShareMenu.class, new Intent());
		assertEquals(R.drawable.default_monster, shadowOf(((ImageView) monster.findViewById(R.id.share_imgScreen)).getDrawable()).getCreatedFromResId());
		
		// A 40 by 30 picture, so its width tells it apart from the default drawable on screen.
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		File file = new File(monster.getCacheDir(), "picture.png");
		FileOutputStream png = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		// The extra is a file path, which ShareMenu reads back.
		ShareMenu share = start(ShareMenu.class, new Intent().putExtra("image", file.getPath()));
		Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_imgScreen)).getDrawable()).getBitmap();
		assertEquals(40, shown.getWidth());
		String message = ((TextView) share.findViewById(R.id.share_txtMessage)).getText().toString();
		// The message must be one of the four checkit strings.
		assertTrue(Arrays.asList(share.getString(R.string.checkit1), share.getString(R.string.checkit2),
				share.getString(R.string.checkit3), share.getString(R.string.checkit4)).contains(message));
		
		share.findViewById(R.id.share_btnSave).performClick();
		ShadowContentResolver resolver = shadowOf(share.getContentResolver());
		// Save makes exactly one insert through the content resolver.
		assertEquals(1, resolver.getInsertStatements().size());
		
		share.findViewById(R.id.share_btnPrint).performClick();
		assertNotNull(ShadowPrinter.printed);
		
		share.findViewById(R.id.share_btnEmail).performClick();
		// Both email and share start a chooser, and the intent inside it carries the picture as a
		// stream.
		Intent email = nextStarted(share).getParcelableExtra(Intent.EXTRA_INTENT);
		assertNotNull(email.getParcelableExtra(Intent.EXTRA_STREAM));
		// The email uses the shown message as its subject, while the share intent carries it as
		// text.
		assertEquals(message, email.getStringExtra(Intent.EXTRA_SUBJECT));
		
		share.findViewById(R.id.share_btnShare).performClick();
		Intent send = nextStarted(share).getParcelableExtra(Intent.EXTRA_INTENT);
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(message, send.getStringExtra(Intent.EXTRA_TEXT));
	}

}
