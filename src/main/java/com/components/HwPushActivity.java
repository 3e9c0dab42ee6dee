/*
 * Handles a tap on a push notification delivered through the Umeng click activity: it logs the
 * message body, opens SplashActivity, counts the click and reports a click event, then closes
 * itself.
 */
package com.components;

import android.content.Intent;
import android.os.Bundle;

import com.umeng.message.UmengNotifyClickActivity;

import defaultpackage.LogUtils;
import defaultpackage.PushPrefs;
import defaultpackage.StatsUtils;

public class HwPushActivity extends UmengNotifyClickActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hw_push);
    }


    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        LogUtils.i("Push", "body" + body);
        startActivity(new Intent(this, SplashActivity.class));
        // This reads and then writes the stored value, so each delivered click raises the count by
        // one over what PushPrefs last returned.
        PushPrefs.setClickCount(PushPrefs.getClickCount() + 1);
        StatsUtils.onEvent("PushClick");
        finish();
    }

}
