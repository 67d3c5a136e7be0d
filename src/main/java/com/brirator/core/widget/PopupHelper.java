/*
 * Wraps a content view in a non-focusable popup window whose back key and touch handlers go
 * through a guarded dismiss. A dismiss request first notifies the custom listener and closes the
 * window only while the input method manager is not active. fourceDismiss closes it
 * unconditionally and blocks later showAtLocation calls on that instance. show waits until the
 * activity's decor view has a window token before centering the popup.
 */
package com.brirator.core.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.brirator.core.common.util.MainThreadUtil;

public class PopupHelper {
	private CustomPopupWindow popup;

	public PopupHelper(Context context, View contentView, int width, int height) {
		setup(context, contentView, width, height);
	}

	private void setup(Context context, View contentView, int width, int height){
		popup = new CustomPopupWindow(context, contentView, width, height, false);
		popup.setTouchable(true);

		// 监听
		contentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {  
				// Goes through the guarded dismiss, so with an active input method the back key is
				// consumed but the window stays.
				if ((keyCode == KeyEvent.KEYCODE_BACK)) {
					popup.dismiss();
					return true;
				}
				return false;
			}
		});

		contentView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the content closes the popup only when it is focusable, which
				// setTouchOutsideDismissable(true) turns on; the window starts non-focusable, so
				// by default touches pass through.
				if(popup != null && popup.isShowing() && popup.isFocusable()){
					popup.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	public static CustomPopupWindow newInstance(Context context, View contentView,
			int width, int height) {
		return new PopupHelper(context, contentView, width, height).popup;
	}

	/** 自定义窗口 */
	public static class CustomPopupWindow extends PopupWindow {
		private CustomDismissListener dismissListener;
		private boolean forceDismissed;
		private Context context;

		public CustomPopupWindow(Context context, View contentView, int width, int height, boolean focusable) {
			super(contentView, width, height, focusable);
			this.context = context;
		}

		@Override
		public void dismiss() {
			if (dismissListener != null) {
				dismissListener.onRequestDismiss();
			}
			// 输入法未激活时才关闭
			InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// With an active input method the window stays open; update runs in both cases.
			if (!inputMethodManager.isActive()) {
				super.dismiss();
			} 
			update();
		}

		public void fourceDismiss() {
			try {
				forceDismissed = true;
				super.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public View getChildView(int id) {
			return getContentView().findViewById(id);
		}

		public boolean isShown() {
			return getContentView().isShown();
		}

		public void setOnCustomDismissListener(CustomDismissListener listener) {
			this.dismissListener = listener;
			// The same object is the regular dismiss listener, so it hears onRequestDismiss on
			// each request and onDismiss only when the window really closes.
			super.setOnDismissListener(listener);
		}

		public void setTouchOutsideDismissable(boolean able){
			setFocusable(able);
			setOutsideTouchable(able);
		}

		public void show(final Activity activity){
			if(activity == null)return;
			MainThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Retries every 20 ms until the decor view has a window token, then centers
					// the popup with no offset.
					if(activity.getWindow().getDecorView().getWindowToken() == null){
						MainThreadUtil.postDelayed(this,20L);
					}else{
						showAtLocation(activity.getWindow().getDecorView(),Gravity.CENTER, 0, 0);
					}
				}
			});
		}
		
		@Override
		public void showAsDropDown(View anchor) {
			showAsDropDown(anchor, 0, 0);
		}

		@Override
		public void showAsDropDown(View anchor, int xoff, int yoff) {
			super.showAsDropDown(anchor, xoff, yoff);
		}

		@Override
		public void showAtLocation(View parent, int gravity, int x, int y) {
			// Skipped while already showing and on every later call after fourceDismiss, since the
			// flag is never reset.
			if (!isShowing() && !forceDismissed) {
				super.showAtLocation(parent, gravity, x, y);
			}
		}

		public static interface CustomDismissListener extends OnDismissListener {
			public void onRequestDismiss();
		}
	}
}
