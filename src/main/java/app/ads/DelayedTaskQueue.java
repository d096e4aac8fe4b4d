/*
 * Runs queued Runnables one at a time, with a delay between them, on the Looper of the thread that
 * built the queue. Tasks are added with post, postDelayed or postImmediately, and nothing runs
 * until start. Each handler tick through runNext takes the head task. A task queued with defer
 * true is followed automatically after its own delay. Any other task leaves the queue waiting
 * until resumeQueue is called, which postAwaitingContinue does on a new thread once the wrapped
 * work finishes.
 */
package app.ads;

import android.os.Handler;

import java.util.ArrayList;

public class DelayedTaskQueue
{
    public ArrayList queue;
    public boolean running;
    public long defaultDelay;

    public boolean waiting = false;
    public long pendingDelay = 30;

    public Handler handler;

    public Runnable runNext;

    public class QueuedTask
    {
        public Runnable task;
        public long delay;
        public boolean repeat;
    }

    public DelayedTaskQueue() {

        queue = new ArrayList();
        running = false;
        defaultDelay = 30;
        // Handler() binds to the constructing thread's Looper, so every scheduled tick and every
        // task runs there, even when resumeQueue is called from a worker thread.
        handler = new Handler();

        runNext = () -> onScheduledTick();
    }

    public void post(Runnable run)
    {
        enqueue(run, defaultDelay, true);
    }

    public void postDelayed(Runnable run, long delay, boolean defer)
    {
        enqueue(run, delay, defer);
    }

    public void postImmediately(Runnable run)
    {
        postAwaitingContinue(run, 0);
    }

    public void postAwaitingContinue(Runnable run, long delay)
    {
        enqueue(() -> runOnThread(run), delay, false);
    }

    public final void enqueue(Runnable run, long delay, boolean defer)
    {
        QueuedTask task = new QueuedTask();
        task.task = run;
        task.delay = delay;
        task.repeat = defer;

        queue.add(task);
    }


    public void clear()
    {
        handler.removeCallbacks(runNext);
        running = false;
        queue.clear();
    }

    public void resumeQueue()
    {
        if (!waiting) throw new RuntimeException("Attempt continue run without async task!");

        waiting = false;
        scheduleNext(pendingDelay);
    }

    public final void runAndContinue(Runnable run)
    {
        run.run();
        resumeQueue();
    }

    public final void runOnThread(Runnable run)
    {
        new Thread(() -> runAndContinue(run)).start();
    }

    public final void onScheduledTick() {
        processNext();
    }

    public void start(long delay)
    {
        if (running) throw new RuntimeException("Attempt to run start task queue again!");

        running = true;
        scheduleNext(delay);
    }

    public final void processNext()
    {
        // Running out of tasks stops the queue, so start may be called again after more tasks are
        // added.
        if(queue.isEmpty()) {
            running = false;
        }
        if (!running) return;

        QueuedTask next = (QueuedTask) queue.get(0);
        queue.remove(0);

        if (next.repeat)
        {
            waiting = false;
        }
        else
        {
            // A non-repeating task must lead to exactly one resumeQueue call: none stalls the
            // queue, and a second call throws because waiting is already false. pendingDelay then
            // sets the gap, e.g. 0 ms for postImmediately.
            waiting = true;
            pendingDelay = next.delay;
        }
        next.task.run();

        if (next.repeat) scheduleNext(next.delay);
    }

    public final void scheduleNext(long delay)
    {
        if (!running) return;
        handler.postDelayed(runNext, delay);
    }
}
