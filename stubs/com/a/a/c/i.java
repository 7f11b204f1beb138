// Stand-in for the image loader's typed option key; request options only carry it with its value.
package com.a.a.c;

public interface i<T> {
}
