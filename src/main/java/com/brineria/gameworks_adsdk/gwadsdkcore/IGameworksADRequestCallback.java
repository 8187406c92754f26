package com.brineria.gameworks_adsdk.gwadsdkcore;

/**
 * Run when a network config request has finished, whatever its outcome.
 */
public interface IGameworksADRequestCallback {
	void Invoke();
}
