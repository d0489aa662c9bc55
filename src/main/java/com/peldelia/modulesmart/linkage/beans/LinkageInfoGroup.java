/*
 * Holds one group of the linkage list: a group type, a condition list and a result list. Both
 * lists stay null until their setters run, so readers must check for null before iterating.
 */
package com.peldelia.modulesmart.linkage.beans;

import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;

import java.util.List;

public class LinkageInfoGroup {
    /**
     * The type tag is supplied at construction, and the setter can change it later.
     */
    private int groupType;
    private List<LinkageCondition> conditions;
    private List<LinkageResult> results;

    public LinkageInfoGroup(int groupType) {
        this.groupType = groupType;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public List<LinkageCondition> getConditions() {
        return conditions;
    }

    public void setConditions(List<LinkageCondition> conditions) {
        this.conditions = conditions;
    }

    public List<LinkageResult> getResults() {
        return results;
    }

    public void setResults(List<LinkageResult> results) {
        this.results = results;
    }
}
