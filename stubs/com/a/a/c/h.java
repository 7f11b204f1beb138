// Stand-in for the image loader's decode-format type; request options only carry it along.
package com.a.a.c;

public interface h {
}
