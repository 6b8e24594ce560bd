/*
 * Runs a set of BaseProcessable children in parallel on the shared executer and gathers their
 * results. run wraps each child in a GroupEntity and submits it. As each wrapper gets a result it
 * stores it and passes results on to the children's onPostResult in the order they were added.
 * Once all are in, it calls postResults with them in that order, notifies listeners with the
 * result map, and resets for another round. state starts at -2; addProcessables sets it to -3,
 * which turns on the ordered delivery.
 */
package lanronia.execute.process;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import lanronia.execute.TaskBuilder;

public class ProcessableGroup<T> extends Processable {

    LinkedHashMap<Long, BaseProcessable<T>> processables = new LinkedHashMap<Long, BaseProcessable<T>>();
    LinkedHashMap<Long, T> results = new LinkedHashMap<Long, T>();
    LinkedList<Long> pendingOrder = new LinkedList<Long>();
    /**
     * Monitor for the final gathering step.
     */
    byte[] lock = new byte[0];
    int state = -2;

    /**
     * Expects id to be the head of pendingOrder. For order [a, b, c] where b finished first: a's
     * result delivers a, then b, then stops at c, which has none.
     */
    private void deliverNext(long id) {
        if (results.containsKey(id)) {
            BaseProcessable<T> processable = processables.get(id);
            processable.onPostResult(processable.getParam(), results.get(id));
            pendingOrder.poll();
            Long nextId = pendingOrder.peekFirst();
            if (nextId != null) {
                deliverNext(nextId);
            }
        }
    }

    /**
     * True for an empty group too, hence the size check where it is used.
     */
    final boolean allResultsReady() {
        for (BaseProcessable<T> processable : processables.values()) {
            if (!results.containsKey(processable.getId())) {
                return false;
            }
        }
        return true;
    }

    protected void onError(Exception e){

    }

    public void postResults(T... results) {
        System.out.println("=================>>>> postResult results" + results.length);
    };

    public void addProcessables(BaseProcessable<T>... processables) {
        for (BaseProcessable<T> processable : processables) {
            long id = processable.getId();
            this.processables.put(id, processable);
            pendingOrder.add(id);
        }
        state = -3;
    }

    public void run() {
        notifyStart();
        for (final BaseProcessable<T> processable : processables.values()) {
            GroupEntity<T> Taskentity = new GroupEntity<T>(processable) {
                @Override
                protected synchronized void onPostResult(ProcessParam param, T result) {
                    long id = getProcessable().getId();
                    results.put(id, result);
                    if (state == -3) {
                        if (pendingOrder.indexOf(id) != -1) {
                            deliverNext(pendingOrder.peekFirst());
                        }
                    }else{
                        // Outside the ordered state, the child's onPostResult is not called here;
                        // its id only leaves the pending list.
                        pendingOrder.remove(id);
                    }
                    synchronized (lock){
                        if (allResultsReady() && results.size()>0) {
                            ArrayList<T> output = new ArrayList<>();
                            for (BaseProcessable<T> process : processables.values()) {
                                output.add(results.get(process.getId()));
                            }
                            // A subclass's postResults(String...) is reached through a bridge
                            // that casts to String[], so the array takes the type it declares.
                            Class<?> type = Object.class;
                            for (Method method : ProcessableGroup.this.getClass().getMethods()) {
                                if (method.getName().equals("postResults") && !method.isBridge()) {
                                    // Without a subclass override the only match takes Object[];
                                    // with postResults(String...), three results become a
                                    // String[3].
                                    type = method.getParameterTypes()[0].getComponentType();
                                }
                            }
                            postResults(output.toArray((T[]) Array.newInstance(type, output.size())));
                            ProcessableGroup.this.notifyResult(results);
                            // Refilling pendingOrder lets a later round deliver in the same order
                            // again.
                            results.clear();
                            pendingOrder.clear();
                            pendingOrder.addAll(processables.keySet());
                        }
                    }
                }

                @Override
                protected void onError(Exception e) {
                    super.onError(e);
                    ProcessableGroup.this.onError(e);
                }
            };
            TaskBuilder.getInstance().execute(Taskentity);
        }
        // Sent right after submitting, before any child finishes, so the executer's listener drops
        // the group from its running tasks at once; the gathered results arrive later through the
        // wrappers.
        notifyResult(null);
    }
}
