package com.tencent.ktsdk.common.widget;

/**
 * PresenterSelector is used to select a {@link Presenter} to render
 * {@link Object} entries.
 */
public abstract class PresenterSelector {
    /**
     * Returns the {@link Presenter} that will be used to render the given
     * {@link Object}.
     *
     * @param item The object for which a {@link Presenter} is to be selected.
     */
    public abstract Presenter getPresenter(Object item);
}
