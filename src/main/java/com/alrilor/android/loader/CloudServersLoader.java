/*
 * Loads every stored cloud server off the main thread. When a server is added or removed on the
 * EventBus, it reloads through the base class's 200 ms debounce.
 */
package com.alrilor.android.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alrilor.android.loader.event.CloudServerAddedEvent;
import com.alrilor.android.loader.event.CloudServerRemovedEvent;
import com.alrilor.android.model.CloudServerDto;
import com.alrilor.android.persistence.CloudServerDataSource;
import com.alrilor.android.util.Logger;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class CloudServersLoader extends AAsynctaskLoaderWithEventBus<List<CloudServerDto>>{

	private static Logger logger = Logger.getLogger(CloudServersLoader.class);
	
	public CloudServersLoader(Context context) {
		super(context);
	}

	@Override
	public List<CloudServerDto> loadInBackground() {
		final List<CloudServerDto> servers = CloudServerDataSource.getInstance().getAll();
		// Posts the list to deliverResult on the main thread; AsyncTaskLoader also delivers the
		// returned list when the load completes.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				deliverResult(servers);
			}
		});
		return servers;
	}
	
	/**
	 * Both handlers run on the posting thread, which is the EventBus default. onContentChanged
	 * only schedules a timer, so any thread works.
	 */
	@Subscribe
	public void serverAdded(CloudServerAddedEvent event) {
		logger.i("CloudServersLoader serverAdded");
		onContentChanged();		
	}
	
	@Subscribe
	public void serverRemoved(CloudServerRemovedEvent event) {
		logger.i("CloudServersLoader serverRemoved");
		onContentChanged();		
	}


}
