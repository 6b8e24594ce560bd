/*
 * Queues Processable tasks and runs at most maxConcurrent of them at once through a MainLooper
 * thread that it starts on demand. execute attaches the shared listener and enqueues the task. The
 * looper moves tasks from waitingTasks to runningTasks and starts each on its own thread. The
 * listener takes a task out again when it reports a result or is cancelled. The lock, both
 * collections and the limits are shared with the looper by package access.
 */
package lanronia.execute;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import lanronia.execute.process.ProcessParam;
import lanronia.execute.process.Processable;
import lanronia.execute.process.Processable.ProcessableListener;

public class TaskExecuter {
    private MainLooper mainLooper;
    ConcurrentHashMap<Long, Processable> runningTasks = new ConcurrentHashMap<>();
    LinkedBlockingQueue<Processable> waitingTasks = new LinkedBlockingQueue<>();

    int maxConcurrent = 5;
    int pollInterval = 250;

    /**
     * Held by the looper while it takes a task from the queue and registers it as running.
     */
    final Object lock = new Object();

    ProcessableListener listener = new ProcessableListener() {
        @Override
        public void onStart(Processable processable, ProcessParam param) {
        }

        @Override
        public void onResult(Processable processable, ProcessParam param, Object result) {
            // ConcurrentHashMap.contains tests the values, and Processable.equals compares ids, so
            // this matches any running task with the same id.
            if (runningTasks.contains(processable)) {
                processable.removeListener(this);
                runningTasks.remove(processable.getId());
            }
        }

        @Override
        public void onFinish(Processable processable, ProcessParam param) {
            // Reached through Processable.cancel, so a cancelled task leaves both the running map
            // and the queue.
            if (runningTasks.contains(processable)) {
                runningTasks.remove(processable.getId());
            }
            if (waitingTasks.contains(processable)) {
                waitingTasks.remove(processable);
            }
        }
    };

    TaskExecuter(int maxConcurrentNum){
        this(maxConcurrentNum, 250);
    }

    TaskExecuter(int maxConcurrentNum, int pollInterval){
        maxConcurrent = maxConcurrentNum;
        this.pollInterval = pollInterval;
    }

    /**
     * Synchronized with hasWaitingTasks, so a looper that has just seen an empty queue is not
     * reused; a finished Thread cannot be started again, hence the new instance.
     */
    private synchronized void ensureMainLooper(){
        if(mainLooper == null || mainLooper.isInterrupted() || !mainLooper.isAlive()){
            mainLooper = new MainLooper(this);
        }
        if(!mainLooper.isAlive()){
            mainLooper.start();
        }
    }

    /**
     * The looper's loop check, under the same lock as ensureMainLooper: once nothing waits, the
     * looper is dropped before it exits, so a task queued from then on starts a new one.
     */
    final synchronized boolean hasWaitingTasks(){
        if(waitingTasks.size() > 0){
            return true;
        }
        mainLooper = null;
        return false;
    }

    final boolean allDelayed(){
        for (Processable waitingTask : waitingTasks) {
            if(!waitingTask.isDelayed()){
                return false;
            }
        }
        return true;
    }

    public void execute(Processable processable){
        execute(processable, true);
    }

    public void execute(Processable processable, boolean override) {
        execute(processable,override,0);
    }

    public void execute(Processable processable, boolean override, long delay) {

        try {
            processable.setDelay(delay);
            processable.addListener(listener);
            long id = processable.getId();
            // With override false, a running task with the same id is cancelled before the new one
            // is queued; with true it keeps running alongside.
            if (!override && runningTasks.containsKey(id)) {
                runningTasks.get(id).cancel();
            }
            // Queue equality is by id, so resubmitting a task that is still waiting only resets
            // its delay and keeps one entry.
            if(!waitingTasks.contains(processable)){
                waitingTasks.put(processable);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ensureMainLooper();
    }

    /**
     * Other names of execute(processable) used by the callers.
     */
    public void start(Processable processable) {
        execute(processable);
    }

    public void submit(Processable processable) {
        execute(processable);
    }

    public void submit(Processable processable, boolean override) {
        execute(processable, override);
    }

    public void addTask(Processable processable) {
        execute(processable);
    }

    /**
     * Only running tasks are found here; a task still waiting in the queue gives false and is left
     * queued.
     */
    public boolean cancel(long taskId) {
        boolean cancelSuccess = false;
        if(runningTasks.containsKey(taskId)){
            runningTasks.get(taskId).cancel();
            cancelSuccess = true;
        }
        return cancelSuccess;
    }
}
