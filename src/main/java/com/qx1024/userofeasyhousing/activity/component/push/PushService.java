package com.qx1024.userofeasyhousing.activity.component.push;

import cn.jpush.android.service.JCommonService;

/**
 * @Desc 极光推送SERVICE
 */
public class PushService extends JCommonService {
}
