/*
 * Lays a splash image over an activity and removes it once a minimum time has passed and the game
 * has reported ready, or once an upper time limit is reached. All state is in static fields, so
 * showSplashView must set up the view before tick runs. showSplash counts the children of the
 * level-based background, sets the timing from that count, and starts tick. Every 100 ms tick adds
 * to curTime, steps the background level so the frames spread evenly over minTime, and checks
 * whether to finish. finishSplash fades the view out over 200 ms, removes it and calls the
 * OnFinishListener.
 */
package com.brirator.core.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.DrawableContainer;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.brirator.core.common.util.ConfigReader;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.MainThreadUtil;

@SuppressLint("AppCompatCustomView")
public class SplashView extends ImageView {
    private static SplashView splashView;
    private static OnFinishListener finishListener;
    /**
     * Only onGameReady writes this, and it only sets it to true, so a later splash finishes as
     * soon as its minTime has passed.
     */
    private static boolean gameReady;

    //最短闪屏时间
    private static int minTime = 600;
    //最长闪屏时间,超过这个时间会强制退出闪屏
    private static int timeLimit = 10*1000;
    //当前已用闪屏时间
    private static int curTime;

    public SplashView(Context context) {
        super(context);
    }

    private static void showSplash(final ViewGroup rootView,Context context){
        splashView = new SplashView(context);
        splashView.setBackgroundResource(ConfigReader.findDrawableIdByName("launch_screens"));
        // The tag holds the current frame level, so tick can skip setLevel when the level has not
        // changed.
        splashView.setTag(1);
        splashView.getBackground().setLevel(1);
        int frameCount = 1;
        try {
            // The child count needs the constant state to be a DrawableContainerState; for any
            // other drawable the cast throws, the count stays 1, and the single-image timings
            // apply.
            DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState)
                    splashView.getBackground().getConstantState();
            frameCount = drawableContainerState.getChildCount();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        rootView.addView(splashView);

        // Starting from the 10000 ms limit, 4 frames give minTime 2000 and timeLimit 10000, while
        // 30 frames give 15000 for both.
        if(frameCount>1){//有画面
            //最短时间设为图片数量*500
            minTime = frameCount*500;
            //最长时间设为10秒或者最短时间，取较长的值
            timeLimit = Math.max(minTime, timeLimit);
        }else{
            //没有图片或者只有一张图片
            minTime = 600;
            timeLimit = 10*1000;
        }

        // Reset before the first tick, so each splash counts from zero.
        curTime = 0;
        tick(frameCount);
    }

    private static void finishSplash(){
        Logger.d("闪屏关闭了"
                + ", miniTime:" + minTime
                + " timeLimit:" + timeLimit
                + " curTime:" + curTime
                + " gameReady:" + gameReady);
        if(splashView!=null) {
            // The animated value runs linearly from 0 to 1, and the alpha is set to 1 minus that
            // value.
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // If splashView has already been cleared, the fade stops without setting
                    // alpha.
                    if(splashView == null){
                        animation.cancel();
                    }else if (value < 1) {
                        splashView.setAlpha(1f - value);
                    } else {
                        animation.cancel();
                        splashView.setAlpha(0f);
                        // Removal and the callback wait a further 50 ms after the view is fully
                        // transparent.
                        MainThreadUtil.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //关闭闪屏
                                if (splashView != null) {
                                    splashView.removeSplash();
                                    splashView = null;
                                }
                                if(finishListener != null){
                                    finishListener.onFinish();
                                    // The listener is cleared after its call, so it fires once for
                                    // each showSplashView.
                                    finishListener = null;
                                }
                            }
                        }, 50);
                    }
                }
            });
            animator.start();
        }else {
            // With no view present, the listener is still called right away, so callers are
            // notified either way.
            if(finishListener != null){
                finishListener.onFinish();
                finishListener = null;
            }
        }
    }

    /**
     * Clears the image and detaches the view from its parent, which must be a ViewGroup.
     */
    private void removeSplash(){
        splashView.setImageDrawable(null);
        ((ViewGroup)getParent()).removeView(this);
    }

    public static void onGameReady() {
        gameReady = true;
        Logger.d("游戏加载完成");
    }

    public static void showSplashView(Activity activity,OnFinishListener listener) {
        finishListener = listener;
        ViewGroup rootView = (ViewGroup)activity.getWindow().getDecorView();
        showSplash(rootView,activity);
    }

    /**
     * Schedules one step 100 ms ahead, and each step schedules the next until the splash finishes.
     * splashView must be set when a step runs, because its tag is read before any check.
     */
    public static void tick(final int frameCount) {
        MainThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                curTime += 100;
                int frame = (int)splashView.getTag();
                // Finishing needs both the minimum time and game readiness, or else only the hard
                // limit.
                if((curTime>=minTime && gameReady) || curTime>=timeLimit) {
                    finishSplash();
                } else {
                    //用时比例: each frame takes an equal share of minTime.
                    int idx = curTime * frameCount / minTime;
                    int level = 1 + idx;
                    if(level!=frame && level<=frameCount){
                        splashView.setTag(level);
                        splashView.getBackground().setLevel(level);
                    }
                    tick(frameCount);
                }
            }
        }, 100);
    }

    public interface OnFinishListener{
        void onFinish();
    }
}
