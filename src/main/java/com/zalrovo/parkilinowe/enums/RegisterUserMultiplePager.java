package com.zalrovo.parkilinowe.enums;

import com.zalrovo.parkilinowe.R;

/**
 * Pages of the register pager when users on the server wait for a fingerprint: the form, then the
 * list of those users.
 */
public enum RegisterUserMultiplePager {

    FORM_VIEW(R.string.register_new_employee, R.layout.pager_register_user_form),
    LIST_VIEW(R.string.choose_previously_added_employee, R.layout.pager_register_user_list);

    private int mTitleResId;
    private int mLayoutResId;

    RegisterUserMultiplePager(int titleResId, int layoutResId) {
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
