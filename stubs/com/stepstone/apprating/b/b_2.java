// Stand-in for the rating-dialog library's listener, which the host activity implements.
package com.stepstone.apprating.b;

public interface b_2 {
    /** Positive button: the stars given (1 to 5) and the comment. */
    void a(int stars, String comment);

    /** Negative button. */
    void c();

    /** Neutral button (later). */
    void d();
}
