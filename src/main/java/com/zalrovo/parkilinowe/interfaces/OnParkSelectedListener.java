/*
 * Callback that receives the chosen ParkModel when a park is selected.
 */
package com.zalrovo.parkilinowe.interfaces;

import com.zalrovo.parkilinowe.models.ParkModel;

public interface OnParkSelectedListener {
    void onParkSelected(ParkModel parkModel);
}
