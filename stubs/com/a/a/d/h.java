// Stand-in for the image loader's lifecycle type. This stand-in ties no request to a lifecycle.
package com.a.a.d;

public interface h {
}
