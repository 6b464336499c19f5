/*
 * Holds permission name strings as constants inside the nested permission class.
 */
package com.zenritro.eventmanager;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zenritro.eventmanager.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.zenritro.eventmanager.permission.MAPS_RECEIVE";
    }
}
