/*
 * Pairs an Android Context with one ObbEventType and a map of extra data. The nested Builder has
 * no required values, so any of the three can stay null. Build wraps the builder's current values
 * in a new event, which has getters only.
 */
package com.brirator.core.common.event.obb;

import android.content.Context;

import java.util.Map;

/**
 * obb事件
 */

public class ObbEvent  {
    /**
     * Each constant's typeName is the same text as the constant's own name, so getTypeName returns
     * the same string as name().
     */
    public enum ObbEventType {

        OBB_DOWNLOAD_START("OBB_DOWNLOAD_START"), OBB_DOWNLOAD_CONTINUE("OBB_DOWNLOAD_CONTINUE"), OBB_DISCONNECT("OBB_DISCONNECT"),
        OBB_PROGRESSUPDATE("OBB_PROGRESSUPDATE"), OBB_CLOSEDIALOG("OBB_CLOSEDIALOG");

        private String typeName;

        ObbEventType(String name) {
            this.typeName = name;
        }

        public String getTypeName() {
            return typeName;
        }
    }


    private Context context;
    private ObbEventType obbEventType;
    /**
     * The map is assigned as given. Its keys and values are not checked here.
     */
    private Map<String, Object> data;

    private ObbEvent(Builder builder) {
        this.context = builder.context;
        this.obbEventType = builder.obbEventType;
        this.data = builder.data;
    }

    public static final class Builder {
        private Context context;
        private ObbEventType obbEventType;
        private Map<String, Object> data;

        public Builder() {
        }

        public ObbEvent build() {
            return new ObbEvent(this);
        }

        public Builder context(Context val) {
            context = val;
            return this;
        }

        public Builder data(Map<String, Object> val) {
            data = val;
            return this;
        }

        public Builder obbEventType(ObbEventType val) {
            obbEventType = val;
            return this;
        }
    }

    public Context getContext() {
        return context;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public ObbEventType getObbEventType() {
        return obbEventType;
    }
}
