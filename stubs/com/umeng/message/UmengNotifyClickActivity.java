// Stand-in for Umeng push's UmengNotifyClickActivity, whose servers can't be had: the activity
// that a vendor-channel notification click opens hands the intent that opened it to onMessage.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    onMessage(getIntent());
  }

  public void onMessage(Intent intent) {
  }
}
