/*
 * Stack whose get, peek and pop return null instead of throwing, so an empty stack or a bad index
 * reads as null, just like a stored null element.
 */
package com.cybezo.utils;

import java.util.Stack;

public class NullSafeStack<E> extends Stack<E> {

	@Override
	public synchronized E get(int detail) {
		try {
			return super.get(detail);
		} catch (Exception e) {
			return null;
		}

	}

	@Override
	public synchronized E peek() {
		try {
			return super.peek();

		} catch (Exception e) {
			return null;
		}

	}

    /**
     * 取栈顶某个元素
     * @param detail 0 栈头第一个
     *               1 为第二个
     */
    public synchronized E peek(int detail) {
        if (detail==0) {
            return peek();
        } else {
            int size = size();
            // Counts down from the top: with size 3, detail 1 gives index 1, the second from the
            // top; an index outside the stack gives null.
            int index = size - 1 - detail;
            if (index >= 0 && index < size) {
                return get(index);
            } else {
                return null;
            }
        }

    }


    @Override
	public synchronized E pop() {
		try {
			return super.pop();
		} catch (Exception e) {
			return null;
		}

	}
}
