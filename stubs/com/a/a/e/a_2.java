// Stand-in for the image loader's app-module base class, which the app's generated API extends.
package com.a.a.e;

public class a_2 {
}
