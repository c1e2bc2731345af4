/*
 * Stand-in for the download proxy engine's API (com.tencent.httpproxy.api): only the members that
 * the SDK's own proxy code calls or implements.
 */
package com.tencent.httpproxy.api;

/** The proxy's component manager; the SDK calls none of its members. */
public interface ComponentManager {
}
