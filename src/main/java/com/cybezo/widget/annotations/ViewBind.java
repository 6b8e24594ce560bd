/*
 * A runtime-retained field annotation whose three int members default to 0, which means unset;
 * ViewBinder reads id first, falls back to value, and applies text only when it is nonzero.
 */
package com.cybezo.widget.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field to be filled by {@link com.cybezo.widget.ViewBinder} with the view of the given
 * id (written either as {@code value} or as {@code id}). When {@code text} names a string
 * resource, the bound TextView gets that text.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewBind {
    /**
     * Lets the id be written without a member name.
     */
    int value() default 0;

    int id() default 0;

    int text() default 0;
}
