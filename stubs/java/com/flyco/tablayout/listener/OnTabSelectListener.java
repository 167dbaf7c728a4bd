// Stand-in for Flyco TabLayout's OnTabSelectListener: told when a tab of a CommonTabLayout is tapped.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
