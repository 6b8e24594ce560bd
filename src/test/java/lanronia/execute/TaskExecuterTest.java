/*
 * Runs 200 tasks through one executer, each returning null from doWork at once and counting down a
 * shared latch in onPostResult, then fails unless all 200 counts arrive within 20 seconds.
 */
package lanronia.execute;

import static org.junit.Assert.assertTrue;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The app's task executer, which every list and screen loads through (TaskBuilder). */
public class TaskExecuterTest {

    /** A task that ends at once must free its place: five lost places stop every later task. */
    @Test
    public void aLongRunOfShortTasksAllRun() throws Exception {
        TaskExecuter executer = TaskBuilder.createExecuter(5);
        final CountDownLatch ran = new CountDownLatch(200);
        for (int i = 0; i < 200; i++) {
            executer.execute(new BaseProcessable<Object>() {
                @Override
                protected Object doWork(ProcessParam param) {
                    return null;
                }

                @Override
                protected void onPostResult(ProcessParam param, Object result) {
                    ran.countDown();
                }
            });
        }
        boolean all = ran.await(20, TimeUnit.SECONDS);
        // getCount is read after await has given up, so the message tells how many tasks were
        // still missing, for example 195 if only five ever ran.
        assertTrue(ran.getCount() + " of 200 did not run", all);
    }
}
