/*
 * Empty type that a product detail query answers with as a list; it carries no data of its own.
 */
package com.kwai.common.pay.model;

public class ProductDetail {
}
