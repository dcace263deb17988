// Stand-in for the Realtime Database's server values: an increment that the store adds to the
// number it holds when the write lands.
package com.google.firebase.database;

public class ServerValue {

    public static Object increment(long delta) {
        return new Increment(delta);
    }

    static class Increment {
        private final long delta;

        Increment(long delta) {
            this.delta = delta;
        }

        /** The held number plus delta; what is not a number counts as none, as the database does. */
        Object applyTo(Object current) {
            return current instanceof Number ? ((Number) current).longValue() + delta : delta;
        }
    }
}
