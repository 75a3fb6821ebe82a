/*
 * Loads one user's rules off the main thread and posts the list to the main thread, picking all,
 * domain or IP rules by the type code given at construction. Through its base class it registers
 * on the EventBus when started, and content changes reload it after the base debounce. Its only
 * subscriber method is empty, so a removal event triggers nothing.
 */
package com.alrilor.android.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alrilor.android.loader.event.CloudServerRemovedEvent;
import com.alrilor.android.model.RuleDto;
import com.alrilor.android.persistence.RuleDataSource;
import com.alrilor.android.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class RuleLoader extends AAsynctaskLoaderWithEventBus<List<RuleDto>>{
	/**
	 * Pass one of these as type; any other value returns an empty list and posts nothing.
	 */
	public static final int LOADER_RULES_TYPE_ALL = 1;
	public static final int LOADER_RULES_TYPE_DOMAINS = 2;
	public static final int LOADER_RULES_TYPE_IPS = 3;

	private String userId;
	private int type;
	private static Logger logger = Logger.getLogger(RuleLoader.class);
	
	public RuleLoader(Context context, String userId, int type) {
		super(context);
		this.userId = userId;
		this.type = type;
	}

	@Override
	public List<RuleDto> loadInBackground() {
		RuleDataSource ds = RuleDataSource.getInstance();
		logger.i("RuleDataSource loadInBackground:" + userId);

		// A null user returns an empty list before any query, with no posted delivery.
		if (userId == null) {
			return new ArrayList<RuleDto>();
		}
		List<RuleDto> result = new ArrayList<RuleDto>();
		if (type == LOADER_RULES_TYPE_ALL) {
			final List<RuleDto> names = ds.getAllUserRules(userId);
			result = names;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					deliverResult(names);
				}
			});
		} else if (type == LOADER_RULES_TYPE_DOMAINS) {
			final List<RuleDto> names = ds.getAllUserDomainRules(userId);
			result = names;
			logger.i("RuleDataSource loadInBackground names:" + names.size());
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					deliverResult(names);
				}
			});
			
		} else if (type == LOADER_RULES_TYPE_IPS) {
			final List<RuleDto> names = ds.getAllUserIpRules(userId);
			result = names;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					deliverResult(names);
				}
			});		}
		// The returned list holds the same rules as the deliverResult posted above,
		// or is empty for an unknown type.
		return result;
	}

	@Subscribe
	public void serverRemoved(CloudServerRemovedEvent event) {
	}
}
