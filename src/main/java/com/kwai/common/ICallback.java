/*
 * Generic marker interface with no methods; it carries only a type parameter.
 */
package com.kwai.common;

public interface ICallback<T> {
}
