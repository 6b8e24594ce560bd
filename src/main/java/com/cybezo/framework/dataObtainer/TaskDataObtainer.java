/*
 * Presenter that loads one data set through TaskBuilder tasks from local storage, the network, or
 * both, and hands each result to the subclass's onDataLoaded. onResult picks which loaders to run
 * from its two flags. Each loader calls the matching subclass method in doWork. In onPostResult it
 * posts onDataLoaded to the UI thread, with fromNetwork telling the two sources apart. Both error
 * methods forward to the page's handleError.
 */
package com.cybezo.framework.dataObtainer;

import android.content.Context;

import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.mvp.Presenter;
import com.cybezo.network.NetworkException;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;
import lanronia.execute.process.ProcessableGroup;

/**
 * 通过任务加载数据并展示，对于多数据的获取,请使用{@link TaskGroupDataObtainer}
 * 
 * 
 */
public abstract class TaskDataObtainer<T> extends Presenter implements ProcessorInterface<T> {

	/**
	 * Both loaders are created once with this obtainer and reused by every onResult call.
	 */
	protected LoadSourceFormLibrary libraryLoader = new LoadSourceFormLibrary(this);
	private LoadSourceFormNetwork networkLoader = new LoadSourceFormNetwork(this);
	protected BasePageInterface page;
	private ProcessableGroup<T> group;

	public TaskDataObtainer(BasePageInterface page) {
		this.page = page;
	}

	public Context getContext() {
		return page.getContext();
	}

	static class LoadSourceFormLibrary extends BaseProcessable {

		final TaskDataObtainer obtainer;

		LoadSourceFormLibrary(TaskDataObtainer obtainer) {
			this.obtainer = obtainer;
		}

		@Override
		protected Object doWork(ProcessParam param) {
			return obtainer.loadFromLibrary();
		}

		@Override
		protected void onPostResult(ProcessParam param, final Object o) {
			BaseActivity activity = obtainer.page.getBaseActivity();
			// A result that arrives after the activity is gone or finishing is dropped before
			// anything is posted to the UI thread.
			if (activity == null || activity.isFinishing()) {
				return;
			}
			obtainer.page.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					obtainer.onDataLoaded(false, o);

				}
			});
		}
	}

	static class LoadSourceFormNetwork extends BaseProcessable {
		final TaskDataObtainer obtainer;

		LoadSourceFormNetwork(TaskDataObtainer obtainer) {
			this.obtainer = obtainer;
		}

		@Override
		protected Object doWork(ProcessParam param) {
			return obtainer.loadFromNetwork();
		}

		@Override
		protected void onPostResult(ProcessParam param, final Object o) {
			BaseActivity activity = obtainer.page.getBaseActivity();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			obtainer.page.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					obtainer.onDataLoaded(true, o);

				}
			});
		}
	}

	/**
	 * 数据加载完成,本地没有数据时本地数据为空
	 * 
	 * @param fromNetwork
	 *            是否来自网络
	 */
	public abstract void onDataLoaded(boolean fromNetwork, T data);

	public void onResult(boolean localDataResult, boolean remoteDataResult) {
		// Both flags run the two loaders together in one group, so onDataLoaded can be called
		// twice: once with fromNetwork false and once with true. With neither flag set, nothing is
		// loaded.
		if (localDataResult && remoteDataResult) {
			group = new ProcessableGroup<>();
			group.addProcessables(libraryLoader, networkLoader);
			TaskBuilder.getInstance().execute(group);
		} else if (localDataResult) {
			TaskBuilder.getInstance().execute(libraryLoader);
		} else if (remoteDataResult) {
			TaskBuilder.getInstance().execute(networkLoader);
		}
	}

	public void onLoadError(NetworkException e) {
		page.handleError(e);

	}

	/**
	 * 当发生网络错误时
	 */
	public void onNetworkError(NetworkException e) {
		page.handleError(e);
	}

	@Override
	public abstract T loadFromNetwork();

}
