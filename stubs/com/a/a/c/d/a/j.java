// Stand-in for the image loader's downsample strategy type; request options only carry it along.
package com.a.a.c.d.a;

public interface j {
}
