/*
 * Hosts one FolderBrowserStackFragment for the space named by the launch extras and closes itself
 * when the extras do not resolve to a space.
 */
package com.cybezo.folderlist;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cybezo.coredata.DepartmentService;
import com.cybezo.folderlist.browser.FolderBrowserStackFragment;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.SpaceType;
import com.cybezo.model.department.Department;
import com.cybezo.ruijie.R;

/**
 * Shows one space of the home page (personal, collaboration or a department space) in its own
 * folder stack. Extras: "type" (SpaceType.Type) and, for a department space, "deptId".
 */
public class FolderDisplayerActivity extends BaseActivity {

    @Override
    public String getPageTitle() {
        return FolderDisplayerActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // After recreation the fragment manager restores the existing fragment, so one is only
        // added on the first start.
        if (savedInstanceState == null) {
            SpaceLocation location = buildLocation(getIntent().getExtras());
            // An unknown type or a department that cannot be found ends the activity before any
            // fragment exists.
            if (location == null) {
                finish();
                return;
            }
            Bundle bundle = FolderBrowserStackFragment.createArguments(location, false, true, null);
            Fragment fragment = new FolderBrowserStackFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment).commit();
        }
    }

    private SpaceLocation buildLocation(Bundle extras) {
        if (extras == null) return null;
        // A missing type gives null; for a department space getLong gives 0 when deptId is absent,
        // and the lookup then decides whether a location exists.
        SpaceType.Type type = (SpaceType.Type) extras.getSerializable("type");
        if (type == null) return null;
        if (type == SpaceType.Type.department_space) {
            Department department = DepartmentService.getInstance(this).getById(extras.getLong("deptId"));
            return department != null ? new SpaceLocation(department) : null;
        }
        // Every other type is wrapped as is, with no further check.
        return new SpaceLocation(new SpaceType(type));
    }
}
