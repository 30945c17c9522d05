/*
 * Defines eight pages in declaration order, each pairing a string resource for the title with a
 * layout resource; all eight share the same title resource. Reordering or inserting constants
 * changes their ordinal() values.
 */
package com.zalrovo.parkilinowe.enums;

import com.zalrovo.parkilinowe.R;

public enum RecruitmentDataCustomPagerEnum {

    FIRST_VIEW(R.string.recruitment_data, R.layout.activity_recruitment_data_first_view),
    SECOND_VIEW(R.string.recruitment_data, R.layout.activity_recruitment_data_second_view),
    THIRD_VIEW(R.string.recruitment_data, R.layout.activity_recruitment_data_third_view),
    FOURTH_VIEW(R.string.recruitment_data, R.layout.activity_recruitment_data_fourth_view),
    FIFTH_VIEW(R.string.recruitment_data, R.layout.activity_recruitment_data_fifth_view),
    SIXTH_VIEW(R.string.recruitment_data, R.layout.activity_recruitment_data_sixth_view),
    SEVENTH_VIEW(R.string.recruitment_data, R.layout.activity_recruitment_data_seventh_view),
    EIGHT_VIEW(R.string.recruitment_data, R.layout.activity_recruitment_data_eight_view);

    private int mTitleResId;
    private int mLayoutResId;

    /**
     * Both arguments are Android resource ids, stored unchanged and returned by the getters below.
     */
    RecruitmentDataCustomPagerEnum(int titleResId, int layoutResId) {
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
