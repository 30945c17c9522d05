/*
 * Shows the recruitment data screen as swipeable pages, one per constant of
 * RecruitmentDataCustomPagerEnum. The activity inflates its layout and gives the pager an inner
 * adapter. The adapter reads each page's layout, title and the page count straight from the enum.
 * No page state is kept beyond the views the pager holds.
 */
package com.zalrovo.parkilinowe.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrovo.parkilinowe.R;
import com.zalrovo.parkilinowe.enums.RecruitmentDataCustomPagerEnum;

/**
 * Recruitment data, opened from the admin panel: a pager over the pages of
 * RecruitmentDataCustomPagerEnum, each titled by its title id.
 */
public class ActivityRecruitmentData extends AppCompatActivity
{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruitment_data);

        ViewPager viewPager = findViewById(R.id.recruitment_data_view_pager);
        // The adapter is set after setContentView, because the pager exists only once the layout
        // is inflated.
        viewPager.setAdapter(new RecruitmentDataPagerAdapter());
    }

    /**
     * Position indexes the enum's values(), so the declaration order sets the page order.
     */
    private class RecruitmentDataPagerAdapter extends PagerAdapter
    {
        @Override
        public Object instantiateItem(ViewGroup collection, int position)
        {
            // The page is inflated without attaching and then added by hand, so the returned view
            // is both the page in the pager and the key that isViewFromObject compares.
            View layout = LayoutInflater.from(ActivityRecruitmentData.this)
                    .inflate(RecruitmentDataCustomPagerEnum.values()[position].getLayoutResId(), collection, false);
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view)
        {
            // Removes exactly the view that instantiateItem returned for this position.
            collection.removeView((View) view);
        }

        @Override
        public int getCount()
        {
            // The count follows the number of enum constants, so a new constant adds a page with
            // no change here.
            return RecruitmentDataCustomPagerEnum.values().length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Identity holds because instantiateItem returns the page view itself as its key.
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return getString(RecruitmentDataCustomPagerEnum.values()[position].getTitleResId());
        }
    }
}
