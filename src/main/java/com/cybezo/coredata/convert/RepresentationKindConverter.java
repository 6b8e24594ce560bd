/*
 * Maps a preview category to its string name and back, using the category's valueOf and toString.
 */
package com.cybezo.coredata.convert;

import com.cybezo.model.item.PreviewType;

public class RepresentationKindConverter {

    public PreviewType.Category parseCategory(String categoryName) {
        return PreviewType.Category.valueOf(categoryName);
    }

    public String categoryName(PreviewType.Category category) {
        return category.toString();
    }
}
