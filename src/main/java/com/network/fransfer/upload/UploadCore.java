/*
 * Runs upload requests as tasks on an executor from TaskBuilder.createExecuter(1) and keeps a map
 * from each pending request to its task, so a request can be found by id and cancelled. enqueue
 * fills the map before submitting the task. The task's error, finish and result callbacks take the
 * entry out again, so the map holds only requests still pending.
 */
package com.network.fransfer.upload;

import java.util.HashMap;

import lanronia.execute.TaskBuilder;
import lanronia.execute.TaskExecuter;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;
import lanronia.execute.process.Processable;

class UploadCore {
    private TaskExecuter executer;
    HashMap<UploadRequest, BaseProcessable> requests = new HashMap<>();
    public UploadCore() {
        executer = TaskBuilder.createExecuter(1);
    }

    public int enqueue(final UploadRequest request) {
        // A request instance that is still mapped is not queued a second time; its existing id is
        // returned.
        if (requests.get(request) != null) return request.getId();

        // The task calls request.upload() on the executor's thread and reports true. Its cancel
        // stops the request's uploader before the base task is cancelled.
        BaseProcessable<Boolean> task = new BaseProcessable<Boolean>() {
            @Override
            protected Boolean doWork(ProcessParam processParam) {
                request.upload();
                return true;
            }

            @Override
            public void cancel() {
                request.cancel();
                super.cancel();
            }

            @Override
            protected void onError(Exception e) {
                // Failures reach the request's state listener tagged with its id, and the entry is
                // dropped so the request can no longer be found by id.
                if (request.stateListener != null)
                    request.stateListener.onError(request.getId(), e);
                requests.remove(request);
            }

            @Override
            protected void onPostResult(ProcessParam args, Boolean aBoolean) {
                if (aBoolean != null) return;

                throw new NullPointerException("result");
            }
        };

        task.addListener(new Processable.ProcessableListener() {
            @Override
            public void onStart(Processable p, ProcessParam processParam) {

            }

            @Override
            public void onFinish(Processable p, ProcessParam processParam) {
                // Completion is reported as onDone for the id, then the entry is dropped.
                if (request.stateListener != null)
                    request.stateListener.onDone(request.getId());

                requests.remove(request);
            }

            @Override
            public void onResult(Processable p, ProcessParam processParam, Object mapObject) {
                requests.remove(request);
            }
        });

        // The entry is stored before the task is submitted, so cancelling by id works as soon as
        // enqueue returns.
        requests.put(request, task);

        executer.execute(task);

        return request.id;
    }

    /**
     * Linear scan of pending requests; returns null for an id that was never queued or has already
     * been removed.
     */
    public UploadRequest findRequest(int requestId) {
        for (UploadRequest request : requests.keySet()) {
            if (request.getId() == requestId)
                return request;
        }

        return null;
    }

    public void cancelAll() {
        for (UploadRequest request : requests.keySet()) {
            requests.get(request).cancel();
        }
    }

    /**
     * Does nothing if the request is not mapped, for example because it already finished.
     */
    protected void cancel(UploadRequest request){
        BaseProcessable task = requests.get(request);
        if (task != null)
            task.cancel();
    }
}
