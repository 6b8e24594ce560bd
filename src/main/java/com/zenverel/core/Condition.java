/*
 * Turns one column test into a SQL fragment plus its parameter list and hands both to the owning
 * builder through addCondition. Each method then returns that builder so the chain can continue.
 * The column name is quoted once, in the constructor.
 */
package com.zenverel.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One column test of a builder's WHERE clause; each method adds the test and returns the builder.
 */
public class Condition<B extends Where<B>> {
    private final B owner;
    private final String column;

    Condition(B owner, String column) {
        this.owner = owner;
        // Quoted here so that every fragment below uses the same escaped identifier.
        this.column = Where.quote(column);
    }

    /**
     * column = value; a null value tests IS NULL.
     */
    public B eq(Object value) {
        if (value == null) {
            // A comparison with = NULL is never true in SQL, so a null value is written as IS NULL
            // with no parameter.
            owner.addCondition(column + " IS NULL", Collections.emptyList());
        } else {
            owner.addCondition(column + " = ?", Collections.singletonList(value));
        }
        return owner;
    }

    /**
     * column differs from value; rows where the column is NULL count as different.
     */
    public B notEq(Object value) {
        if (value == null) {
            owner.addCondition(column + " IS NOT NULL", Collections.emptyList());
        } else {
            // IS NOT treats NULL as an ordinary value: a NULL column tested against 5 gives true,
            // where != would give NULL.
            owner.addCondition(column + " IS NOT ?", Collections.singletonList(value));
        }
        return owner;
    }

    /**
     * column IN (values); null entries are skipped and an empty list matches no row.
     */
    public B in(Object... values) {
        List<Object> args = new ArrayList<Object>();
        if (values != null) {
            for (Object value : values) {
                if (value != null) {
                    args.add(value);
                }
            }
        }
        if (args.isEmpty()) {
            // The constant 0 is false for every row and avoids writing IN (); for example, in() or
            // in(null) adds just 0 with no parameters.
            owner.addCondition("0", Collections.emptyList());
            return owner;
        }
        StringBuilder expression = new StringBuilder(column).append(" IN (");
        for (int i = 0; i < args.size(); i++) {
            // One placeholder per kept value, so three values give IN (?,?,?).
            expression.append(i == 0 ? "?" : ",?");
        }
        expression.append(")");
        owner.addCondition(expression.toString(), args);
        return owner;
    }
}
