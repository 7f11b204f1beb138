// Stand-in for the image loader's disk-cache strategy type; request options only carry it along.
package com.a.a.c.b;

public interface i {
}
