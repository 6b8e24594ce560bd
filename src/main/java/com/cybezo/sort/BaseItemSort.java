/*
 * Orders file-list items. New inserts go before other items, and folders go before files. Items
 * are then ordered by name, time or size in the chosen direction, and the other two keys act as
 * tie-breakers in fixed directions. Names go through AlphanumComparator, and times use the
 * modification time, falling back to the creation time when it is 0. The Sort superclass holds
 * type and order and supplies the last tie-breaker; it reaches the items through the Object
 * overrides here, which cast to BaseItem.
 */
package com.cybezo.sort;

import com.cybezo.model.item.BaseItem;

import java.util.Comparator;

public class BaseItemSort extends Sort
    {
    private AlphanumComparator naturalComparator;
    /**
     * Set to true here, so folders are grouped ahead of files whatever the type and order.
     */
    private boolean foldersFirst = true;

    public BaseItemSort()
        {
        naturalComparator = new AlphanumComparator();
        }

    /**
     * Any order other than asc, null included, becomes desc. A type matching none of name, time or
     * size leaves only the new-insert, folder and superclass comparisons.
     */
    public static BaseItemSort create(Sort.Type type, Order order)
        {
        Order byOrder = Sort.Order.asc.equals(order) ? Sort.Order.asc
                : Sort.Order.desc;
        BaseItemSort iSort = new BaseItemSort();
        iSort.order = byOrder;
        iSort.type = type;
        return iSort;
        }

    private int compareNewInsert(BaseItem i1, BaseItem i2)
        {
        // Gives -1 when only i1 is a new insert, 1 when only i2 is, and 0 when both or neither
        // are. This key ignores order, so new inserts stay on top in both directions.
        return i1.isNewInsert() && !i2.isNewInsert() ? -1 : !i1.isNewInsert()
                && i2.isNewInsert() ? 1 : 0;
        }

    private int compareFolders(BaseItem i1, BaseItem i2)
        {
        return i1.isFolder() && !i2.isFolder() ? -1 : !i1.isFolder()
                && i2.isFolder() ? 1 : 0;
        }

    @Override
    protected int compareObjects(Object i1, Object i2)
        {
        return compareItems((BaseItem) i1, (BaseItem) i2);
        }

    @Override
    protected int compareObjectNames(Object i1, Object i2, Order order)
        {
        return compareNames((BaseItem) i1, (BaseItem) i2, order);
        }

    @Override
    protected String getName(Object i)
        {
        return nameOf((BaseItem) i);
        }

    @Override
    protected long getSize(Object i)
        {
        return sizeOf((BaseItem) i);
        }

    @Override
    protected long getTime(Object i)
        {
        return timeOf((BaseItem) i);
        }

    /**
     * Keys are applied in a fixed chain and the first non-zero result wins; only the primary key
     * follows order. For example, when sorting by size descending, two 10-byte files fall back to
     * names ascending and then to times newest first.
     */
    protected int compareItems(BaseItem i1, BaseItem i2)
        {
        int result = compareNewInsert(i1, i2);
        if (result == 0)
            {
            if (foldersFirst)
                {
                result = compareFolders(i1, i2);
                // Folder grouping decides at once, before any type-specific key is tried.
                if (result != 0)
                    {
                    return result;
                    }
                }
            if (Sort.Type.name.equals(type))
                {
                result = compareNames(i1, i2, order);
                if (result == 0)
                    {
                    result = compareTimes(i1, i2, Sort.Order.desc);
                    }
                if (result == 0)
                    {
                    result = compareSizes(i1, i2, Sort.Order.asc);
                    }
                }
            else if (Sort.Type.time.equals(type))
                {
                result = compareTimes(i1, i2, order);
                if (result == 0)
                    {
                    result = compareNames(i1, i2, Sort.Order.asc);
                    }
                if (result == 0)
                    {
                    result = compareSizes(i1, i2, Sort.Order.asc);
                    }
                }
            else if (Sort.Type.size.equals(type))
                {
                result = compareSizes(i1, i2, order);
                if (result == 0)
                    {
                    result = compareNames(i1, i2, Sort.Order.asc);
                    }
                if (result == 0)
                    {
                    result = compareTimes(i1, i2, Sort.Order.desc);
                    }
                }
            // Items still equal after every key go to the superclass, whose rule settles the final
            // order.
            if (result == 0)
                {
                result = super.compareObjects(i1, i2);
                }
            }
        return result;
        }

    protected int compareNames(BaseItem i1, BaseItem i2, Order order)
        {
        int result = 0;
        if (i1 != null && i2 != null)
            {
            String n1 = nameOf(i1);
            String n2 = nameOf(i2);
            result = naturalComparator.compareNatural(n1, n2);
            // Any order other than asc flips the sign.
            result *= Sort.Order.asc.equals(order) ? 1 : -1;
            }
        return result;
        }

    protected int compareTimes(BaseItem i1, BaseItem i2, Order order)
        {
        // Long.compare gives -1, 0 or 1, so negating it cannot overflow, which a subtraction of
        // two longs could.
        int result = Long.compare(timeOf(i1), timeOf(i2));
        return Sort.Order.asc.equals(order) ? result : -result;
        }

    protected int compareSizes(BaseItem i1, BaseItem i2, Order order)
        {
        int result = Long.compare(sizeOf(i1), sizeOf(i2));
        return Sort.Order.asc.equals(order) ? result : -result;
        }

    protected String nameOf(BaseItem i)
        {
        // Null items and null names both read as "", so compareNatural is never handed null from
        // here.
        return i == null ? "" : i.name == null ? "" : i.name;
        }

    protected long timeOf(BaseItem i)
        {
        long result = 0;
        if (i != null)
            {
            // A zero modified_at is treated as unset. An item with modified_at 0 and created_at
            // 500 therefore sorts as time 500.
            if (i.modified_at != 0)
                {
                result = i.modified_at;
                }
            else
                {
                result = i.created_at;
                }
            }
        return result;
        }

    protected long sizeOf(BaseItem i)
        {
        // A null item counts as size 0.
        return i == null ? 0 : i.size;
        }

    @Override
    public Comparator<BaseItem> getComparator()
        {
        // The chosen sort: new inserts first, then folders, then the type in its order (see
        // compareItems). lhs and rhs must not be null.
        return new Comparator<BaseItem>()
            {

            @Override
            public int compare(BaseItem lhs, BaseItem rhs)
                {
                return compareItems(lhs, rhs);
                }
            };
        }
    }
