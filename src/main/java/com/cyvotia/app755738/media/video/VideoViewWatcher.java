/*
 * A daemon thread that polls a VideoView and reports playback position and buffer level to a
 * subclass, but only when a value has changed. Each loop iteration reads the player, calls
 * onPositionChange and onBufferChange on this watcher thread, then waits sleepTime ms. While
 * paused it waits with no timeout until unpause or finish wakes it. The position is a fraction of
 * the duration read once in the constructor.
 */
package com.cyvotia.app755738.media.video;

import android.widget.VideoView;

public abstract class VideoViewWatcher extends Thread {

    // True from construction, so a finish before the thread runs is not undone.
    private boolean running = true;
    /**
     * Milliseconds between polls while not paused; it is read on every iteration, so a change
     * applies from the next wait.
     */
    private long sleepTime = 500;
    /**
     * Duration captured once at construction and used as the divisor for position fractions, e.g.
     * position 15000 over length 60000 gives 0.25.
     */
    private int length;
    private VideoView videoView;
    /**
     * -1 never matches a real position, so the first position seen while playing is always
     * reported; reset() sets it back.
     */
    private int lastPosition = -1;
    /**
     * Same sentinel for the buffer, so the first poll always reports the buffer level.
     */
    private int lastBuffer = -1;
    private boolean paused = false;

    public VideoViewWatcher(final VideoView videoView) {
        this.videoView = videoView;
        this.length = videoView.getDuration();
        this.setDaemon(true);
    }

    
    @Override
    public void run() {
        while (this.running) {
            // Position is only sampled while playing, but the buffer is sampled on every
            // iteration, paused or not.
            if (videoView.isPlaying()) {
            	int current = videoView.getCurrentPosition();
                if (this.lastPosition != current) {
                    onPositionChange((float)current / (float)this.length);
                    this.lastPosition = current;
                }
            }
            int currentBuffer = videoView.getBufferPercentage();
            if (lastBuffer != currentBuffer){
            	onBufferChange(currentBuffer);
            	lastBuffer = currentBuffer;
            }

            // The lock is needed to call wait. Rechecking running inside it means a finish() that
            // ran before this block skips the wait, and one that runs during the wait wakes it
            // through notifyAll.
            synchronized (this) {
                if (this.running){
                    try {
                        if (paused){
                            // Blocks with no timeout until unpause() or finish() calls notifyAll.
                            wait();
                        } else {
                            wait(this.sleepTime);
                        }
                    } catch (final InterruptedException ex) {
                    }
                }
            }
        }
    }
    
    /**
     * Takes effect at the next wait, so the current iteration still reports. No notify is needed
     * because pausing only lengthens the next wait.
     */
    public void pause() {
        this.paused = true;
    }

    public synchronized void unpause() {
        this.paused = false;
        this.notifyAll();
    }

    /**
     * Forces the next playing poll to report the position even if it equals the last one reported.
     */
    public void reset() {
        this.lastPosition = -1;
    }

    /**
     * notifyAll wakes a waiting loop so it exits right away instead of after sleepTime or, when
     * paused, never.
     */
    public final synchronized void finish() {
        this.running = false;
        this.notifyAll();
    }
    
    /**
     * Receives position over duration, e.g. 0.25, on the watcher thread.
     */
    public abstract void onPositionChange(final float percentage);

    /**
     * Receives the VideoView buffer percentage (0 to 100) widened to float, e.g. 40.0, on the
     * watcher thread.
     */
    public abstract void onBufferChange(final float percentage);

    public final long getSleepTime() {
        return this.sleepTime;
    }

    public final void setSleepTime(final long sleepTime) {
    	this.sleepTime = sleepTime;
    }
    
}
