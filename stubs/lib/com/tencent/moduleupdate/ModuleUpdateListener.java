package com.tencent.moduleupdate;

/**
 * Stand-in for the outside module-update library's listener type, which the SDK hands to
 * UpdateLibHelper. The SDK calls none of its members.
 */
public interface ModuleUpdateListener {
}
