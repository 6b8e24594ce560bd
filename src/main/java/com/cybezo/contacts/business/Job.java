/*
 * Single-method unit of work whose execute() returns the value a caller waits for.
 */
package com.cybezo.contacts.business;

/**
 * A piece of blocking work that yields a result; ContactOperatorHelper runs it in place or on the
 * task pool.
 */
public interface Job<T> {
    T execute();
}
