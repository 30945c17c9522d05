/*
 * Builds the registration pages from one of two enums, chosen by the flag given at construction.
 * Page count, layouts and titles all come from that enum's values in declaration order, so
 * position n is its nth value. Each page is inflated and added to the pager when needed and
 * removed when the pager drops it. After the first update pass, the listener is told once that the
 * layouts exist.
 */
package com.zalrovo.parkilinowe.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrovo.parkilinowe.enums.RegisterUserMultiplePager;
import com.zalrovo.parkilinowe.enums.RegisterUserSinglePager;
import com.zalrovo.parkilinowe.interfaces.OnRegisterUserPagerAdapterListener;

/**
 * View pager adapter for user registration pages
 */

public class RegisterUserPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Fixed for the adapter's lifetime. It selects the enum for every method, so count, layouts
     * and titles always agree.
     */
    private boolean isMultipleChoice;
    /**
     * False until the first finishUpdate. It limits the layout-created callback to a single call
     * per adapter.
     */
    private boolean updateFinished;
    private OnRegisterUserPagerAdapterListener onRegisterUserPagerAdapterListener;

    public RegisterUserPagerAdapter(Context context, boolean isMultipleChoice, OnRegisterUserPagerAdapterListener onRegisterUserPagerAdapterListener) {
        this.context = context;
        this.isMultipleChoice = isMultipleChoice;
        this.onRegisterUserPagerAdapterListener = onRegisterUserPagerAdapterListener;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        int layoutId;
        ViewGroup layout;
        if (isMultipleChoice) {
            // Position indexes values() directly. It is valid from 0 to getCount() minus one,
            // which is computed from the same enum.
            RegisterUserMultiplePager registerUserMultiplePager = RegisterUserMultiplePager.values()[position];
            layoutId = registerUserMultiplePager.getLayoutResId();

            LayoutInflater inflater =
                    LayoutInflater.from(context);
            // Inflated without attaching, then added explicitly. The layout itself is returned as
            // the page key.
            layout = (ViewGroup) inflater.inflate(layoutId, collection, false);
            collection.addView(layout);
        } else {
            RegisterUserSinglePager registerUserSinglePager = RegisterUserSinglePager.values()[position];
            layoutId = registerUserSinglePager.getLayoutResId();

            LayoutInflater inflater =
                    LayoutInflater.from(context);
            layout = (ViewGroup) inflater.inflate(layoutId, collection, false);
            collection.addView(layout);
        }

        return layout;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        // finishUpdate runs after every page change. The flag keeps the listener call to the first
        // run, by which time the first pages have been added to the container.
        if (!updateFinished) {
            updateFinished = true;
            onRegisterUserPagerAdapterListener.onRegisterUserAdapterLayoutCreated();
        }

    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // The key returned by instantiateItem is the page view itself, so it can be removed
        // directly.
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return isMultipleChoice ? RegisterUserMultiplePager.values().length : RegisterUserSinglePager.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the inflated view as its key.
        return view == object;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Looks up each title from the string resource of the same enum value that supplied the
        // page's layout.
        String title;
        if (isMultipleChoice) {
            RegisterUserMultiplePager registerUserMultiplePager = RegisterUserMultiplePager.values()[position];
            title = context.getString(registerUserMultiplePager.getTitleResId());

        } else {
            RegisterUserSinglePager registerUserSinglePager = RegisterUserSinglePager.values()[position];
            title = context.getString(registerUserSinglePager.getTitleResId());
        }

        return title;
    }


}
