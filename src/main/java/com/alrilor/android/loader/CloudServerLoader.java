package com.alrilor.android.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alrilor.android.model.CloudServerDto;
import com.alrilor.android.persistence.CloudServerDataSource;
import com.alrilor.android.util.Logger;

import java.util.List;

/**
 * Loads the single cloud server whose localId equals serverId.
 */
public class CloudServerLoader extends GLAsyncTaskLoader<CloudServerDto>{

	private String serverId;
	private static Logger logger = Logger.getLogger(CloudServersLoader.class);
	
	public CloudServerLoader(Context context, String serverId) {
		super(context);
		this.serverId = serverId;
	}

	@Override
	public CloudServerDto loadInBackground() {
		CloudServerDto server = null;
		List<CloudServerDto> list = CloudServerDataSource.getInstance().getByColumn("localId", serverId);
		// A null or empty lookup yields null. When several rows match, only the first one is used.
		if (list != null && list.size() > 0) {
			server = list.get(0);
		}
		final CloudServerDto server2 = server;
		// The result is posted to the main thread in addition to being returned to the loader.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				deliverResult(server2);
			}
		});
		return server;
	}

}
