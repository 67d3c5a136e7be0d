/*
 * Carries the result of an account login together with the platform identity and first-join
 * details, and is built only through its nested builder because the constructor is private. The
 * builder collects the values, and build() passes itself to the constructor, which copies every
 * field and takes the numeric platform id from the chosen Platform. The inherited result and extra
 * arguments are stored through the TaskBase setters.
 */
package com.brirator.task.pay.order;

import com.brirator.core.common.entity.Result;
import com.brirator.core.common.status.Platform;

public class AccountLogin extends TaskBase {
	/**
	 * Marked transient, so default Java serialization skips it, while the plain thirdId below
	 * keeps the numeric platform id.
	 */
	private transient Platform accountPlatform;
	private String platformToken;
	private String platformUId;
	private int thirdId;
	private String thirdUId;
	private long firstJoinDate;
	private boolean firstJoin;

	private AccountLogin(AccountLoginBuilder builder) {
		setRes(builder.res);
		setExtArgs(builder.extArgs);
		accountPlatform = builder.accountPlatform;
		platformToken = builder.platformToken;
		platformUId = builder.platformUId;
		// Derived here instead of being passed in, so the builder must have a platform before
		// build(); if none was set, this dereference throws a NullPointerException.
		thirdId = builder.accountPlatform.getPlatformId();
		thirdUId = builder.thirdUId;
		firstJoinDate = builder.firstJoinDate;
		firstJoin = builder.firstJoin;
	}

	public Platform getAccountPlatform() {
		return accountPlatform;
	}

	public long getFirstJoinDate() {
		return firstJoinDate;
	}

	public String getPlatformToken() {
		return platformToken;
	}

	public String getPlatformUId() {
		return platformUId;
	}

	public int getThirdId() {
		return thirdId;
	}

	public String getThirdUId() {
		return thirdUId;
	}

	public boolean isFirstJoin() {
		return firstJoin;
	}

	/**
	 * Changing the platform later does not update thirdId, so callers that switch platforms must
	 * also call setThirdId to keep the two consistent.
	 */
	public void setAccountPlatform(Platform accountPlatform) {
		this.accountPlatform = accountPlatform;
	}

	public void setThirdId(int thirdId) {
		this.thirdId = thirdId;
	}

	public void setThirdUId(String thirdUId) {
		this.thirdUId = thirdUId;
	}

	public static final class AccountLoginBuilder {
		private Platform accountPlatform;
		private String extArgs;
		private boolean firstJoin;
		private long firstJoinDate;
		private String platformToken;
		private String platformUId;
		private Result res;
		private String thirdUId;

		/**
		 * Both this method and res(Result, Platform) write the same field, and whichever is called
		 * last decides the platform.
		 */
		public AccountLoginBuilder accountPlatform(Platform accountPlatform) {
			this.accountPlatform = accountPlatform;
			return this;
		}

		public AccountLogin build() {
			return new AccountLogin(this);
		}

		public AccountLoginBuilder extArgs(String extArgs) {
			this.extArgs = extArgs;
			return this;
		}

		public AccountLoginBuilder firstJoin(boolean firstJoin) {
			this.firstJoin = firstJoin;
			return this;
		}

		public AccountLoginBuilder firstJoinDate(long firstJoinDate) {
			this.firstJoinDate = firstJoinDate;
			return this;
		}

		public AccountLoginBuilder platformToken(String platformToken) {
			this.platformToken = platformToken;
			return this;
		}

		public AccountLoginBuilder platformUId(String platformUId) {
			this.platformUId = platformUId;
			return this;
		}

		/**
		 * Sets the result and the platform together, so a login outcome can be recorded with its
		 * source platform in one call.
		 */
		public AccountLoginBuilder res(Result res, Platform accountPlatform) {
			this.res = res;
			this.accountPlatform = accountPlatform;
			return this;
		}

		public AccountLoginBuilder thirdUId(String thirdUId) {
			this.thirdUId = thirdUId;
			return this;
		}
	}
}
