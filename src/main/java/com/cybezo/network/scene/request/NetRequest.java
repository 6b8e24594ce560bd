/*
 * Runs a Target's HTTP call and turns the response text into the result class named by the
 * target's NetParams. This happens either on the calling thread (execute) or through a callback
 * (executeAsync). Parsing uses the Gson given to setGson, or the app's JSON helper when none is
 * set. Asynchronous runs are wrapped in RunnableProcessable and handed to NetEngine's task
 * executer.
 */
package com.cybezo.network.scene.request;

import com.cybezo.json.JSON;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.network.scene.target.Target;
import com.google.gson.Gson;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class NetRequest<T> {
    protected Target target;
    private boolean forceAsync = false;
    private Gson gson;

    public NetRequest(Target target) {
        this.target = target;
    }

    public NetRequest<T> setGson(Gson gson) {
        this.gson = gson;
        return this;
    }

    public NetRequest<T> withGson(Gson gson) {
        return setGson(gson);
    }

    public NetRequest<T> setJsonParser(Gson gson) {
        return setGson(gson);
    }

    /**
     * Synchronous forms of execute(), as the callers name them.
     */
    public T getResult() throws NetworkException {
        return execute();
    }

    public T post() throws NetworkException {
        return execute();
    }

    /**
     * Asynchronous forms of executeAsync, as the callers name them.
     */
    public boolean execute(NetCallBack<T> callBack) {
        return executeAsync(callBack);
    }

    public boolean enqueue(NetCallBack<T> callBack) {
        return executeAsync(callBack);
    }

    public T execute() throws NetworkException {
        try {
            // Any failure other than NetworkException, including one from parsing, is printed and
            // rethrown as an exception_parse_json NetworkException.
            String result = target.execute();
            return parseResult(result);
        } catch (Exception e) {
            if (e instanceof NetworkException) {
                throw e;
            }
            e.printStackTrace();
            throw new NetworkException(NetworkException.NetExcep.exception_parse_json);
        }
    }

    protected T parseResult(String result) {
        // The result class comes from the target, so it reflects the NetParams most recently
        // passed to that target's request.
        return gson != null ?
                gson.fromJson(result, (Class<T>) target.getResultClass())
                : JSON.fromJson(result, (Class<T>) target.getResultClass());
    }

    /**
     * NetEngine.initialize must have set the thread name first, since the check below calls equals
     * on it. The outcome reaches the callback, possibly before this returns, and the return value
     * is always false.
     */
    public boolean executeAsync(final NetCallBack<T> callBack) {
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    callBack.onSuccess(execute());
                } catch (NetworkException exception) {
                    callBack.onError(exception);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // Errors that are not NetworkException reach the callback as null, so onError
                    // must accept a null argument.
                    callBack.onError(null);
                }
            }
        };

        // 未强制异步且当前不在网络线程时直接同步执行，否则交给线程池执行
        if (!forceAsync && !NetEngine.getThreadName().equals(Thread.currentThread().getName())) {
            task.run();
        } else {
            NetEngine.getTaskExecuter().execute(new RunnableProcessable(this, task));
        }

        return false;
    }

    static class RunnableProcessable extends BaseProcessable {
        final NetRequest request;
        final Runnable runnable;

        RunnableProcessable(NetRequest request, Runnable runnable) {
            this.request = request;
            this.runnable = runnable;
        }

        @Override
        protected Object doWork(ProcessParam param) {
            // Runs the callback task on whichever thread the executer gives this work; nothing is
            // returned.
            this.runnable.run();
            return null;
        }

        @Override
        protected void onPostResult(ProcessParam param, Object result) {
        }
    }

}
