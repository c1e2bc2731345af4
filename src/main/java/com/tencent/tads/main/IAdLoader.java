package com.tencent.tads.main;

/**
 * A single ad (picture or sponsored) handed to OnAdRefreshListener. The host reports its pull with
 * onPageShown and its display with onExposure.
 */
public interface IAdLoader {
	void onPageShown();

	void onExposure();

	ITadOrder getAdOrder();
}
