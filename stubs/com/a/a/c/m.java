// Stand-in for the image loader's transformation type; request options only carry it along.
package com.a.a.c;

public interface m<T> {
}
