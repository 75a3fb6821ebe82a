/*
 * Loads all ping hosts off the main thread, seeding the table first when it has no rows, and posts
 * the list to the main thread.
 */
package com.alrilor.android.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alrilor.android.model.PingHostDto;
import com.alrilor.android.persistence.PingHostDataSource;
import com.alrilor.android.util.Logger;

import java.util.List;

public class PingHostsLoader extends GLAsyncTaskLoader<List<PingHostDto>>{

	private static Logger logger = Logger.getLogger(PingHostsLoader.class);
	
	public PingHostsLoader(Context context) {
		super(context);
	}

	@Override
	public List<PingHostDto> loadInBackground() {
		// The first load seeds the table from the assets.
		if (PingHostDataSource.getInstance().getCountAll() == 0) {
			// Seeding runs on the same background thread before getAll, so getAll reads the table
			// after seeding; if the table is still empty, the next load seeds again.
			PingHostDataSource.setupSpeedTestServerDB(getContext());
		}
		final List<PingHostDto> hosts = PingHostDataSource.getInstance().getAll();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				deliverResult(hosts);
			}
		});
		return hosts;
	}
}
