/*
 * Records app sessions and sends them from a background thread. doOnCreate restores a persisted
 * SessionQueue, sets up a URL transport and starts a daemon Sender. The first time no NewDownload
 * record is found, it saves one and queues it. Each onStart may queue an OPEN session and then
 * wakes the sender. The sender drains the queue and deletes a session's local record once the
 * transport reports a successful send. The queue and transport fields are read by both the calling
 * thread and the sender.
 */
package com.cyvotia.app755738.systems;

import android.content.Context;

import com.cyvotia.app755738.error.ErrorHandler;
import com.cyvotia.app755738.session.ISessionTransport;
import com.cyvotia.app755738.session.NewDownload;
import com.cyvotia.app755738.session.Session;
import com.cyvotia.app755738.session.SessionQueue;
import com.cyvotia.app755738.session.SessionType;
import com.cyvotia.app755738.session.transport.UrlSessionTransport;

public class SessionSystem extends BaseSystem {
   
   
   private ISessionTransport transport;
   private SessionQueue queue;
   private Sender sender = null;
   
   /**
    * -1 means no session recorded yet, so the first onSessionStart always passes the 10-second
    * check.
    */
   private long lastTime = -1;

   public final ISessionTransport getTransport() {
      return transport;
   }

   public final void setTransport(ISessionTransport transport) {
      this.transport = transport;
   }
   
   /**
    * Does nothing until doOnCreate has built the queue.
    */
   public final void clear(Context context) {
      if (queue != null) {
         queue.destroy(context);
      }
   }
   
   @Override
   protected synchronized boolean doOnCreate(Context context) throws Exception {
      queue = new SessionQueue();
      queue.restore(context);
      UrlSessionTransport trans = new UrlSessionTransport();
      trans.init(context);
      transport = trans;
      if (sender != null) {
         sender.finish();
      }
      sender = new Sender(context);
      // As a daemon thread, the sender does not keep the JVM alive by itself.
      sender.setDaemon(true);
      sender.start();
      NewDownload newUserSession = new NewDownload();
      if (!newUserSession.exists(context)) {
         newUserSession.save(context);
         queue.enqueue(newUserSession);
         // The sender may already be waiting on an empty queue, so it must be woken to see the new
         // entry.
         sender.wake();
      }
      return true;
   }
   
   @Override
   public void onStart(Context context) throws Exception {
      super.onStart(context);
      onSessionStart(context);
   }
   
   @Override
   protected void doOnDestroy(Context context) throws Exception {
      if (sender != null) {
         sender.finish();
         sender = null;
      }
   }
   
   public void onSessionStart(Context context) throws Exception {
      long time = System.currentTimeMillis();
      // a new session is recorded only if more than 10 seconds passed since the last one
      if (time - lastTime > 10000L) {
    	  // lastTime moves only when a session is recorded. Starts at 0 s, 6 s and 12 s record at
    	  // 0 and 12, because 12 - 0 = 12 > 10, and skip 6.
    	  lastTime = time;
    	  Session currentSession = new Session(SessionType.OPEN);
    	  currentSession.start();
    	  // Saved locally before queuing; the sender deletes this record only after a successful
    	  // send.
    	  currentSession.save(context);
    	  queue.enqueue(currentSession);
      }
      // Wakes the sender even when no new session was queued.
      sender.wake();
   }
   
   public int getSessionQueueSize() {
     // queue is null until doOnCreate runs.
     return queue.size();
   }
   
   public final boolean isRunning() {
      // True while a sender exists and finish has not been called on it; it does not show whether
      // the thread has started.
      return sender != null && sender.running;
   }
   
   /**
    * Reads the outer queue and transport fields directly, so a transport set later with
    * setTransport applies to sessions sent after that.
    */
   private final class Sender extends Thread {
      
      // True from construction, so a finish before the thread runs is not undone.
      private boolean running = true;
      private Context context;
      
      public Sender(Context context) {
         super("Session Sender");
         this.context = context;
      }
      
      @Override
      public void run() {
         while (running) {
            while (!queue.isEmpty() && running) {
               Session session = queue.dequeue();
               // Every dequeued session leaves the in-memory queue whether or not it is sent. If
               // send returns false or throws, its local record is kept but it is not requeued
               // here.
               if (transport != null && session.shouldSend()) {
                  try {
                     LogSystem.getLogger().info("Recording session of type [" + session.getSessionType() + "] " + session.getStartTimeMS());
                     if (transport.send(context, session)) {
                        if (session.destroy(context)) {
                           LogSystem.getLogger().info("Destroyed local session record " + session.getStartTimeMS());
                        }
                     }
                  } catch (Exception e) {
                     ErrorHandler.handleSimpleWarning("Failed to record session", e);
                  }
               } else {
                  LogSystem.getLogger().error("No transport for session recording");
               }
            }
            // running and the queue are rechecked under the lock so a finish or wake called
            // before this point is not followed by an endless wait.
            synchronized (this) {
               if (running && queue.isEmpty()) {
                  try {
                     // wait releases the lock until wake or finish calls notifyAll. An interrupt
                     // just loops back to recheck running.
                     wait();
                  } catch (InterruptedException e) {
                  }
               }
            }
         }
      }
      
      public synchronized void finish() { 
         running = false;
         notifyAll();
      }
      
      /**
       * Holding the lock is needed for notifyAll. A wake while the sender is draining costs
       * nothing, since it rechecks the queue before waiting.
       */
      public synchronized void wake() {
         notifyAll();
      }
      
   }
   

   
}
