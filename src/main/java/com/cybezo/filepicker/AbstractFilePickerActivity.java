/*
 * Base activity for file pickers that can be shown as a dialog. onCreate requests the action bar,
 * sizes the window when the theme's isDialog attribute is set, and only then calls super. It sets
 * RESULT_CANCELED as the default result. Subclasses load the list through loadFiles, using the
 * start path, the selection limit and the visibility settings held in the protected fields.
 */
package com.cybezo.filepicker;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.fragmentstack.FragmentStackManageInterface;
import com.cybezo.ruijie.R;

public abstract class AbstractFilePickerActivity<T> extends BaseActionBarActivity
        implements AbstractFilePickerFragment.OnFilePickedListener, FragmentStackManageInterface {
    // 起始路径
    protected String selectedPath = null;

    // 最大选择数量
    protected int maxSelectCount = 0;

    // 是否选择多个文件（夹）
    protected boolean multiSelect = false;

    // 是否显示隐藏文件
    protected boolean showHidden = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);

        // Set the dialog size and style
        applyDialogStyle();

        // On create
        super.onCreate(savedInstanceState);

        // The result was canceled unless results were returned
        setResult(RESULT_CANCELED);

    }

    /**
     * Only delegates; the picker settings are not saved here.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    // 加载文件列表
    protected abstract void loadFiles(String path, int maxSelectCount, boolean multiSelect, boolean showHidden);

    // 通过attr设置对话框样式
    protected void applyDialogStyle() {
        // Apply dialog theme
        TypedValue value = new TypedValue();
        // Passing true resolves references, and a nonzero data value means the boolean attribute
        // is true. Without the attribute, the window keeps its default size.
        if (getTheme().resolveAttribute(R.attr.isDialog, value, true) && (value.data != 0)) {
            // Determine window size
            DisplayMetrics dm = getResources().getDisplayMetrics();
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = getResources().getDimensionPixelSize(R.dimen.configure_dialog_width);
            // Integer math: on a 1920-pixel-tall screen, 1920 * 3 / 4 = 1440, so a 1200-pixel
            // maximum dimension wins and the height is 1200.
            params.height = Math.min(getResources().getDimensionPixelSize(R.dimen.configure_dialog_max_height), dm.heightPixels * 3 / 4);
            params.alpha = 1.0f;
            // Dims whatever is behind the dialog to half, while alpha 1.0 keeps the window itself
            // fully opaque.
            params.dimAmount = 0.5f;
            getWindow().setAttributes(params);
        }
    }
}
