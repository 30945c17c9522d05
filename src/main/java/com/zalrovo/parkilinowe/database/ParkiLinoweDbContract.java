package com.zalrovo.parkilinowe.database;

import android.provider.BaseColumns;

public class ParkiLinoweDbContract {

    // To prevent someone from accidentally instantiating the contract class,
    // give it a private constructor.
    private ParkiLinoweDbContract() {}

    /* Inner class that defines the table contents */
    public static class DeviceToParkEntry implements BaseColumns {
        /**
         * These names are baked into the stored schema. Renaming one reaches existing databases
         * only through a DATABASE_VERSION change, which drops all data.
         */
        public static final String TABLE_NAME = "device_to_park";

        // id - _ID field from BaseColumns
        public static final String COLUMN_NAME_DEVICE_UNIQUE_ID = "device_unique_id";
        public static final String COLUMN_NAME_ASSIGNED_PARK_ID = "assigned_park_id";
        public static final String COLUMN_NAME_ASSIGNED_PARK_NAME = "assigned_park_name";
        public static final String COLUMN_NAME_ASSIGNED_PARK_ADDRESS = "assigned_park_address";
        public static final String COLUMN_NAME_ASSIGNED_PARK_CITY = "assigned_park_city";
    }
}
