/*
 * No-argument callback invoked once the register-user pager adapter's layout is created.
 */
package com.zalrovo.parkilinowe.interfaces;

public interface OnRegisterUserPagerAdapterListener {
    void onRegisterUserAdapterLayoutCreated();
}
