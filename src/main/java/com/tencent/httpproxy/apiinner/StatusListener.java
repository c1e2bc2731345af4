/*
 * Empty interface with no methods, so any class may implement it.
 */
package com.tencent.httpproxy.apiinner;

public abstract interface StatusListener
{
}
