// Stand-in for roughike's BottomBar OnTabSelectListener: told the id of the tab that got selected (UI library, not served here).
package com.roughike.bottombar;

import android.support.annotation.IdRes;

public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
