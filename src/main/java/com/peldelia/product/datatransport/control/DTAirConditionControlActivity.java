/*
 * Reuses the air conditioner edit screen for control by turning editing off and waiting for a
 * report on.
 */
package com.peldelia.product.datatransport.control;

import com.peldelia.product.datatransport.edit.aircondition.DTAirConditionEditActivity;

public class DTAirConditionControlActivity extends DTAirConditionEditActivity {
    @Override
    protected boolean enableEdit() {
        return false;
    }

    @Override
    protected boolean waitReport() {
        return true;
    }

}
