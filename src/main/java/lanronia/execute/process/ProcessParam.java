/*
 * Holds task parameters as a string-keyed map with typed getters and chainable put and remove.
 */
package lanronia.execute.process;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class ProcessParam implements Serializable {
	public HashMap<String, Object> params = new HashMap<String, Object>();

	public ProcessParam() {
		super();
	}

	public ProcessParam(String key,Object value) {
		super();
		this.params.put(key,value);
	}

	/**
	 * Nests another ProcessParam as the value under key.
	 */
	public ProcessParam(ProcessParam param, String key) {
		super();
		params.put(key,param);
	}

	public <T> T get(String key) {
		return get(key, null);
	}

	/**
	 * A key stored with a null value returns null, not defaultObj, since only containsKey decides.
	 */
	public <T> T get(String key, T defaultObj) {
		try {
			// Keeps the default for a missing key.
			if (params.containsKey(key))
				defaultObj = (T) params.get(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultObj;
	}

	/**
	 * Returns the first key whose value equals object, in HashMap iteration order, or null when
	 * none does.
	 */
	public String getValueKey(Object object) {
		Iterator<String> iterator = params.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			if (params.get(key).equals(object)) {
				return key;
			}
		}
		return null;
	}

	public boolean hasKey(String key) {
		return params.containsKey(key);
	}

	public boolean hasValue(Object obj) {
		for (Object o : params.values()) {
			if (o.equals(obj))
				return true;
		}
		return false;
	}

	public ProcessParam put(String key, Object value) {
		params.put(key, value);
		return this;
	}

	public ProcessParam remove(String key) {
		params.remove(key);
		return this;
	}
}
