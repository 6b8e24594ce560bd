/*
 * Presenter that loads a list from local storage and, page by page, from the network. It passes
 * single items to the subclass through onDataLoaded and whole lists through onListLoaded. onResult
 * stores its two flags in a ProcessParam and runs the local loader, the network loader, or both in
 * a LoadGroup. The network loader first asks loadPageInfo for the page count. It then uses the
 * info's own data for zero pages, loads a single page itself, or starts one LoadPageItemDataTask
 * per page in a ResultGroup that gathers the pages into one list. Exceptions from page info, page
 * tasks and the group all go through onException to the page's handleError.
 */
package com.cybezo.framework.dataObtainer;

import android.content.Context;

import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.mvp.Presenter;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkException.NetExcep;

import java.util.ArrayList;
import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;
import lanronia.execute.process.ProcessableGroup;

/**
 * 分页获取数据并展示
 * 
 * 
 */
public abstract class TaskGroupDataObtainer<T> extends Presenter implements ProcessorInterface<T> {

    /**
     * Created once and reused; each onResult call hands them a new param through withParam.
     */
    protected LoadSourceFormLibrary libraryLoader = new LoadSourceFormLibrary(this);
    private LoadSourceFormNetwork networkLoader = new LoadSourceFormNetwork(this);
    protected BasePageInterface page;
    private ProcessableGroup<T> group;
    ProcessableGroup<T> pendingGroup;

    public TaskGroupDataObtainer(BasePageInterface page) {
        this.page = page;
    }

    public Context getContext() {
        return page.getContext();
    }

    static class LoadSourceFormLibrary extends BaseProcessable {
        final TaskGroupDataObtainer obtainer;

        LoadSourceFormLibrary(TaskGroupDataObtainer obtainer) {
            this.obtainer = obtainer;
        }

        @Override
        protected Object doWork(ProcessParam param) {
            return obtainer.loadFromLibrary();
        }

        @Override
        protected void onPostResult(ProcessParam param, final Object o) {
            BaseActivity activity = obtainer.page.getBaseActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // The cast and unboxing need the key that onResult always puts. When the network is
            // not also loading, the local result alone is sent as a one-element list; otherwise it
            // goes to onDataLoaded as an incomplete local item.
            boolean inPage = (Boolean) param.get("get_form_net");
            if (!inPage) {
                List list = new ArrayList();
                list.add(o);
                // onListLoaded is called straight from onPostResult here, not posted through
                // runOnUiThread as onDataLoaded is.
                obtainer.onListLoaded(list, false);
            } else {
                obtainer.page.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        obtainer.onDataLoaded(false, false, o);

                    }
                });
            }
        }
    }

    static class LoadSourceFormNetwork extends BaseProcessable {
        final TaskGroupDataObtainer obtainer;

        LoadSourceFormNetwork(TaskGroupDataObtainer obtainer) {
            this.obtainer = obtainer;
        }

        @Override
        protected Object doWork(ProcessParam param) throws NetworkException {
            PageResultInfo pageResultInfo;
            try {
                // Any NetworkException is reported through onException and ends the load with
                // null, which onPostResult ignores.
                pageResultInfo = obtainer.loadPageInfo();
            } catch (NetworkException e) {
                e.printStackTrace();
                obtainer.onException(e);
                return null;
            }
            // The default loadPageInfo returns null, so a subclass that does not override it gets
            // a parse error report on every network load.
            if (pageResultInfo == null) {
                obtainer.onException(new NetworkException(NetExcep.exception_parse_json));
                return null;
            }
            param.put("count", pageResultInfo.pageCount);
            // Zero pages: the first request already brought every item, so it is the one page
            // of the list. It is delivered through onPostResult, after the local result that a
            // group delivers first, so a late local read never replaces the server's list.
            if (pageResultInfo.pageCount == 0) {
                return pageResultInfo;
            } else if (pageResultInfo.pageCount == 1) {
                // A single page is loaded here and delivered through onPostResult as the list,
                // the same way as the zero-page case.
                pageResultInfo.data = obtainer.loadPageItem(1, pageResultInfo.getPageSize());
                return pageResultInfo;
            } else {
                // Example: pageCount 3 with sizeMode 0 and the default small size starts tasks for
                // pages 1, 2 and 3, each asking loadPageItem for 30 items. Those pages arrive
                // through ResultGroup, so this method returns null.
                ResultGroup group = new ResultGroup(this);
                int i = 0;
                // Pre-increment runs pages from 1 through pageCount inclusive, matching
                // loadPageItem's one-based index.
                while (++i <= pageResultInfo.pageCount) {
                    LoadPageItemDataTask dataTask = new LoadPageItemDataTask(obtainer);
                    ProcessParam param1 = new ProcessParam();
                    param1.put("page", i);
                    param1.put("pageItemCount", pageResultInfo.getPageSize());
                    group.addProcessables(dataTask.withParam(param1));
                }
                TaskBuilder.getInstance().execute(group);
            }
            return null;
        }

        @Override
        protected void onPostResult(ProcessParam param, final Object o) {
            BaseActivity activity = obtainer.page.getBaseActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // A PageResultInfo carries the zero- or one-page case, and its data becomes a one-item
            // list. A null result, from an error or the multi-page path, delivers nothing here.
            if (o instanceof PageResultInfo) {
                obtainer.onListLoaded(java.util.Collections.singletonList(((PageResultInfo) o).data), true);
            } else if (o != null) {
                obtainer.page.runOnUiThread(new ResultRunnable(this, o));
            }
        }

        static class ResultRunnable implements Runnable {
            final LoadSourceFormNetwork network;
            final Object data;

            ResultRunnable(LoadSourceFormNetwork network, Object data) {
                this.network = network;
                this.data = data;
            }

            @Override
            public void run() {
                // A plain result (the page loaders hand theirs on as a PageResultInfo) counts as
                // complete and from network.
                network.obtainer.onDataLoaded(true, true, data);
            }
        }

        /**
         * Receives the results of the page tasks and passes them on as one network list, in the
         * order postResults is given them.
         */
        static class ResultGroup extends ProcessableGroup {
            final LoadSourceFormNetwork network;

            ResultGroup(LoadSourceFormNetwork network) {
                this.network = network;
            }

            @Override
            public void postResults(Object... vars) {
                List list = new ArrayList();
                for (Object o : vars) {
                    list.add(o);
                }
                network.obtainer.onListLoaded(list, true);
            }
        }
    }

    public void onResult(boolean localDataResult, boolean remoteDataResult) {
        // The loaders read get_form_net back to decide how a local result is delivered.
        ProcessParam param = new ProcessParam();
        param.put("get_form_library_only", localDataResult);
        param.put("get_form_net", remoteDataResult);
        // With both flags, the LoadGroup also forwards group errors to onException; with neither
        // flag, nothing is loaded.
        if (localDataResult && remoteDataResult) {
            group = new LoadGroup(this);
            group.addProcessables(libraryLoader.withParam(param), networkLoader.withParam(param));
            TaskBuilder.getInstance().execute(group);
        } else if (localDataResult) {
            TaskBuilder.getInstance().execute(libraryLoader.withParam(param));
        } else if (remoteDataResult) {
            TaskBuilder.getInstance().execute(networkLoader.withParam(param));
        }
    }

    /**
     * 当在加载任务中发生错误时调用
     */
    public void onLoadError(NetworkException e) {
        page.handleError(e);
    }

    /**
     * 当有异常时回调
     */
    public void onException(Exception e) {
        // Anything that is not a NetworkException is reported as a parse-json NetworkException,
        // losing its own type and message.
        if (e instanceof NetworkException) {
            onNetworkError((NetworkException) e);
        } else {
            onNetworkError(new NetworkException(NetExcep.exception_parse_json));
        }
    }

    /**
     * 当发生网络错误时
     */
    public void onNetworkError(NetworkException e) {
        page.handleError(e);
    }

    /**
     * 数据加载完成,本地没有数据时本地数据为空
     * 
     * @param fromNetwork
     *            是否来自网络
     */
    public abstract void onDataLoaded(boolean complete, boolean fromNetwork, T data);

    /**
     * load one page data
     * 
     * @param index
     *            starting from 1
     * @param count
     *            page size
     */
    public T loadPageItem(int index, int count) throws NetworkException {
        // The default returns null, which LoadPageItemDataTask rejects with a
        // NullPointerException, so multi-page loads need an override.
        return null;

    }

    /**
     * get load page info
     */
    public PageResultInfo<T> loadPageInfo() throws NetworkException {

        return null;

    }

    public abstract void onListLoaded(List<T> results, boolean fromNetwork);

    static class LoadPageItemDataTask extends BaseProcessable {

        final TaskGroupDataObtainer obtainer;
        private int page;
        private int pageItemCount;

        LoadPageItemDataTask(TaskGroupDataObtainer obtainer) {
            this.obtainer = obtainer;
        }

        @Override
        protected Object doWork(ProcessParam param) throws NetworkException {
            // Both values come from the per-page param built by LoadSourceFormNetwork; the fields
            // keep only the latest request.
            page = (Integer) param.get("page");
            pageItemCount = (Integer) param.get("pageItemCount");
            return obtainer.loadPageItem(page, pageItemCount);
        }

        @Override
        protected void onError(Exception e) {
            super.onError(e);
            // Page failures go to onException after the base handling, so each failing page
            // reports its own error to the page.
            obtainer.onException(e);

        }

        @Override
        protected void onPostResult(ProcessParam param, final Object o) {
            // A null page is thrown as a failure rather than handed to onDataLoaded.
            if (o == null) {
                throw new NullPointerException("result");
            }
            obtainer.page.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Each finished page is also sent on its own, marked complete but with
                    // fromNetwork false.
                    obtainer.onDataLoaded(true, false, o);

                }
            });

        }
    }

    static class LoadGroup extends ProcessableGroup {
        final TaskGroupDataObtainer obtainer;

        LoadGroup(TaskGroupDataObtainer obtainer) {
            this.obtainer = obtainer;
        }

        /**
         * Adds reporting through onException to the group's own error handling, for failures while
         * local and network loads run together.
         */
        @Override
        protected void onError(Exception e) {
            super.onError(e);
            obtainer.onException(e);
        }

    }

}
