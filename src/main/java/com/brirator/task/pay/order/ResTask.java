/*
 * Carries only a result and extra arguments, for tasks that report an outcome without any other
 * payload, and is built through ResTaskBuilder.
 */
package com.brirator.task.pay.order;

import com.brirator.core.common.entity.Result;

public class ResTask extends TaskBase {

	private ResTask(ResTaskBuilder builder) {
		setRes(builder.res);
		setExtArgs(builder.extArgs);
	}

	public static final class ResTaskBuilder {
		private String extArgs;
		private Result res;

		public ResTask build() {
			return new ResTask(this);
		}

		public ResTaskBuilder extArgs(String extArgs) {
			this.extArgs = extArgs;
			return this;
		}

		public ResTaskBuilder res(Result res) {
			this.res = res;
			return this;
		}
	}
}
