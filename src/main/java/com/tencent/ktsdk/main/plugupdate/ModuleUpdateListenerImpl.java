package com.tencent.ktsdk.main.plugupdate;

import com.tencent.moduleupdate.ModuleUpdateListener;

/**
 * The SDK's listener for the module-update library, registered at the reporting start
 * (KtcpMtaSdk.init).
 */
public class ModuleUpdateListenerImpl implements ModuleUpdateListener {
}
