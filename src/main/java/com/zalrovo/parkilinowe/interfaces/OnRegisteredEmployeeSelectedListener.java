/*
 * Callback that receives the UserModel of a selected registered employee.
 */
package com.zalrovo.parkilinowe.interfaces;

import com.zalrovo.parkilinowe.models.UserModel;

public interface OnRegisteredEmployeeSelectedListener {
    void onRegistedEmployeeSelected(UserModel userModel);
}
