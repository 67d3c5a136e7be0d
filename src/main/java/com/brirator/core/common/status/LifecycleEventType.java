/*
 * Names each lifecycle callback that can be forwarded as a LifecycleEvent. AdjustManager, for
 * example, acts only on onApplicationCreate. The constants are grouped by source: the application,
 * the SDK's activities, the game activity, then game exit and permission results.
 */
package com.brirator.core.common.status;

/**
 * Lifecycle callbacks of the application, the SDK's own activities and the game activity.
 */
public enum LifecycleEventType {
	onApplicationCreate, onSdkActivityCreate, onSdkActivityResume, onSdkActivityResult,
	onSdkWindowFocusChanged, onGameActivityCreate, onGameActivityStart, onGameActivityResume,
	onGameActivityPause, onGameActivityStop, onGameActivityDestroy, onGameActivityResult,
	onGameActivityBackPressed, onGameWindowFocusChanged, onGameExit, onRequestPermissionsResult
}
