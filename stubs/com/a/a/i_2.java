// Stand-in for the image loader's priority type; request options only carry it along.
package com.a.a;

public interface i_2 {
}
