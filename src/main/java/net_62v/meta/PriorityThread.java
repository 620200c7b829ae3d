/*
 * A Thread that calls Process.setThreadPriority at the start of run, which affects the calling
 * thread, and then runs the given Runnable.
 */
package net_62v.meta;

import android.os.Process;

public final class PriorityThread extends Thread {

    public final int priority;

    public PriorityThread(Runnable runnable, String name, int priority) {
        super(runnable, name);
        this.priority = priority;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(priority);
        super.run();
    }
}
