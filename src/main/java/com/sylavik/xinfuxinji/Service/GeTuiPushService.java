package com.sylavik.xinfuxinji.Service;

import com.igexin.sdk.PushService;

/**
 * 个推推送服务
 * The user push service handed to PushManager.initialize in WelcomeActivity. All work is done by
 * the push SDK's service base class.
 */
public class GeTuiPushService extends PushService {

}
