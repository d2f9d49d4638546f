package ru.bravevan.kidsfirstgame.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads pictures from assets and saves pictures to the gallery.
 */
public class ImageHelper {

	/**
	 * Returns null when the asset can't be read.
	 */
	public static Bitmap getBitmapFromAsset(Context context, String filePath) {
		try {
			InputStream stream = context.getAssets().open(filePath);
			Bitmap bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * The piece of a creature for barrel 1, 2 or 3:
	 * package_res/<packId>/<imageName>_<imageSetIndex>.png.
	 */
	public static Bitmap getPackBitmap(Context context, String packId, String imageName, int imageSetIndex) {
		return getBitmapFromAsset(context, "package_res/" + packId + "/" + imageName + "_" + imageSetIndex + ".png");
	}
	
	/**
	 * Returns the inserted image's content URI as a string, or null when it could not be saved.
	 */
	public static String insertImageToGallery(ContentResolver contentResolver, Bitmap bitmap, String title, String description) {
		return MediaStore.Images.Media.insertImage(contentResolver, bitmap, title, description);
	}
	
}
