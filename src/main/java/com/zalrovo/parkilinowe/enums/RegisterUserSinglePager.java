package com.zalrovo.parkilinowe.enums;

import com.zalrovo.parkilinowe.R;

/**
 * Pages of the register pager when no user on the server waits for a fingerprint: the form only.
 */
public enum RegisterUserSinglePager {

    FORM_VIEW(R.string.register_new_employee, R.layout.pager_register_user_form);

    private int mTitleResId;
    private int mLayoutResId;

    RegisterUserSinglePager(int titleResId, int layoutResId) {
        mTitleResId = titleResId;
        mLayoutResId = layoutResId;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    public int getLayoutResId() {
        return mLayoutResId;
    }

}
