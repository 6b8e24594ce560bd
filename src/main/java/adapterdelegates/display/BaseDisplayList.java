package adapterdelegates.display;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The list of rows a delegation adapter shows, in display order (headers, elements and items
 * mixed).
 */
public class BaseDisplayList<T> extends ArrayList<T> {

    public BaseDisplayList() {
        super();
    }

    public BaseDisplayList(Collection<? extends T> items) {
        super(items);
    }
}
