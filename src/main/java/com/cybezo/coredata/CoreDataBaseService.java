/*
 * Generic base for typed CoreData services: a subclass fixes T, and each call finds the DAO for
 * that entity class at runtime.
 */
package com.cybezo.coredata;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class CoreDataBaseService<T> {

    // 子类声明的实体类型
    protected Class<T> getEntityClass() {
        // Reads T from the direct generic superclass, so it only works on a subclass declared as
        // extends CoreDataBaseService<Entity>; a direct instance fails the cast to
        // ParameterizedType.
        ParameterizedType parameterizedType = (ParameterizedType) getClass()
                .getGenericSuperclass();
        Type type = parameterizedType.getActualTypeArguments()[0];
        return (Class<T>) type;
    }

    /**
     * 新增数据 返回值为是否成功
     */
    public boolean save(T entity) {
        return getDao().replace(entity);
    }

    protected CoreDao<T> getDao() {
        // The DAO is looked up again on each call rather than cached.
        return CoreData.getInstance().dao(getEntityClass());
    }

    public boolean deleteByKey2(Object key) {
        return getDao().deleteByKey(key);
    }

    public List<T> getAll() {
        return getDao().queryAll();
    }

}
