/*
 * Two callbacks: one with no arguments, one receiving an int page.
 */
package com.zalrovo.parkilinowe.interfaces;

public interface OnRecruitmentDataPagerInstantiatedListener {
    void onRecruitmentDataPagerInstantiated();

    void onRecruitmentDataPagerItemInstantiated(int page);
}
