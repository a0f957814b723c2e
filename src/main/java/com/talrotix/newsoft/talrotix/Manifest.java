/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant for code to reference.
 */
package com.talrotix.newsoft.talrotix;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.talrotix.newsoft.talrotix.permission.C2D_MESSAGE";
    }
}
