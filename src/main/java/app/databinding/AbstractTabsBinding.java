/*
 * Exposes the tab layout, toolbar and view pager of a binding as public final fields. The
 * constructor also takes a relative layout, an app bar layout, an image view and a plain view,
 * which it does not keep.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public abstract class AbstractTabsBinding extends BaseBinding {
    public final TabLayout tabLayout;

    public final Toolbar toolbar;

    public final ViewPager viewPager;

    protected AbstractTabsBinding(Object bindingComponent, View root, int localFieldCount, RelativeLayout RL, AppBarLayout abl, ImageView imageView, TabLayout tabs, Toolbar toolbar, View view, ViewPager viewpager) {
        super(bindingComponent, root, localFieldCount);
        this.tabLayout = tabs;
        this.toolbar = toolbar;
        this.viewPager = viewpager;
    }
}
