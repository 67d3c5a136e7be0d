/*
 * Supplies the shared BasicInfo to every server request. Subclasses only add their own fields, and
 * callers read the info to build the URL.
 */
package com.brirator.task.order;

import com.brirator.core.common.entity.BasicInfo;

/**
 * Base of every request sent to the server. Gson sends basicInfo and extArgs with the subclass
 * fields. A plain instance is the init request.
 */
public class BaseRequest {

    private BasicInfo basicInfo;

    /**
     * Protected so subclasses can fill it; it stays null unless set.
     */
    protected String extArgs;

    public BaseRequest() {
        // No builder sets it, and the URL builders read it, so it is filled here.
        basicInfo = BasicInfo.getInstance();
    }

    public void setExtArgs(String extArgs) {
        this.extArgs = extArgs;
    }

    public BasicInfo getBasicInfo() {
        return basicInfo;
    }
}
