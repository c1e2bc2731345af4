package com.tencent.tads.main;

/**
 * Marks a fill item that stands where no ad is served.
 */
public interface ITadEmptyItem {
}
