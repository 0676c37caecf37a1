// Stand-in for roughike's BottomBar: a horizontal bar whose child views (declared in the layout) are the tabs;
// tapping one selects it and reports its id (UI library, not served here).
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout {
    private OnTabSelectListener listener;
    private View selectedTab;

    public BottomBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Layout children become the tabs here, while the library builds its tabs from a tab XML
        // resource.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View tab) {
                    selectTab(tab);
                }
            });
        }
    }

    /** Stores the listener and tells it at once which tab is selected (the first one if none yet). */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
        if (selectedTab == null && getChildCount() > 0) {
            selectedTab = getChildAt(0);
        }
        if (selectedTab != null) {
            selectTab(selectedTab);
        }
    }

    private void selectTab(View tab) {
        selectedTab = tab;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(child == tab);
        }
        if (listener != null) {
            listener.onTabSelected(tab.getId());
        }
    }
}
