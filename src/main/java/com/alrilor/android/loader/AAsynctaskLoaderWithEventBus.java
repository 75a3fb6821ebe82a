/*
 * A base loader that subscribes itself to the default EventBus when loading starts, unsubscribes
 * on reset, and turns each content-change notice into a reload 200 ms later. Each notice cancels
 * the pending timer and starts a new one, so a burst of notices yields one forceLoad, which the
 * timer thread posts to the main looper. After eleven reschedules without a timer firing, further
 * notices are only logged until the pending timer runs and clears the count.
 */
package com.alrilor.android.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alrilor.android.util.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public abstract class AAsynctaskLoaderWithEventBus<D> extends GLAsyncTaskLoader<D> {
 
	protected final D getStoredData() {
        return (D) mData;
    }

    protected void registerEventBus() {
        EventBus.getDefault().register(this);
    }

	private static final int SYNC_DEBOUNCE_TIME_MILISECONDS = 200;
	private int mDebounceCount = 0;
    /**
     * Replaced on every reschedule because a cancelled java.util.Timer accepts no new tasks.
     */
    private Timer mDebounceTimer = new Timer();
    private static final int maxCount = 10;
	private static Logger logger = Logger.getLogger(AAsynctaskLoaderWithEventBus.class);
    
    
	public AAsynctaskLoaderWithEventBus(Context context) {
		super(context);
	}

	@Override
	public final void onReset() {
		super.onReset();
        EventBus.getDefault().unregister(this);
	}

	@Override
    public void onContentChanged() {
        startOnContentChangedDebounced();
    }

  @Override
    public final void onStartLoading() {
        super.onStartLoading();
        if (!EventBus.getDefault().isRegistered(this)) {
            registerEventBus();
        }
    }

    public void startOnContentChangedDebounced() {
            synchronized (this) {
                if (mDebounceCount > maxCount) {
                    logger.i( "DEBOUNCE stop debouncing");
                } else {
                    mDebounceCount++;
                    mDebounceTimer.cancel();
                    mDebounceTimer = new Timer();

                    Calendar cal = new GregorianCalendar();
                    cal.setTime(new Date());
                    cal.add(Calendar.MILLISECOND, SYNC_DEBOUNCE_TIME_MILISECONDS);

                    mDebounceTimer.schedule(new TimerTask() {

                        public void run() {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    forceLoad();
                                }
                            });
                            mDebounceCount = 0;
                        }
                    }, cal.getTime());
                }
            }
        }

}
