/*
 * Checks the admin panel's route to the recruitment data pager. Tapping its button must start
 * ActivityRecruitmentData, whose pager has eight pages, the last titled recruitment data. The back
 * button must then finish the panel.
 */
package com.zalrovo.parkilinowe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.zalrovo.parkilinowe.activities.ActivityAdminPanel;
import com.zalrovo.parkilinowe.activities.ActivityRecruitmentData;

import org.junit.Test;

/** The admin panel and the recruitment data pages. */
public class AdminPanelTest extends AppTestBase {

    @Test
    public void recruitmentDataOpensItsPagesAndBackClosesThePanel() {
        // start runs setup and then settle, so the panel's startup tasks have finished before the
        // click.
        ActivityAdminPanel panel = start(ActivityAdminPanel.class, null).get();

        click(panel, R.id.activity_admin_panel_recruitment_data_btn);
        ActivityRecruitmentData recruitment = follow(panel, ActivityRecruitmentData.class).get();
        ViewPager pager = recruitment.findViewById(R.id.recruitment_data_view_pager);
        // The count and titles come from the recruitment enum, so adding or reordering its
        // constants changes these expected values.
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals(string(R.string.recruitment_data), pager.getAdapter().getPageTitle(7));
        pager.setCurrentItem(7);
        // settle runs the queued tasks and the main looper, so the page change is applied before
        // the check.
        settle();
        assertEquals(7, pager.getCurrentItem());

        click(panel, R.id.activity_admin_panel_back_btn);
        assertTrue(panel.isFinishing());
    }
}
