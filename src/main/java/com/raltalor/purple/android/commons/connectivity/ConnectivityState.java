/*
 * Network connectivity as a fixed set of states. The private constructor lets only the nested
 * classes extend it: Offline with one shared instance, and Online carrying a NetworkType. toString
 * gives the simple class name, which Online replaces with its type.
 */
package com.raltalor.purple.android.commons.connectivity;

/**
 * Represents the connectivity state.
 */
public abstract class ConnectivityState {

    /**
     * Being private, it keeps every subclass inside this class.
     */
    private ConnectivityState() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    /**
     * No network connection is available.
     */
    public static final class Offline extends ConnectivityState {
        /**
         * Offline has no other instance and no equals of its own, so states can be compared with
         * == against INSTANCE.
         */
        public static final Offline INSTANCE = new Offline();

        private Offline() {
        }
    }

    /**
     * A network connection of the given type is available.
     */
    public static final class Online extends ConnectivityState {
        private final NetworkType type;

        public Online(final NetworkType type) {
            this.type = type;
        }

        public final NetworkType getType() {
            return type;
        }

        @Override
        public boolean equals(final Object other) {
            if (this == other) {
                return true;
            }
            if (other instanceof Online) {
                final Online online = (Online) other;
                // Two Online states are equal when their types are equal, and two null types also
                // count as equal.
                return type == null ? online.type == null : type.equals(online.type);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // A null type hashes to 0, in step with equals.
            return type != null ? type.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "Online(type=" + type + ")";
        }
    }
}
