package com.tencent.ktsdk.common.widget;

/**
 * Shows items of one kind; a PresenterSelector picks the Presenter for each item.
 */
public abstract class Presenter {
}
