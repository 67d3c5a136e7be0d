/*
 * Carries the data of one Android lifecycle callback, built through the nested Builder and read by
 * EventManager's lifecycle subscriber, which switches on the type. Depending on the callback it
 * holds the application, the activity and focus flag, request and result codes with an Intent, or
 * permission names with grant results; any field left unset keeps its Java default of null, false
 * or 0. There are no setters, so an event keeps the values it was built with.
 */
package com.brirator.core.common.event;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.brirator.core.common.status.LifecycleEventType;

public class LifecycleEvent {
	private LifecycleEventType lifecycleEventType;
	private Application application;
    private Activity activity;
    private boolean hasFocus;

    //onActivityResult
    private int requestCode;
    private int resultCode;
    private Intent data;

    //onRequestPermissionsResult
    private String[] permissions;
    private int[] grantResults;

    /**
     * Private, so build() is the only way to create an event; every builder field is copied.
     */
    private LifecycleEvent(Builder builder) {
        this.lifecycleEventType = builder.lifecycleEventType;
        this.application = builder.application;
        this.activity = builder.activity;
        this.hasFocus = builder.hasFocus;
        this.requestCode = builder.requestCode;
        this.resultCode = builder.resultCode;
        this.data = builder.data;
        // Arrays are stored by reference, so later changes to an array passed to the builder show
        // through this event.
        this.permissions = builder.permissions;
        this.grantResults = builder.grantResults;
    }

    public LifecycleEventType getLifecycleEventType() {
		return lifecycleEventType;
	}

    public Application getApplication() {
        return application;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isHasFocus() {
        return hasFocus;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }

    public String[] getPermissions() {
        return permissions;
    }

    /**
     * Index-aligned with getPermissions, as in Android's permission result callback.
     */
    public int[] getGrantResults() {
        return grantResults;
    }

    @NonNull
	@Override
	public String toString() {
		// Appends the type to Object's identity string, e.g. the class name and hash followed by "
		// Type:onGameActivityStart".
		return super.toString() + " Type:" + lifecycleEventType;
	}


	/**
	 * Each setter returns this for chaining; build() may be called again and each call yields a
	 * new event with the builder's current values.
	 */
	public static final class Builder {
        private LifecycleEventType lifecycleEventType;
        private Application application;
        private Activity activity;
        private boolean hasFocus;

        //onActivityResult
        private int requestCode;
        private int resultCode;
        private Intent data;

        //onRequestPermissionsResult
        private String[] permissions;
        private int[] grantResults;

        public Builder() {
        }

        public Builder lifecycleEventType(LifecycleEventType val) {
        	lifecycleEventType = val;
            return this;
        }

        public Builder application(Application application) {
            this.application = application;
            return this;
        }

        public Builder activity(Activity val) {
            activity = val;
            return this;
        }

        public Builder hasFocus(boolean hasFocus) {
            this.hasFocus = hasFocus;
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder resultCode(int resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        public Builder data(Intent data) {
            this.data = data;
            return this;
        }

        public Builder permissions(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder grantResults(int[] grantResults) {
            this.grantResults = grantResults;
            return this;
        }

        public LifecycleEvent build() {
            return new LifecycleEvent(this);
        }
    }

}
