package com.cyvotia.app755738.cache.async;

import com.cyvotia.app755738.error.ErrorHandler;
import com.cyvotia.app755738.event.ICallback;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;

/**
 * Runs load tasks one at a time on a daemon thread, blocking on each AsyncTask until it finishes.
 */
public final class CacheableLoadDataTaskQueue<T extends IAsyncCacheable<K>, C extends ICallback<T>, K extends Comparable<K>>{
	private volatile Runner runner;
	private AsyncCacheableLoadTask<T, K, C> asyncTask;
	private boolean running = false;
	private boolean dead = false;
	private ConcurrentLinkedQueue<CacheableLoadDataTask<T, C, K>> queue = new ConcurrentLinkedQueue<CacheableLoadDataTask<T, C, K>>();
	
	public final boolean enqueue(CacheableLoadDataTask<T, C, K> ref) {
		// Locks on runner, so enqueue before start throws a NullPointerException.
		synchronized (runner) {
			boolean status = queue.add(ref);
			runner.notifyAll();
			
			return status;
		}
	}
	
	public final void start() {
		// Stops any earlier runner first so that only one thread drains the queue.
		stop();
		
		runner = new Runner();
		runner.setDaemon(true);
		// Set before the thread runs, so a stop that follows at once is not missed.
		running = true;
		dead = false;
		runner.start();
	}
	
	public boolean isDead() {
		return dead;
	}
	
	public final void stop() {
		if (running) {		
			synchronized(runner) {
				running = false;
				cancelAll();
				runner.notifyAll();
			}
		}
	}
	
	public final void cancelLast() {
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}
	}
	
	public final void cancelAll() {
		queue.clear();
		
		cancelLast();
	}
	
	/**
	 * Waits on its own monitor, which is the same object enqueue and stop notify. A runner that a
	 * restart replaced stops at once, so only the current one drains the queue.
	 */
	private final class Runner extends Thread {
		public Runner() {
			super("CacheableLoadDataTaskQueue");
		}

		public void run() {
			while (running && runner == this) {
				while (!queue.isEmpty() && runner == this) {		
					CacheableLoadDataTask<T, C, K> task = queue.poll();
					
					asyncTask = new AsyncCacheableLoadTask<T, K, C>();
					asyncTask.execute(task);

					try {
						// Blocks this thread until the task completes, which keeps the loads
						// serial.
						asyncTask.get();
					} catch (InterruptedException e) {						
						// Ignore
					} catch (CancellationException e) {
						// Ignore
					} catch (ExecutionException e) {
						ErrorHandler.handleException(e);
					} catch (Exception e) {
						ErrorHandler.handleException(e);
					}
				}
				
				if (running) {					
					synchronized (this) {
						// Checked again under the lock so a stop or an enqueue is not missed
						// before wait().
						if (running && runner == this) {
							try {
								wait();
							} catch (InterruptedException e) {
								// Ignore
							}
						}
					}
				}
			}
			
			// The loop exits only after stop, and the dead flag then lets AsyncTTLCache restart
			// the queue; a replaced runner leaves it to the current one.
			if (runner == this) {
				dead = true;
			}
		}
	}		
}
