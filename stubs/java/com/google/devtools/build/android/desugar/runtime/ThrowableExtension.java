/*
 * Stand-in for the desugar runtime's ThrowableExtension (normally injected by the D8/desugar
 * tool). Only the member the app calls: printStackTrace(Throwable).
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
