/*
 * Bitmap and theme helpers: scaled decoding from resources or files, theme attribute lookup,
 * background setting across API levels, and freeing view trees. It also holds shared static state:
 * a lazily built filtering Paint and three cover drawables. loadThemeCovers fills the covers and
 * clearCovers nulls them, so the cover getters return null until loadThemeCovers has run.
 */
package com.syterel.compactcassetteplayer_tapedeck.theme;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.syterel.compactcassetteplayer_tapedeck.R;
import com.syterel.compactcassetteplayer_tapedeck.UserSettings;
import com.syterel.compactcassetteplayer_tapedeck.preferences.Theme;

public class ImageUtils {

	private static Drawable coverSong;
	private static Drawable coverAlbum;
	private static Drawable coverAlbumLarge;
	private static Paint paint;

	/**
	 * Decodes the resource at full size, then draws it stretched into a new ARGB_8888 bitmap of
	 * exactly newWidth by newHeight, so the aspect ratio is not kept; returns null if decoding
	 * fails.
	 */
	public static Bitmap decodeResourceScaled(Resources res, int sourceId, int newWidth, int newHeight) {

		Bitmap output = null;
		Bitmap input = BitmapFactory.decodeResource(res, sourceId);

		if (input != null) {

			output = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			canvas.drawBitmap(input, null, new Rect(0, 0, newWidth, newHeight), ImageUtils.getPaint());
			// Detaches the output from the canvas, then frees the full-size source, which is no
			// longer needed once drawn.
			canvas.setBitmap(null);
			input.recycle();
		}

		return output;
	}
	
	public static Bitmap decodeFileScaled(String path, int maxWidth, int maxHeight) {
				
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap output = null;		
		// The first pass reads only the dimensions; outWidth stays -1 when the file cannot be
		// decoded, and the method then returns null.
		options.inJustDecodeBounds = true;
		
		BitmapFactory.decodeFile(path, options);
						
		if(options.outWidth != -1)
		{				
			int width = options.outWidth;
			int height = options.outHeight;				
			boolean fitsAlready = (width <= maxWidth && height <= maxHeight);
			
			if(fitsAlready)
			{
				output = BitmapFactory.decodeFile(path);
			}
			else
			{
				// The sample size is the largest power of two not above the integer width ratio.
				// 4000 wide with maxWidth 1000 gives 4, and 3000 gives 2; a ratio under 2 gives 1
				// or 0, and both decode at full size.
				int scale = (int)Math.round(Math.pow(2, Math.floor(Math.log(width / maxWidth) / Math.log(2))));
				
				options.inJustDecodeBounds = false;
				options.inSampleSize = scale;
				options.inDither = true;
				output = BitmapFactory.decodeFile(path, options);
			}
		}
		
		return output;
	}		
	
	/**
	 * Created on first use and shared by all callers; after clearCovers drops it, the next call
	 * builds a new one.
	 */
	public static Paint getPaint() {

		if (paint == null) {

			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
		}

		return paint;
	}

	public static Drawable getCoverSong() {
		
		return coverSong;
	}

	public static Drawable getThemeDrawable(Resources.Theme theme, int attrResId) {

		TypedArray typedArray = theme.obtainStyledAttributes(new int[] { attrResId });
		Drawable drawable = typedArray.getDrawable(0);
		typedArray.recycle();		
		return drawable;
	}	
	
	/**
	 * Clears the old background first. The Beige theme then uses its theme drawable, while other
	 * themes decode the background image for the current orientation as RGB_565, at two bytes per
	 * pixel.
	 */
	public static void applyBackground(Activity activity, View view) {
		
		ImageUtils.clearBackground(view);
		
		if(UserSettings.getTheme() == Theme.Beige) {
			
			setBackgroundCompat(view, ImageUtils.getThemeDrawable(activity.getTheme(), R.attr.attrBackground));
			
		} else {				
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			int backgroundResId;
			
			// Landscape uses its own background image
			if (ScreenUtils.getOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE)
				backgroundResId = ImageUtils.getThemeResourceId(activity.getTheme(), R.attr.attrBackgroundLandscape);
			else
				backgroundResId = ImageUtils.getThemeResourceId(activity.getTheme(), R.attr.attrBackground);
								
			Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), backgroundResId, options);
			Drawable drawable = new BitmapDrawable(bitmap);
			setBackgroundCompat(view, drawable);
		}
	}
	
	public static void loadThemeCovers(Resources.Theme theme) {
		
		TypedArray typedArray = theme.obtainStyledAttributes(new int[] {
			R.attr.attrCoverSong,
			R.attr.attrCoverAlbum,
			R.attr.attrCoverAlbumLarge
		});
		coverSong = typedArray.getDrawable(0);
		coverAlbum = typedArray.getDrawable(1);
		coverAlbumLarge = typedArray.getDrawable(2);
		typedArray.recycle();
	}	
	
	public static Drawable getCoverAlbum() {

		return coverAlbum;
	}

	public static Drawable getCoverAlbumLarge() {

		return coverAlbumLarge;
	}
	
	/**
	 * Returns 0 when the attribute does not resolve to a resource.
	 */
	public static int getThemeResourceId(Resources.Theme theme, int attrResId) {

		TypedArray typedArray = theme.obtainStyledAttributes(new int[] { attrResId });
		int resId = typedArray.getResourceId(0, 0);
		typedArray.recycle();

		return resId;
	}

	/**
	 * Detaches the old drawable's callback so it stops referring to the view, then removes the
	 * background.
	 */
	public static void clearBackground(View view) {
		
		if(view.getBackground() != null) {
			view.getBackground().setCallback(null);
			setBackgroundCompat(view, null);
		} 
	}
	
	@SuppressWarnings("deprecation")
	public static void setBackgroundCompat(View view, Drawable drawable) {
		
		// setBackground exists only from API 16, so older versions use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			view.setBackgroundDrawable(drawable);
		else
			view.setBackground(drawable);
	}

	public static void recycleBitmap(Bitmap bitmap) {

		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}

	/**
	 * Works depth first: it detaches background callbacks, clears ImageView bitmaps, and empties
	 * each ViewGroup after its children are processed. Views of type AdapterView keep their
	 * children, because their removeAllViews throws UnsupportedOperationException.
	 */
	public static void releaseViewTree(View view) {		

		if (view.getBackground() != null)
			view.getBackground().setCallback(null);
		
		if (view instanceof ImageView) {			

			((ImageView) view).setImageBitmap(null);

		} else if (view instanceof ViewGroup) {
			
			ViewGroup vg = (ViewGroup) view;
			int childCount = vg.getChildCount();
			
			for (int i = 0; i < childCount; i++)
				releaseViewTree(vg.getChildAt(i));
			
			// Adapter views manage their own children
			if(!(view instanceof AdapterView))				
				vg.removeAllViews();
		}
	}
	
	public static void clearCovers() {
		
		coverSong = null;
		coverAlbum = null;
		coverAlbumLarge = null;
		paint = null;
	}	
}
