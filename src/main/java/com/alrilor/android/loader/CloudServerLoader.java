package com.alrilor.android.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alrilor.android.model.CloudServerDto;
import com.alrilor.android.persistence.CloudServerDataSource;
import com.alrilor.android.util.Logger;

/**
 * Loads the single cloud server whose local id equals serverId.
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
		// serverId is the server's local id (CloudServerDto.getServerId): its online id, or the row
		// id of a server added by hand; nothing is written to the entity's localId column. An
		// unknown id yields null.
		CloudServerDto server = CloudServerDataSource.getInstance().getByLocalId(serverId);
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
