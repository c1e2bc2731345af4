/*
 * Stand-in for the download proxy engine's loader: it tells whether the native P2P or non-P2P
 * proxy library is present. This machine has neither.
 */
package com.tencent.httpproxy;

public class FacadeFactory {
    public static boolean isExistP2pOrNonp2pproxy() {
        return false;
    }
}
