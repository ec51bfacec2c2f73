/*
 * Sets a page's alpha from its offset: 0 gives 1, 0.25 or -0.25 gives 0.75, and 1 or beyond gives
 * 0.
 */
package utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Fades a page out as it leaves the middle of the pager, and in as it comes. */
public class PageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
