/*
 * Polls every three seconds until the Adjust ad ID is non-empty, then posts it to the server and
 * logs the total time waited. A failed post goes back to polling, so the upload is retried until a
 * response arrives; that response clears the stored needUpdateAdjustAdId flag. start() begins this
 * loop only once, because the started flag is never cleared.
 */
package com.brirator.task;

import android.text.TextUtils;

import com.brirator.adjust.AdjustManager;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.MainThreadUtil;
import com.brirator.core.common.util.SpStore;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.core.common.util.http.HttpCallback;
import com.brirator.core.common.util.http.OkHttpUtil;
import com.brirator.task.url.ApiUrls;
import com.brirator.task.pay.order.AdIdUpdateResponse;
import com.brirator.task.order.AdIdUpdateRequest;

class AdjustAdIdSyncer {

    /**
     * Set by the first start() call, so every later call returns early.
     */
    private boolean started;
    private int waitMillis;

    private static class InstanceHolder {
        private static AdjustAdIdSyncer instance = new AdjustAdIdSyncer();
    }

    static AdjustAdIdSyncer getInstance() {
        return InstanceHolder.instance;
    }

    private void scheduleAdIdSync() {

        MainThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delay is added before the check, so an ID found on the third tick logs
                // 3000+3000+3000 = 9000 ms. After a failed post, the count keeps growing from that
                // value.
                waitMillis = waitMillis + 3_000;
                if (TextUtils.isEmpty(AdjustManager.getInstance().getAdjustAdId())) {
                    scheduleAdIdSync();
                } else {
                    Logger.e("同步adjustAdId等待了" + waitMillis + "ms");
                    AdIdUpdateRequest adIdUpdateRequest = new AdIdUpdateRequest();
                    String json = GsonUtil.getInstance().toJson(adIdUpdateRequest);
                    String url = ApiUrls.buildUrl(ApiUrls.URL_UPDATEADJUSTADID, adIdUpdateRequest.getBasicInfo());
                    OkHttpUtil.getInstance().postJsonData(url, json, new HttpCallback<AdIdUpdateResponse>() {
                        @Override
                        public void onFailure() {
                            Logger.e("同步adjustAdId失败");
                            // Re-enters polling rather than posting at once, so each retry waits
                            // another 3 seconds and re-reads the ad ID.
                            scheduleAdIdSync();
                        }

                        @Override
                        public void onResponse(AdIdUpdateResponse response) {
                            Logger.d("同步adjustAdId成功");
                            // No further sync is scheduled after a response.
                            SpStore.setBoolean("needUpdateAdjustAdId", false);
                        }
                    }, AdIdUpdateResponse.class);
                }
            }
        }, 3_000L);
    }

    void start() {
        if (started) {
            return;
        }
        //重置等待时间
        waitMillis = 0;
        // The flag is set before scheduling, so a second start() call cannot queue a parallel
        // poll.
        started = true;
        scheduleAdIdSync();
    }
}
