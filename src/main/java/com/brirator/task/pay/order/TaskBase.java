/*
 * Common base for the order tasks, holding the result and an extra-arguments string on top of
 * SignedEntity. Subclass builders fill both fields through the setters.
 */
package com.brirator.task.pay.order;

import com.brirator.core.common.entity.Result;
import com.brirator.core.common.entity.SignedEntity;

public class TaskBase extends SignedEntity {
	/**
	 * Protected, so subclasses such as PayOrder read the fields directly.
	 */
	protected String extArgs;
	protected Result res;

	public TaskBase() {
	}

	public TaskBase(Result res) {
		this.res = res;
	}

	public String getExtArgs() {
		return extArgs;
	}

	public Result getRes() {
		return res;
	}

	public void setExtArgs(String extArgs) {
		this.extArgs = extArgs;
	}

	public void setRes(Result res) {
		this.res = res;
	}
}
