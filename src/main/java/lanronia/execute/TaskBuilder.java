/*
 * Gives one shared executer, created on first use with 5 slots and 150 ms polling, or a fresh one
 * per call.
 */
package lanronia.execute;

public class TaskBuilder {
    private static TaskExecuter instance = null;

    public static TaskExecuter getInstance() {
        if(instance == null){
            instance = new TaskExecuter(5,150);
        }
        return instance;
    }

    public static TaskExecuter createExecuter(int maxNum) {
        return new TaskExecuter(maxNum);
    }
}
