/*
 * Declares an empty subclass of com.a.a.e.a_2 that inherits everything unchanged.
 */
package com.valvovo.util;

public class ImageOptionsBase extends com.a.a.e.a_2 {
}
