package com.milerix.baladesdurables.data.manager;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.milerix.baladesdurables.data.manager.dao.WalkDao;
import com.milerix.baladesdurables.presentation.models.Walk;

/**
 * Local database of the downloaded walks. BaladesApplication builds the single instance.
 */
@Database(entities = {Walk.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public static final String DATABASE_NAME = "baladesdurables.db";

    public abstract WalkDao walkDao();
}
