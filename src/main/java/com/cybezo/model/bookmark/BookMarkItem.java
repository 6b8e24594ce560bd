/*
 * Describes one bookmark whose item_type, a BookMarkType name, picks what it points at: own or
 * collab space data, an enterprise, user, department, or a file or folder held in item. The
 * constructors give a new bookmark an id from hashCode, top 0 and a created_at in epoch seconds,
 * and the typed constructor also fills own or collab. isForbidden reads item_type to choose which
 * reference to check, while setMarked passes the mark to whichever reference is set. File and
 * folder share the single item field, so their getters and setters all go through it.
 */
package com.cybezo.model.bookmark;

import com.cybezo.json.JSONIgnore;
import com.cybezo.model.Enterprise;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.user.User;

import java.io.Serializable;

public class BookMarkItem implements IBookMarkBean, IBookMarkForbiddenBean, Serializable {
    /**
     * Epoch seconds, since the no-argument constructor divides currentTimeMillis by 1000.
     */
    long created_at;

    long id;

    Data own;

    Data collab;

    long item_id;

    /**
     * Must equal a BookMarkType constant name exactly, because getBookMarkType uses valueOf and
     * isType compares case-sensitively.
     */
    String item_type;

    String item_name;

    /**
     * Any positive value makes isTop true; the constructors start it at 0.
     */
    long top;

    Enterprise enterprise;

    User user;

    Department department;

    /**
     * Single slot for both file and folder targets; getFileItem and getFolderItem tell them apart
     * by runtime type.
     */
    BaseItem item;

    @JSONIgnore
    private FileItem fileItem;

    @JSONIgnore
    private FolderItem folderItem;

    public BookMarkItem() {
        // hashCode is not overridden here, so the starting id is the object's identity hash;
        // bindCursor replaces it with the stored id.
        setId(hashCode());
        setTop(0);
        setCreated_at(System.currentTimeMillis() / 1000);
    }

    public BookMarkItem(BookMarkType bookMarkType) {
        this();
        item_type = bookMarkType.name();
    }

    /**
     * The int argument becomes the item_count of the new Data, not the bookmark id: new
     * BookMarkItem(BookMarkType.collab, 5) sets collab to a Data with item_count 5 and leaves own
     * null.
     */
    public BookMarkItem(BookMarkType bookMarkType, int id) {
        this(bookMarkType);
        if (bookMarkType == BookMarkType.collab) {
            setCollab(new Data(id));
        } else {
            setOwn(new Data(id));
        }
    }

    @Override
    public BookMarkType getBookMarkType() {
        // Enum valueOf throws IllegalArgumentException for a name with no matching constant and
        // NullPointerException when item_type is null, which the no-argument constructor leaves
        // it.
        return BookMarkType.valueOf(item_type);
    }

    public Data getCollab() {
        return collab;
    }

    public long getCreated_at() {
        return created_at;
    }

    public Department getDepartment() {
        return department;
    }

    public Enterprise getEnterprise() {
        return enterprise;
    }

    public FileItem getFileItem() {
        return item instanceof FileItem ? (FileItem) item : null;
    }

    public FolderItem getFolderItem() {
        return item instanceof FolderItem ? (FolderItem) item : null;
    }

    public long getId() {
        return id;
    }

    public BaseItem getItem() {
        return item;
    }

    @Override
    public long getItemId() {
        return item_id;
    }

    public long getItem_id() {
        return item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getItem_type() {
        return item_type;
    }

    public Data getOwn() {
        return own;
    }

    public long getTop() {
        return top;
    }

    public User getUser() {
        return user;
    }

    @Override
    public boolean isForbidden() {
        boolean isForbidden = false;

        // A missing own Data counts as allowed, but a missing enterprise, user or department
        // counts as forbidden; a type with no case here, such as collab, is never forbidden.
        BookMarkType type = getBookMarkType();
        switch (type) {
            case own:
                isForbidden = getOwn() != null && getOwn().is_forbidden();
                break;
            case enterprise:
                isForbidden = getEnterprise() == null || getEnterprise().isForbidden();
                break;
            case user:
                isForbidden = getUser() == null || getUser().isForbidden();
                break;
            case department:
                isForbidden = getDepartment() == null || getDepartment().isForbidden();
                break;
            case file:
            case folder:
                // an item without any permissions counts as forbidden
                isForbidden = getItem() == null || getItem().permissions == null || getItem().permissions.length == 0;
                break;

            default:
                break;
        }
        return isForbidden;
    }

    public boolean isTop() {
        return top > 0;
    }

    /**
     * Returns false for a null or empty array and when item_type is null, since equals then never
     * matches.
     */
    public boolean isType(BookMarkType... types) {
        boolean is = false;
        if (types != null) {
            for (BookMarkType type : types) {
                if (type.name().equals(item_type)) {
                    is = true;
                    break;
                }
            }
        }
        return is;
    }

    public void setCollab(Data collab) {
        this.collab = collab;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public void setEnterprise(Enterprise enterprise) {
        this.enterprise = enterprise;
    }

    /**
     * Overwrites item even if it holds a folder, so after setFileItem(f) getFolderItem returns
     * null.
     */
    public void setFileItem(FileItem fileItem) {
        this.item = fileItem;
    }

    public void setFolderItem(FolderItem folderItem) {
        this.item = folderItem;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setItem(BaseItem item) {
        this.item = item;
    }

    public void setItem_id(long item_id) {
        this.item_id = item_id;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    @Override
    public void setMarked(boolean isMarked) {
        // Only the first non-null reference in the order department, item, enterprise, user is
        // marked; with none set the call does nothing.
        if (department != null) {
            department.setMarked(isMarked);
        } else if (item != null) {
            item.setMarked(isMarked);
        } else if (enterprise != null) {
            enterprise.setMarked(isMarked);
        } else if (user != null) {
            user.setMarked(isMarked);
        }
    }

    public void setOwn(Data own) {
        this.own = own;
    }

    public void setTop(long top) {
        this.top = top;
    }

    public void setUser(User user) {
        this.user = user;
    }


    /**
     * Item count of a space bookmark, and whether that space is closed to the user.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        int item_count;
        boolean is_forbidden;

        public Data() {
        }

        /**
         * The typed BookMarkItem constructor fills item_count through this constructor from its
         * int argument.
         */
        public Data(int item_count) {
            this.item_count = item_count;
        }

        public int getItem_count() {
            return item_count;
        }

        public void setItem_count(int item_count) {
            this.item_count = item_count;
        }

        /**
         * Read by isForbidden for own bookmarks only.
         */
        public boolean is_forbidden() {
            return is_forbidden;
        }

        public void set_forbidden(boolean is_forbidden) {
            this.is_forbidden = is_forbidden;
        }
    }
}
