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

/**
 * Loads one user's rules: all rules, domain rules only or IP rules only, chosen by type.
 */
public class RuleLoader extends AAsynctaskLoaderWithEventBus<List<RuleDto>>{
	/**
	 * Pass one of these as the constructor's type argument. Any other value posts no result.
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

		if (userId == null) {
			new ArrayList<RuleDto>();
		}
		if (type == LOADER_RULES_TYPE_ALL) {
			final List<RuleDto> names = ds.getAllUserRules(userId);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					deliverResult(names);
				}
			});
		} else if (type == LOADER_RULES_TYPE_DOMAINS) {
			final List<RuleDto> names = ds.getAllUserDomainRules(userId);
			logger.i("RuleDataSource loadInBackground names:" + names.size());
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					deliverResult(names);
				}
			});
			
		} else if (type == LOADER_RULES_TYPE_IPS) {
			final List<RuleDto> names = ds.getAllUserIpRules(userId);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					deliverResult(names);
				}
			});		}
		// The returned list is always empty. The rules reach the loader only through the
		// deliverResult posted above.
		return new ArrayList<RuleDto>();
	}

	@Subscribe
	public void serverRemoved(CloudServerRemovedEvent event) {
	}
}
