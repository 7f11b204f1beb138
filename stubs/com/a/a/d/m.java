// Stand-in for the image loader's request-manager tree node type. This stand-in keeps no tree.
package com.a.a.d;

public interface m {
}
