package com.peldelia.product.ir_fenghui;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Carries the ArrayList<IrMakuFile> generic type to Gson at runtime.
 */
class IrMakuFileListActivityOld$3 extends TypeToken<ArrayList<IrMakuFileListActivityOld.IrMakuFile>> {
    final IrMakuFileListActivityOld outer;

    IrMakuFileListActivityOld$3(IrMakuFileListActivityOld activity) {
        this.outer = activity;
    }
}
