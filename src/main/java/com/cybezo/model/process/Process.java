package com.cybezo.model.process;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Contact;

import java.io.Serializable;

/**
 * Shared fields of a process; subclasses compare by id alone.
 */
public class Process implements Serializable {

    public boolean is_anonymous;

    public long id;

    public Contact user;

    public String code;

    public int type;

    public String serial_number;

    public long created;

    public BaseItem item;

    public String name;//收集名称

    public String description;//收集描述

    /**
     * Stored as a long; the unit is not fixed here.
     */
    public long expired;//过期时间

    public boolean is_closed;//收集是否已经结束

    public boolean is_expired;//收集是否已经过期

    public boolean is_valid;

    public Progress progress; //收集进度

    /**
     * How many of the process's actors have finished, out of all of them.
     */
    public static class Progress implements Serializable {
        public int finished_count;
        public int total_count;
    }
}
