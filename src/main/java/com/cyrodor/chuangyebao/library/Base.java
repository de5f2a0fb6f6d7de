/*
 * Declares no fields or methods, so a subclass gains only what Object gives.
 */
package com.cyrodor.chuangyebao.library;

public class Base {
}
