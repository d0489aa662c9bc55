/*
 * Implements IGwAppEdit with an empty parser, so any object passed in is ignored.
 */
package com.peldelia.controller.GwAppMgmt;

import com.peldelia.inter.gwappmgmt.IGwAppEdit;

import org.json.JSONObject;

public class GwAppEdit implements IGwAppEdit {
    @Override
    public void parserGwEditData(JSONObject object) {
    }
}
