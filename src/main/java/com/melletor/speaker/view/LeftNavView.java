/*
 * A side menu view that inflates its layout into itself and keeps six entry views in a fixed-order
 * list, where an index marks one entry as selected. Each constructor runs initViews, so every
 * entry exists before a setter is called. The setters attach click handlers, and all of them
 * except the setting setter also select their own index through changeStatus.
 */
package com.melletor.speaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.melletor.speaker.R;

import java.util.ArrayList;
import java.util.List;

/*
    左边菜单栏
 */
public class LeftNavView extends RelativeLayout {

    private Context context = null;
    private View parentView = null;
    // 播放计划
    private View playPlanView = null;
    //广告计划
    private View adPlanView = null;
    private View pushMediaView = null;
    private View fqaView = null;
    private View settingView = null;
    private View aboutView = null;

    /**
     * The add order in initViews fixes the indices: 0 play plan, 1 ad plan, 2 push media, 3 FQA, 4
     * setting, 5 about. The numbers passed to changeStatus in the setters must match this order.
     */
    private List<View> navViewList = new ArrayList<>();

    public LeftNavView(Context context) {
        super(context);
        this.initViews(context);
    }


    public LeftNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    public LeftNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews(context);
    }

    private void initViews(Context context) {

        this.context = context;
        // With attachToRoot true, the layout's children are added to this view and the returned
        // view is this layout, so the lookups below search those children.
        this.parentView = LayoutInflater.from(context).inflate(R.layout.left_nav_view, this, true);

        this.playPlanView = this.parentView.findViewById(R.id.view_nav_play_plan);
        this.adPlanView = this.parentView.findViewById(R.id.view_nav_ad_plan);
        this.pushMediaView = this.parentView.findViewById(R.id.view_nav_push_medias);
        this.fqaView = this.parentView.findViewById(R.id.view_nav_FQA);
        this.settingView = this.parentView.findViewById(R.id.view_nav_setting);
        this.aboutView = this.parentView.findViewById(R.id.view_nav_about_us);

        navViewList.add(this.playPlanView);
        navViewList.add(this.adPlanView);
        navViewList.add(this.pushMediaView);
        navViewList.add(this.fqaView);
        navViewList.add(this.settingView);
        navViewList.add(this.aboutView);

    }

    /**
     * Registering the listener also selects its own entry, so whichever setter is called last
     * decides the entry that starts selected.
     */
    public void setPlayPlanClickListener(OnClickListener onClickListener) {
        this.playPlanView.setOnClickListener(onClickListener);
        changeStatus(0);

    }

    public void setAdPlanClickListener(OnClickListener onClickListener) {
        this.adPlanView.setOnClickListener(onClickListener);
        changeStatus(1);

    }

    public void setPushClickListener(OnClickListener onClickListener) {
        this.pushMediaView.setOnClickListener(onClickListener);
        changeStatus(2);

    }

    public void setFqaClickListener(OnClickListener onClickListener) {
        this.fqaView.setOnClickListener(onClickListener);
        changeStatus(3);

    }

    public void setSettingClickListener(OnClickListener onClickListener) {
        // Unlike the other setters, this one leaves the selection unchanged, so index 4 becomes
        // selected only through a direct changeStatus(4).
        this.settingView.setOnClickListener(onClickListener);
    }

    public void setAboutClickListener(OnClickListener onClickListener) {
        this.aboutView.setOnClickListener(onClickListener);
        changeStatus(5);

    }

    /**
     * Sets exactly one entry selected and clears the rest. For example, changeStatus(2) selects
     * only push media. An index outside 0 to 5, such as -1, clears every entry.
     */
    public void changeStatus(int index) {
        for (int i = 0; i < navViewList.size(); i++) {
            if (i == index) {
                navViewList.get(i).setSelected(true);
            } else {
                navViewList.get(i).setSelected(false);
            }
        }
    }
}
