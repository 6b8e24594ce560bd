/*
 * Dispatch loop for one TaskExecuter, run on its own thread. While tasks wait, it waits for a free
 * slot and takes the queue head under the executer's lock. It then either requeues the task, if
 * its delay has not passed, or starts it on a new thread. The loop ends when hasWaitingTasks
 * reports an empty queue, which also clears the executer's reference to this looper.
 */
package lanronia.execute;

import lanronia.execute.process.Processable;

class MainLooper extends Thread {
    final TaskExecuter executer;

    MainLooper(TaskExecuter master) {
        super();
        executer = master;
    }

    @Override
    public void run() {
        System.out.println("*************************************** mainLooper start *************************");
        while (executer.hasWaitingTasks()) {
            // With maxConcurrent 5 and five tasks running, this rechecks every pollInterval ms
            // until a result frees a slot.
            while (executer.runningTasks.size() >= executer.maxConcurrent) {
                try {
                    sleep(executer.pollInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            synchronized (executer.lock) {
                Processable task = executer.waitingTasks.poll();
                if (task != null) {
                    if (task.isDelayed()) {
                        // A delayed task goes to the tail, so ready tasks behind it are still
                        // reached.
                        executer.waitingTasks.offer(task);
                    } else {
                        task.addListener(executer.listener);
                        // Registered before it starts, so that its report always finds it here.
                        executer.runningTasks.put(task.getId(), task);
                        new Thread(task).start();
                    }
                }
            }
            // When every waiting task is still delayed, this pause keeps the loop from spinning;
            // an empty queue also counts as all delayed.
            if(executer.allDelayed()){
                try {
                    Thread.sleep(executer.pollInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        System.out.println("*************************************** mainLooper interrupt *************************");
    }
}
