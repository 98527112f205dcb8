package com.zennerix.app.push;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * JPush 自定义 Receiver，沿用父类默认行为。
 */
public class BxmPushReceiver extends JPushMessageReceiver {
    // 暂无需定制行为
}
