/*
 * A single-method callback for share results, so it can be written as a lambda.
 */
package com.kwai.common.share;

/**
 * The answer of a share: the platform type it went to and its result.
 */
public interface AllInShareListener {
    void onResult(int type, String result);
}
