/*
 * Wraps a BaseProcessable so it can run as a separate task with its own id: it copies the wrapped
 * task's param and delegates doWork to it, leaving onPostResult to the subclass.
 */
package lanronia.execute.process;

import com.cybezo.network.NetworkException;
import com.itextpdf.text.DocumentException;

import java.io.IOException;

abstract class GroupEntity<T> extends BaseProcessable<T> {
    BaseProcessable<T> processable;
    GroupEntity(BaseProcessable<T> entity){
        super();
        if (entity == null) {
            throw new NullPointerException("processable");
        }
        processable = entity;
        this.withParam(processable.getParam());
    }

    @Override
    protected T doWork(ProcessParam param) throws NetworkException, DocumentException, IOException, InterruptedException {
        return processable.doWork(param);
    }

    public BaseProcessable<T> getProcessable() {
        return processable;
    }
};
