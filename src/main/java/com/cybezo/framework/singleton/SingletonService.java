/*
 * Creates and caches one SingletonPresenter per concrete class, building it by reflection from its
 * Context constructor with the application context. It later forwards application creation to
 * every cached instance. A single lock guards both creation and dispatch.
 */
package com.cybezo.framework.singleton;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * 单例对象管理
 */
public class SingletonService {

	private final static Object lock = new Object();
	private static final HashMap<Class<? extends SingletonPresenter>, SingletonPresenter>
			instances = new HashMap<>();

	@SuppressWarnings("unchecked")
	public static <T extends SingletonPresenter> T getInstance(
			Context context, Class<T> claz) {
		synchronized (lock) {
			SingletonPresenter instance = instances.get(claz);
			if (instance == null) {
				// A failure leaves nothing cached, so the next call tries again; getConstructor
				// only finds a public constructor.
				try {
					Constructor<T> constructor = claz.getConstructor(Context.class);
					instance = constructor.newInstance(context.getApplicationContext());
					instances.put(claz, instance);
				} catch (Exception e) {
					e.printStackTrace();
					throw new IllegalStateException("SingletonPresenter must has only one " +
							"Constructor SingletonPresenter(Context)");
				}
			}
			return (T) instance;
		}
	}

	public static void dispatchApplicationCreate(Application context) {
		synchronized (lock) {
			// Only instances created before this call receive the hook.
			for (Map.Entry<Class<? extends SingletonPresenter>, SingletonPresenter>
					entry : instances.entrySet()) {
				entry.getValue().onApplicationCreate(context);
			}
		}
	}

}
