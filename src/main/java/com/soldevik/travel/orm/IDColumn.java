package com.soldevik.travel.orm;

/**
 * Base of a table bean: gives the table its auto-increment key column "id".
 */
public class IDColumn {
    public long id;
}
