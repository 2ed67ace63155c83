package com.eldavik.gmp.zhxy.push.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * 消息推送服务
 *
 */
public class MyJCommonService extends JCommonService {
}
