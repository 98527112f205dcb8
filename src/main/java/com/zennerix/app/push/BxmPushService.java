package com.zennerix.app.push;

import cn.jpush.android.service.JCommonService;

/**
 * 极光推送后台 service，沿用 JCommonService 的默认实现。
 */
public class BxmPushService extends JCommonService {
    // 暂不定制
}
