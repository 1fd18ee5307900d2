/*
 * Loads bitmaps: it decodes an image from the app's assets, and it puts a cropped version of a
 * picture, loaded by path, into an ImageView.
 */
package com.elvitor.dbase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class ImageLoadHelper {

	public static Bitmap getImageFromAssetsFile(Context context, String assetPath) {
		InputStream stream = null;
		try {
			stream = context.getAssets().open(assetPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A failed open leaves the stream null, and the method returns null instead of throwing.
		if (stream == null) {
			return null;
		}
		Bitmap image = BitmapFactory.decodeStream(stream);
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	public static void displayRoundAvatar(String path, ImageView iv) {
		Bitmap image = PicturesChamfer.getPicture(path);
		// If no picture can be loaded, the ImageView keeps whatever image it had.
		if (image != null) {
			iv.setImageBitmap(PicturesChamfer.getCroppedBitmap(image));
		}
	}
}
