/*
 * Empty class with no fields or methods.
 */
package com.galbetix.eleventh;

public class DataBindingInfo {
}
