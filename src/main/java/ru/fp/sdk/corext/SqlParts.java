package ru.fp.sdk.corext;

/**
 * The names that end the two statements of DatabaseMigration's step from version 1 to 2: the
 * tables of version 1, which this version no longer uses.
 */
public abstract class SqlParts {
    public static final String FIRST_SUFFIX = "events_v1";
    public static final String SECOND_SUFFIX = "events_v1_meta";
}
