/*
 * Integer status codes for a unit, from NONE at -10 up to ACTIVE at 1.
 */
package com.telredor.android.system.datamanager.cache;

public interface UnitStatus {
    int NONE = -10;
    int DELETED = -1;
    int INACTIVE = 0;
    int ACTIVE = 1;
}
