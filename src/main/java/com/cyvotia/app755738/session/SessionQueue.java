package com.cyvotia.app755738.session;

import android.content.Context;

import com.cyvotia.app755738.error.ErrorHandler;
import com.cyvotia.app755738.systems.LogSystem;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Please note this queue is NOT thread-safe in the sense that
 * if you obtain a reference to the queue yourself and loop over it,
 * another thread may enqueue an item or perform an action that changes
 * the queue so there's no safety assurance because the current thread
 * doesn't hold a lock to the queue.
 */
public class SessionQueue {

    /**
     * Concurrent queue lets save and size iterate without the lock held by enqueue and dequeue.
     */
    private Queue<Session> sessions = new ConcurrentLinkedQueue<Session>();

    public final Queue<Session> getSessions() {
        return sessions;
    }

    public synchronized void enqueue(Session item) {
        sessions.add(item);
    }

    public synchronized Session dequeue() {
        return sessions.poll();
    }

    public final void save(Context ctx) {
        if (!sessions.isEmpty()) {
            // Each session saves on its own, so one failure is logged and the rest still save.
            for (Session session : sessions) {
                try {
                    session.save(ctx);
                } catch (Exception e) {
                    ErrorHandler.handleException(e);
                }
            }
        }
    }

    /**
     * Reloads every stored session file; called once, when the session system is created.
     */
    public final synchronized void restore(Context ctx) {
        File[] files = ctx.getFilesDir().listFiles(new SessionFileFilter());
        if (files != null) {
            for (File f : files) {
                try {
                    // The file name is passed as the persistable name, so the stored name is
                    // reused as is; the install record is rebuilt as a NewDownload.
                    Session s = f.getName().equals("session_download") ? new NewDownload() : new Session(f.getName());
                    LogSystem.getLogger().info("Restoring session from file [" + f.getName() + "]");
                    s.restore(ctx);
                    sessions.add(s);
                } catch (Exception e) {
                    ErrorHandler.handleException(e);
                }
            }
        }
    }

    public final void destroy(Context ctx) {
        final File dir = ctx.getFilesDir();
        if (dir != null) {
            final File[] files = dir.listFiles(new SessionFileFilter());
            if (files != null) {
                for (File f : files) {
                    // Deletes only the files, not the in-memory queue; the delete result is
                    // ignored.
                    f.delete();
                }
            }
        }
    }

    public final boolean isEmpty() {
        return sessions.isEmpty();
    }

    /**
     * Blindly returns size() of the thread safe queue which may or
     * may not be 100% accurate in a concurrent loop.
     * @return
     */
    public int size() {
        return sessions.size();
    }
}
