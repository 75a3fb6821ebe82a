package com.alrilor.android.activity;

/**
 * Callback for the email-sending countdown, called once per tick.
 */
public interface SendEmailTimerCallback {

	/**
	 * 寄送 email 計時器的每次跳動。
	 * 
	 * @param tickSecond
	 *            秒數。
	 * */
	public void sendEmailTimerTick(int tickSecond);
}
