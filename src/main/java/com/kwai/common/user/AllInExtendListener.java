/*
 * An empty marker interface that declares no methods for implementers to supply.
 */
package com.kwai.common.user;

public interface AllInExtendListener {
}
