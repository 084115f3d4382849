package com.kwai.opensdk.remoteconfig;

/**
 * The remote interface handed to KwaiRemoteManager.
 */
public interface IKwaiRemoteInteface {
}
