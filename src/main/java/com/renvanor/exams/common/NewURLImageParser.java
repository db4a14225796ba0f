/*
 * Html.fromHtml calls getDrawable once per image source. It returns a wrapper at once: filled from
 * the cache if the bitmap is there, else empty and zero-sized until loadBitmap finishes. The
 * download callback then fills that same wrapper and sets the TextView's text again, so the layout
 * measures the new size.
 */
package com.renvanor.exams.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.renvanor.exams.imagecache.ImageFetcher;

/**
 * Html.ImageGetter for the images in question and tutorial text: each source is loaded through the
 * ImageFetcher's cache, and the TextView's text is set again when it arrives.
 */
public class NewURLImageParser implements Html.ImageGetter {

	private TextView mTextView;
	private Context mContext;
	private ImageFetcher mImageFetcher;

	public NewURLImageParser(TextView textView, Context context, ImageFetcher imageFetcher) {
		mTextView = textView;
		mContext = context;
		mImageFetcher = imageFetcher;
	}

	@Override
	public Drawable getDrawable(final String source) {
		// The same wrapper is returned now and filled later, which is why the callback keeps a
		// reference to it.
		final URLDrawable urlDrawable = new URLDrawable();
		Bitmap bitmap = mImageFetcher.getBitmapFromCache(source);
		if (bitmap != null) {
			urlDrawable.setImage(bitmap);
		} else {
			mImageFetcher.loadBitmap(source, new Runnable() {
				@Override
				public void run() {
					urlDrawable.setImage(mImageFetcher.getBitmapFromCache(source));
					// Setting the same text again makes the view lay out afresh with the image's
					// new bounds.
					mTextView.setText(mTextView.getText());
				}
			});
		}
		return urlDrawable;
	}

	private class URLDrawable extends BitmapDrawable {
		private Drawable mDrawable;

		void setImage(Bitmap bitmap) {
			mDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
			mDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			// The text layout sizes the image span from the wrapper's own bounds, so they are
			// copied from the bitmap's size.
			setBounds(mDrawable.getBounds());
		}

		@Override
		public void draw(Canvas canvas) {
			// Draws nothing until an image has been set.
			if (mDrawable != null) {
				mDrawable.draw(canvas);
			}
		}
	}
}
