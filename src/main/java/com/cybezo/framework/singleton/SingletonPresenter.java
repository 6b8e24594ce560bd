/*
 * Base for presenters kept once per class by SingletonService; it holds the context given at
 * creation and offers an onApplicationCreate hook.
 */
package com.cybezo.framework.singleton;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cybezo.framework.mvp.Presenter;

/**
 * 单例 Presenter
 */
public abstract class SingletonPresenter extends Presenter {

	private Context context;

	public SingletonPresenter(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Final, so singleton presenters always report results as unhandled.
	 */
	@Override
	public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return super.onActivityResult(requestCode, resultCode, data);
	}

	public void onApplicationCreate(Application context) {

	}

}
