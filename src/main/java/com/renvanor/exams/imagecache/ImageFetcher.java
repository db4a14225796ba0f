/*
 * loadImage shows a cached bitmap at once, or else a loading image, and then calls loadBitmap.
 * loadBitmap downloads on a pool thread and, back on the UI thread, stores the result in the cache
 * before running the caller's callback. addImageCache must be called first: without a cache
 * nothing is ever found, and downloads are dropped without a callback. setPauseWork holds new
 * downloads before they start, and setExitTasksEarly makes pending ones give up.
 */
package com.renvanor.exams.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.renvanor.exams.apiengine.RESTClient;

/**
 * Loads images by URL: from the memory cache, else downloaded in the background through
 * RESTClient.image, scaled down to the image size and cached.
 */
public class ImageFetcher {

	private Context mContext;
	/**
	 * The widest a loaded bitmap may be; wider ones are scaled down to this width.
	 */
	private int mImageSize;
	private int mLoadingImage;
	private ImageCache mImageCache;
	private boolean mExitTasksEarly = false;
	/**
	 * Guarded by mPauseWorkLock; background tasks wait on that lock while this is true.
	 */
	private boolean mPauseWork = false;
	private final Object mPauseWorkLock = new Object();

	public ImageFetcher(Context context, int imageSize) {
		mContext = context;
		mImageSize = imageSize;
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = ImageCache.getInstance(cacheParams);
	}

	public Bitmap getBitmapFromCache(String url) {
		return mImageCache == null ? null : mImageCache.getBitmap(url);
	}

	public void loadImage(final String url, final ImageView imageView) {
		Bitmap bitmap = getBitmapFromCache(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(mLoadingImage);
		// The tag records which URL this view now wants, and the callback checks it before showing
		// the result.
		imageView.setTag(url);
		loadBitmap(url, new Runnable() {
			@Override
			public void run() {
				// a recycled row may show another image by now
				if (url.equals(imageView.getTag())) {
					imageView.setImageBitmap(getBitmapFromCache(url));
				}
			}
		});
	}

	/**
	 * Downloads the image into the cache, then runs onLoaded on the UI thread.
	 */
	public void loadBitmap(final String url, final Runnable onLoaded) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				synchronized (mPauseWorkLock) {
					// Rechecks the flag after every wake-up, and stops waiting once the task is
					// cancelled.
					while (mPauseWork && !isCancelled()) {
						try {
							mPauseWorkLock.wait();
						} catch (InterruptedException e) {
							// An interrupted wait gives up on this download.
							return null;
						}
					}
				}
				if (mExitTasksEarly) {
					return null;
				}
				Object result = new RESTClient().image(url, null);
				// Anything other than a Bitmap from RESTClient.image counts as a failed download.
				if (!(result instanceof Bitmap)) {
					return null;
				}
				Bitmap bitmap = (Bitmap) result;
				if (bitmap.getWidth() > mImageSize) {
					// Keeps the aspect ratio: a 1000×600 bitmap with image size 500 becomes
					// 500×300; the height is never below 1.
					int height = Math.max(1, bitmap.getHeight() * mImageSize / bitmap.getWidth());
					bitmap = Bitmap.createScaledBitmap(bitmap, mImageSize, height, true);
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// A failed download, a missing cache or an exit request skips both caching and the
				// callback, so the caller is never told.
				if (bitmap != null && mImageCache != null && !mExitTasksEarly) {
					mImageCache.addBitmap(url, bitmap);
					onLoaded.run();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!mPauseWork) {
				// notifyAll wakes every waiting task, and each one then rechecks mPauseWork
				// itself.
				mPauseWorkLock.notifyAll();
			}
		}
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		// Resumes paused work so that waiting tasks reach the exit check and return.
		setPauseWork(false);
	}

	/**
	 * The cache is kept in memory only, so there is nothing to write out.
	 */
	public void flushCache() {
	}

	public void closeCache() {
		if (mImageCache != null) {
			// Clears the shared memory cache, which also empties it for every other fetcher using
			// the same unique name.
			mImageCache.clear();
		}
	}
}
