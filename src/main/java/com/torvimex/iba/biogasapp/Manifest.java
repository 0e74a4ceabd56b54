/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package com.torvimex.iba.biogasapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.torvimex.iba.biogasapp.permission.C2D_MESSAGE";
    }
}
