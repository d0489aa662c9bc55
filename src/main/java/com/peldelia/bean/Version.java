package com.peldelia.bean;

import java.io.Serializable;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Row of tb_version: the config version of one gateway module (cfg_ver_query). isUpdate is 1
 * once that module was fetched to its last page, 0 until then.
 */
@Table(name = "tb_version")
public class Version implements Serializable {

    @Column(name = "pk", isId = true, autoGen = true)
    private int pk;

    @Column(name = "module")
    private String module;

    @Column(name = "version")
    private int version;

    @Column(name = "isUpdate")
    private int isUpdate;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

}
