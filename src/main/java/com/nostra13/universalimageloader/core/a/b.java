/*
 * Holds an immutable rotation value and a boolean set from the flipped argument; the no-argument
 * constructor gives 0 and false.
 */
package com.nostra13.universalimageloader.core.a;

public class b {
    final int rotation;
    final boolean iN;

    b() {
        this.rotation = 0;
        this.iN = false;
    }

    b(int rotation, boolean flipped) {
        this.rotation = rotation;
        this.iN = flipped;
    }
}
