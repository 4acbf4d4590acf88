package com.ixvoza.frt.v2.db;

/**
 * Types of access to the Location Entity
 */
public interface LocationDao {
    void insert(LocationEntity locationEntity);
}
