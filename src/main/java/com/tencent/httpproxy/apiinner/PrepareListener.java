/*
 * Empty interface, registered through IPlayManager.setPrepareListener; declares no methods.
 */
package com.tencent.httpproxy.apiinner;

public abstract interface PrepareListener
{
}
