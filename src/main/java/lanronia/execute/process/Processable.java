/*
 * Base task type: each instance gets a distinct id from a class-wide counter, carries a param and
 * an optional start delay, and tells its listeners when it starts, yields a result or is
 * cancelled. Equality is by id alone, which the executer's queue and running-map lookups rely on.
 */
package lanronia.execute.process;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Processable implements Cloneable, Runnable {
    private static int idCounter = 0;
    private long id;
    private long delay;
    private long startTime;
    private ProcessParam param;

    private boolean cancelled = false;

    /**
     * Copy-on-write, so a listener may remove itself while notifications iterate, as the
     * executer's onResult does.
     */
    CopyOnWriteArrayList<ProcessableListener> listeners = new CopyOnWriteArrayList<>();

    public Processable(){
        super();
        synchronized (Processable.class){
            id = idCounter++;
        }
    }

    /**
     * The clone keeps the same id, so it equals its source, but gets its own listener list, so
     * adding a listener to one leaves the other unchanged.
     */
    protected Processable copyProcessable() {
        try{
            Processable result = (Processable)super.clone();
            if(this.listeners != null) {
                CopyOnWriteArrayList<ProcessableListener> src = this.listeners;
                result.listeners = new CopyOnWriteArrayList<ProcessableListener>();
                int size=src.size();
                for(int i=0;i<size;++i) result.listeners.add(src.get(i));
            }
            return result;
        }catch (Exception e){
            throw new AssertionError();
        }
    }

    /**
     * 取消相应任务
     */
    public void cancel() {
        // Only sets a flag; a task already running stops only at the checks in
        // BaseProcessable.run. Each listener's onFinish runs on the caller's thread.
        this.cancelled = true;
        for (ProcessableListener listener : listeners) {
            listener.onFinish(this, param);
        };
    }

    /**
     * For example, setDelay(500) makes isDelayed true for the next 500 ms; a delay of 0 is never
     * delayed.
     */
    public void setDelay(long delay){
        this.startTime = System.currentTimeMillis();
        this.delay = delay;
    }

    protected final void notifyResult(Object o) {
        for (ProcessableListener listener : listeners) {
            listener.onResult(this, param, o);
        }
    }

    public void addListener(ProcessableListener listener) {
        if (listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ProcessableListener listener) {
        listeners.remove(listener);
    }

    protected final void notifyStart() {
        for (ProcessableListener listener : listeners) {
            listener.onStart(this, param);
        }
    }

    @Override
    protected Object clone() {
        return copyProcessable();
    }

    public Processable setParam(ProcessParam param) {
        this.param = param;
        return this;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public long getId(){
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof Processable)){
            return false;
        }
        return id == ((Processable)o).getId();
    }

    public boolean isDelayed() {
        return (System.currentTimeMillis() - startTime) < delay;
    }

    @Override
    public void run() {
    }

    public ProcessParam getParam(){
        return param;
    }

    public interface ProcessableListener {
        void onStart(Processable processable, ProcessParam param);

        void onFinish(Processable processable, ProcessParam param);

        void onResult(Processable processable, ProcessParam param, Object result);
    }
}
