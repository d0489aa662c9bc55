/*
 * Supplies Gson with the generic ArrayList of IrMakuFileListActivityOld.IrMakuFile type for
 * parsing a JSON array, and holds the activity it is created with.
 */
package com.peldelia.product.ir_fenghui;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class IrMakuFileListTypeToken extends TypeToken<ArrayList<IrMakuFileListActivityOld.IrMakuFile>> {
    final IrMakuFileListActivityOld outer;

    IrMakuFileListTypeToken(IrMakuFileListActivityOld activity) {
        this.outer = activity;
    }
}
