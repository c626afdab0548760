package com.milerix.baladesdurables.data.manager.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.milerix.baladesdurables.presentation.models.Walk;

import java.util.List;

/**
 * Downloaded walks. Every call is synchronous on the caller's thread.
 */
@Dao
public interface WalkDao {

    @Query("SELECT * FROM walk")
    List<Walk> getAllFav();

    /**
     * Null when the walk is not stored.
     */
    @Query("SELECT * FROM walk WHERE id = :id")
    Walk loadWalkFromId(int id);

    /**
     * A walk stored again (a newer or fuller version) replaces the old row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Walk walk);

    @Delete
    void delete(Walk walk);
}
