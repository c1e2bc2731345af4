/*
 * Stand-in for the download proxy engine's component manager: the SDK calls none of its members,
 * so it holds nothing.
 */
package com.tencent.httpproxy;

import com.tencent.httpproxy.api.ComponentManager;

public class ComponentManagerImpl implements ComponentManager {
}
