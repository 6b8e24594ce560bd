/*
 * Screen that lists the tags of one item passed as a serialized BaseItem under the "ItemInfo"
 * extra. It finishes at once if the extra is missing. Each tag becomes a padded text chip added to
 * the tagList layout. When there are no tags, a blank page is shown instead, and its message
 * depends on whether the item's permissions allow editing. The hint about editing tags on the web
 * appears only beside a non-empty list and only for users who can edit. The action bar gets a
 * close text and a title, and every finish plays a close animation.
 */
package com.cybezo.folderlist.tag;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.common.Blankpage;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.Tag;
import com.cybezo.model.item.BaseItem;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;

import java.util.List;

/**
 * Description：标签列表
 */
public class TagListActivity extends BaseActionBarActivity {
    @ViewBind(id = R.id.tag_tip_from_web1)
    private TextView tagTipFromWeb;
    @ViewBind(id = R.id.tagList)
    private LinearLayout tagList;
    @ViewBind(id = R.id.page_content)
    private PageContainer pageContainer;

    /**
     * Builds one tag chip with wrap-content size, 15dp side margins, a 10dp top margin and 10dp by
     * 6dp padding. The 16sp text size is set after the style, so it overrides the style's size.
     */
    protected View createTagView(String name) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = SystemHelper.dipToPx(this, 15f);
        lp.topMargin = SystemHelper.dipToPx(this, 10f);
        lp.rightMargin = SystemHelper.dipToPx(this, 15f);
        AppCompatTextView tagText = new AppCompatTextView(this);
        tagText.setText(name);
        tagText.setTextAppearance(this, R.style.adapterLabel_fileTag);
        tagText.setBackgroundResource(R.drawable.file_label_bg);
        tagText.setPadding(SystemHelper.dipToPx(this, 10f), SystemHelper.dipToPx(this, 6f),
                SystemHelper.dipToPx(this, 10f), SystemHelper.dipToPx(this, 6f));
        tagText.setTextSize(16.0f);
        tagText.setLayoutParams(lp);
        return tagText;
    }

    @Override
    public String getPageTitle() {
        // Class.toString gives "class " followed by the fully qualified name, and that string is
        // used as the page title.
        return TagListActivity.class.toString();
    }

    @Override
    public boolean onContentReady() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().setLeftText(getString(R.string.close)).setTitle(getString(R.string.label)).build());
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Also runs on the early finish from onCreate when no item was passed.
        CybezoAnimationUtils.playCloseAnimation(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_taglist);
        // Fills the @ViewBind fields; it must come after setContentView so the view ids resolve.
        ViewBinder.bind(this);
        BaseItem item = (BaseItem) getIntent().getSerializableExtra("ItemInfo");
        if (item == null) {
            finish();
            return;
        }
        List<Tag> tags = item.getTags();
        boolean isCanEdit = PermissionsManager.hasEditPermission(item.parsePermissions());
        // A null list and an empty list both lead to the blank page: editors get the web-editing
        // hint text, everyone else the no-labels text.
        if (tags == null || tags.size() <= 0) {
            tagList.setVisibility(View.GONE);
            pageContainer.setEmptyPage(Blankpage.createBlankPageWithText(this, getString(isCanEdit ? R.string.desc_edit_tag_from_web_empty : R.string.no_labels)));
            pageContainer.setIsEmpty(true);
        } else {
            // show tag list
            for (int i = 0; i < tags.size(); i++) {
                tagList.addView(createTagView(tags.get(i).name));
            }
            tagList.setVisibility(View.VISIBLE);
            tagTipFromWeb.setVisibility(isCanEdit ? View.VISIBLE : View.GONE);
        }
    }

}
