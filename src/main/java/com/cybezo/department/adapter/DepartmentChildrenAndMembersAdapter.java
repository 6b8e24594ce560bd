/*
 * Builds the department screen list: a search row, a breadcrumb path for the current department,
 * the child departments followed by a divider, then an optional header and the contacts.
 * setupAdapter must run before setDepartment, because memberDelegate is assigned only in
 * initDelegates. setContacts and refreshList rebuild the whole list, while setDepartments and
 * setDepartment only store data. Subclasses change the rows through createMemberDelegate,
 * createPathDelegate, isCheckable, showsHeader and showsPath.
 */
package com.cybezo.department.adapter;

import adapterdelegates.ItemClickListener;

import android.content.Context;
import android.view.View;

import com.cybezo.department.delegate.DepartmentItemSimpleDelegate;
import com.cybezo.department.delegate.DepartmentMemberItemDelegate;
import com.cybezo.department.delegate.PathElement;
import com.cybezo.department.delegate.TitlePathDelegate;
import com.cybezo.folderlist.adapters.element.CommonElement;
import com.cybezo.folderlist.adapters.element.DividerElement;
import com.cybezo.folderlist.adapters.element.DividerElementDelegate;
import com.cybezo.folderlist.adapters.element.ExpandElement;
import com.cybezo.folderlist.adapters.element.ExpandElementDelegate;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示部门成员
 */
public class DepartmentChildrenAndMembersAdapter extends EmptyableListDelegationAdapter<Serializable> {

    private final List<Department> departments = new ArrayList<>();
    private final List<Contact> contacts = new ArrayList<>();
    protected Context context;
    protected Department department;
    protected ItemClickListener<Contact> contactClickListener;
    /**
     * Receives clicks on the breadcrumb path, unlike departmentItemListener, which receives clicks
     * on child department rows.
     */
    ItemClickListener<Department> departmentClickListener;
    private DepartmentItemSimpleDelegate simpleDelegate;
    private DepartmentMemberItemDelegate memberDelegate;
    ItemClickListener<Department> departmentItemListener;
    /**
     * Shown above the contacts only when showsHeader returns true and there is at least one
     * contact.
     */
    public CommonElement headerElement;

    public DepartmentChildrenAndMembersAdapter(Context context) {
        this.context = context;
    }

    public void setDepartmentItemListener(ItemClickListener<Department> departmentItemListener) {
        this.departmentItemListener = departmentItemListener;
    }

    /**
     * Each delegate forwards its clicks to whichever listener field is set at click time, so
     * listeners can be set before or after this runs.
     */
    protected void initDelegates(Context context) {
        simpleDelegate = new DepartmentItemSimpleDelegate(context) {
            @Override
            public void onItemClick(View view, Department item, int position) {
                if (departmentItemListener != null) departmentItemListener.onItemClick(view, item, position);
            }
        };
        memberDelegate = createMemberDelegate(context);
        addDelegate(simpleDelegate);
        addDelegate(memberDelegate);
        addDelegate(new ExpandElementDelegate(context) {
            @Override
            public void onItemClick(View view, ExpandElement element, int position) {
                // Rebuilds the list from the stored departments and contacts.
                refreshList();
            }
        });
        addDelegate(new DividerElementDelegate(context));
        TitlePathDelegate delegate = createPathDelegate(context);
        delegate.setItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department item, int position) {
                // Always reports position 0 instead of the clicked row's position.
                if (departmentClickListener != null) departmentClickListener.onItemClick(view, item, 0);
            }
        });
        addDelegate(delegate);
    }

    public void setHeaderElement(CommonElement headerElement) {
        this.headerElement = headerElement;
    }

    /**
     * This does not rebuild the list, so the new path appears only after the next refreshList or
     * setContacts.
     */
    public void setDepartment(Department department) {
        this.department = department;
        if (department != null) {
            memberDelegate.setDirector(department.getDirector());
        }
    }

    protected DepartmentMemberItemDelegate createMemberDelegate(Context context) {
        // isCheckable and showsHeader are read once, when the delegate is created, so a subclass's
        // overrides fix checkability and the header for the adapter's lifetime.
        return new DepartmentMemberItemDelegate(context, SettingProvider.getCurrentUser(context), isCheckable(), showsHeader()) {
            @Override
            public void onItemClick(View view, Contact contact, int position) {
                if (contactClickListener != null) contactClickListener.onItemClick(view, contact, position);
            }
        };
    }

    public void setDepartmentClickListener(ItemClickListener<Department> departmentClickListener) {
        this.departmentClickListener = departmentClickListener;
    }

    protected TitlePathDelegate createPathDelegate(Context context) {
        // The path row is 34 dp high, with a background colour, separate clickable and default
        // text colours, and an arrow drawable between segments.
        return new TitlePathDelegate(context, SystemHelper.dpToPx(context, 34.0F), true,
                context.getResources().getColor(R.color.item_default_background),
                context.getResources().getColor(R.color.goto_path_clickable_text),
                context.getResources().getColor(R.color.goto_path_default_text),
                R.drawable.vector_arrow_route);
    }

    public void setContactClickListener(ItemClickListener<Contact> contactClickListener) {
        this.contactClickListener = contactClickListener;
    }

    /**
     * Only stores the departments, so they are shown after the next refreshList or setContacts.
     */
    public void setDepartments(List<Department> data) {
        this.departments.clear();
        if (data != null) {
            this.departments.addAll(data);
        }
    }

    public void setContacts(List<Contact> data) {
        this.contacts.clear();
        if (data != null) {
            this.contacts.addAll(data);
        }
        refreshList();
    }

    @Override
    public boolean isEmpty2() {
        // The search, path, divider and header rows are not counted.
        return departments.size() + contacts.size() <= 0;
    }

    public void setupAdapter() {
        initDelegates(context);
    }

    protected boolean isCheckable() {
        return false;
    }

    protected boolean showsHeader() {
        return false;
    }

    public void refreshList() {
        setItems(buildItems());
    }

    protected List<Serializable> buildItems() {
        ArrayList<Serializable> itemElements = new ArrayList<Serializable>();
        // The search row is always the first row.
        itemElements.add(new SearchElement(context.getString(R.string.search_colleagues)));
        if (department != null) //added path
        {
            List<Department> pathList = new ArrayList<>();
            // If getPathDepartmentArray throws, the stack trace is printed and the path row is
            // still added with an empty list.
            try {
                pathList.addAll(department.getPathDepartmentArray());
            } catch (Exception e) {
                e.printStackTrace();
            }
            itemElements.add(new PathElement(pathList, showsPath()));
        }
        if (departments.size() > 0) {
            itemElements.addAll(departments);
            itemElements.add(new DividerElement());
        }
        // The header goes in only when there are contacts, so an empty member list shows no
        // header.
        if (!contacts.isEmpty()) {
            //添加head
            if (headerElement != null && showsHeader()) {
                itemElements.add(headerElement);
            }
            itemElements.addAll(contacts);
        }
        return itemElements;
    }

    protected boolean showsPath() {
        return true;
    }

}
