/*
 * Runs queued Runnables one at a time, spaced by delays posted to a Handler. A task flagged async
 * is followed at once by a scheduled next step. Any other task sets waiting, and the queue stalls
 * until onAsyncDone schedules the next step after that task's delay. The addAsyncTask variants run
 * the work on a new thread and call onAsyncDone when it returns. Nothing runs until start2.
 */
package app.main;

import android.os.Handler;

import java.util.ArrayList;

public class TaskQueue {
    public class Task{
        public Runnable action;
        public long delay;
        /**
         * True means the queue schedules the next step itself after the action; false means it
         * waits for onAsyncDone.
         */
        public boolean async;
    }
    public ArrayList tasks=new ArrayList();
    public volatile boolean running=false;

    public long defaultDelay=30;
    public volatile boolean waiting=false;
    public volatile long pendingDelay=30;

    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * queue, and that thread must have one.
     */
    public Handler handler=new Handler();

    public void addTask(Runnable runnable){
        enqueue(runnable,defaultDelay,true);
    }

    /**
     * With autoStepAfter false the caller must call onAsyncDone once the work ends, or the queue
     * stays stalled.
     */
    public void addTaskWithDelay(Runnable runnable,long delay,boolean autoStepAfter){
        enqueue(runnable,delay,autoStepAfter);
    }

    public void addAsyncTask(Runnable runnable){
        addAsyncTaskWithDelay(runnable,0);
    }

    public void addAsyncTaskWithDelay(Runnable runnable,long delay){
        // With delay 100, the step starts a thread, and when the work returns onAsyncDone
        // schedules the next task 100 ms later.
        enqueue(new Runnable(){public void run(){TaskQueue.this.runInThread(runnable);}},delay,false);
    }

    public final void enqueue(Runnable runnable, long delay,boolean async){
        TaskQueue.Task task=this.new Task();
        task.action=runnable;
        task.delay=delay;
        task.async=async;
        tasks.add(task);
    }

    public synchronized void cancelAll(){
        handler.removeCallbacks(stepRunnable);
        running=false;
        tasks.clear();
    }

    public Runnable stepRunnable = new Runnable() {
        public void run() {
            onStep();
        }
    };

    public void onAsyncDone(){
        // Calling it while no task is waiting throws, which catches a second completion call for
        // one task.
        if(!waiting)
            throw new RuntimeException("Attempt continue run without async task!");
        waiting=false;
        scheduleStep(pendingDelay);
    }

    public final void runAndResume(Runnable r){
        r.run();
        onAsyncDone();
    }

    public final void runInThread(final Runnable r){
        new Thread(new Runnable() {
            @Override
            public void run() {
                runAndResume(r);
            }
        }).start();
    }

    public final void onStep(){
        runNextTask();
    }

    /**
     * Throws if the queue is already running; the first task runs after delay.
     */
    public void start2(long delay){
        if(running)
            throw new RuntimeException("Attempt to run start task queue again!");
        running=true;
        scheduleStep(delay);
    }



    public final void runNextTask(){
        // An empty queue stops running, so tasks added afterwards need another start2.
        if(tasks.isEmpty())
            running=false;
        if(!running)return;
        TaskQueue.Task task=(TaskQueue.Task) tasks.get(0);
        tasks.remove(0);
        if(task.async){
            waiting=false;
        }
        else{
            // waiting and pendingDelay are set before the action runs, so an action that calls
            // onAsyncDone at once still finds them.
            waiting=true;
            pendingDelay=task.delay;
        }
        task.action.run();
        if(task.async)
            scheduleStep(task.delay);
    }


    public final synchronized void scheduleStep(long delay){
        if(running)
            handler.postDelayed(stepRunnable,delay);
    }


}
