/*
 * Base for tasks that compute a typed result in doWork and hand it to onPostResult, reporting
 * start and result to listeners around the work.
 */
package lanronia.execute.process;

import com.cybezo.network.NetworkException;
import com.itextpdf.text.DocumentException;

import java.io.IOException;

public abstract class BaseProcessable<T> extends Processable {

    public BaseProcessable<T> withParam(ProcessParam param) {
        return (BaseProcessable<T>) super.setParam(param);
    }

    @Override
    public Processable setParam(ProcessParam param) {
        return withParam(param);
    }

    @Override
    public void run() {
        T t = null;
        try {
            notifyStart();
            // Both steps are skipped once the task is cancelled or its thread interrupted, leaving
            // the result null.
            if (!Thread.currentThread().isInterrupted() && !this.isCancelled()) {
                t = doWork(getParam());
            }
            if (!Thread.currentThread().isInterrupted() && !this.isCancelled()) {
                onPostResult(getParam(), t);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        }
        // Runs even after a skip or a caught exception, so listeners such as the executer's still
        // hear back.
        notifyResult(t);
    }

    protected abstract T doWork(final ProcessParam param) throws NetworkException, DocumentException, IOException, InterruptedException;

    protected void onError(Exception e){

    }

    protected abstract void onPostResult(final ProcessParam param, T result);

}
