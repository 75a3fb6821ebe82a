/*
 * Runs a command on a guard thread that relaunches it each time it exits, so callers hold one
 * long-lived Process. start() blocks on a semaphore until the first launch succeeds or fails, and
 * rethrows a launch IOException. The fields are volatile because the guard thread and caller
 * threads share them.
 */
package com.alrilor.android;

import android.os.SystemClock;

import com.alrilor.android.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * A process wrapper that restarts the process whenever it exits, until it is destroyed
 * or the process exits too fast.
 */
public class GuardedProcess extends Process {
	private static Logger logger = Logger.getLogger(GuardedProcess.class);
	private final List<String> cmd;
	private volatile Thread guardThread;
	/**
	 * Once true, the loop stops relaunching. It is set by destroy(), a launch failure, a too-fast
	 * exit or an interrupt.
	 */
	private volatile boolean isDestroyed;
	private volatile Process process;

	public GuardedProcess(List<String> cmd) {
		this.cmd = cmd;
	}


	/**
	 * Requires start() to have run first, since the guard thread is null before that. The flag is
	 * set before the child is killed so the loop does not relaunch it.
	 */
	@Override
	public void destroy() {
		setDestroyed(true);
		guardThread().interrupt();
		if (process() != null) process().destroy();

		try {
			this.guardThread().join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The child's exit value and streams are not exposed, so these four methods throw.
	 * redirectErrorStream merges the child's error output into its normal output.
	 */
	@Override
	public int exitValue() {
		throw new UnsupportedOperationException();
	}


	@Override
	public InputStream getErrorStream() {
		throw new UnsupportedOperationException();
	}


	@Override
	public InputStream getInputStream() {
		throw new UnsupportedOperationException();
	}


	@Override
	public OutputStream getOutputStream() {
		throw new UnsupportedOperationException();
	}


	private Thread guardThread() {
		return guardThread;
	}


	private void setGuardThread(Thread guardThread) {
		this.guardThread = guardThread;
	}


	private boolean isDestroyed() {
		return isDestroyed;
	}


	private void setDestroyed(boolean isDestroyed) {
		this.isDestroyed = isDestroyed;
	}


	private Process process() {
		return process;
	}


	private void setProcess(Process process) {
		this.process = process;
	}


	public GuardedProcess start(final GuardedProcessCallback callback) throws InterruptedException, IOException {
		// The permit is taken here, so the second acquire below blocks until the guard thread
		// releases it: either after the first launch and callback, or in finally on failure.
		final Semaphore semaphore = new Semaphore(1);
		final IOException[] launchError = new IOException[1];
		semaphore.acquire();

		StringBuilder builder = new StringBuilder();
		for (String s : this.cmd) {
			builder.append(s).append(" ");
		}
		final String commandString = builder.toString();

		setGuardThread(new Thread(new Runnable() {
			@Override
			public final void run() {
				while (!(isDestroyed())) {
					logger.i("start process: " + commandString);
					final long startTime = SystemClock.elapsedRealtime();

					ProcessBuilder processBuilder = new ProcessBuilder(cmd).directory(AlriLorApplication.getCurrentApplication().getExecutableDirectoryFile());

					Process proc = null;

					try {
						try {
							proc = processBuilder.redirectErrorStream(true).start();
						} catch (IOException e) {
							logger.e(e);
							launchError[0] = e;
							setDestroyed(true);
							continue;// nothing to guard; finally still releases start()
						}

						setProcess(proc);

						if (callback != null) {
							// Runs on the guard thread after every launch, restarts included. On
							// the first launch it runs before start() returns.
							callback.guardedProcessCallback();
						}

						semaphore.release();

						process().waitFor();
						synchronized (this) {
							// Example: a child launched at 5000 ms that exits at 5600 ms gives
							// diff 600, below 1000, so guarding stops. Exiting at 7000 ms gives
							// 2000, and the loop relaunches.
							final long stopTime = SystemClock.elapsedRealtime();
							final long diff = stopTime - startTime;
							// stop guarding if the process exited within a second
							if (diff < 1000L) {
								logger.w("process exit too fast, stop guard: " + commandString);
								setDestroyed(true);
							}
						}
					} catch (InterruptedException e) {
						// An interrupt from destroy() ends waitFor here, so the child is killed
						// and the loop exits.
						logger.e("thread interrupt, destroy process: " + cmd, e);
						if (proc != null) {
							proc.destroy();
							setDestroyed(true);
						}
					} finally {
						semaphore.release();
					}
				}
			}
		}, "GuardThread-" + cmd.get(0)));
		guardThread().start();
		semaphore.acquire();//wait for started.
		if (launchError[0] != null) throw launchError[0];
		return this;
	}

	@Override
	public int waitFor() throws InterruptedException {
		// Always returns 0 once the guard thread ends, whatever code the last child exited with.
		guardThread().join();
		return 0;
	}

	public interface GuardedProcessCallback {
		void guardedProcessCallback();
	}
}
