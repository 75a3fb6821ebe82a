/*
 * Base loader that keeps the last delivered result in mData and replays it when loading starts. It
 * loads again only if nothing is kept or the content changed meanwhile.
 */
package com.alrilor.android.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

public abstract class GLAsyncTaskLoader<T> extends AsyncTaskLoader<T> {

	protected Object mData;

	public GLAsyncTaskLoader(Context context) {
		super(context);
	}

	@Override
	public void deliverResult(T data) {
		if (isReset()) {
			// Loader was reset; drop the result
			return;
		}
		// The result is kept even while the loader is stopped, so the next onStartLoading replays
		// it without reloading.
		mData = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	public void onReset() {
		onStopLoading();
		if (mData != null) {
			mData = null;
		}
	}

	@Override
	public void onStartLoading() {
		if (mData != null) {
			deliverResult((T) mData);
		}
		if (takeContentChanged() || mData == null) {
			forceLoad();
		}
	}

	@Override
	public void onStopLoading() {
		super.onStopLoading();
		cancelLoad();
	}
}
