/*
 * Opens and checks the SQLite database for three tables: Pictogram, Category, and a join table
 * that pairs pictogram ids with category ids. createOpenHelper builds a RoomOpenHelper delegate
 * that creates, drops and validates these tables, and hands it to the configured open-helper
 * factory. When the database opens, the delegate stores it and starts the invalidation tracker,
 * which createInvalidationTracker sets to watch the same three table names. Each DAO accessor
 * builds its implementation once and caches it in a volatile field shared across threads.
 * clearAllTables empties all three tables in one transaction, then checkpoints the write-ahead log
 * and vacuums.
 */
package com.mivilix.pictoboardapp.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.mivilix.pictoboardapp.room.dao.CategoryDao;
import com.mivilix.pictoboardapp.room.dao.CategoryDao_Impl;
import com.mivilix.pictoboardapp.room.dao.PictogramCategoryCrossRefDao;
import com.mivilix.pictoboardapp.room.dao.PictogramCategoryCrossRefDao_Impl;
import com.mivilix.pictoboardapp.room.dao.PictogramDao;
import com.mivilix.pictoboardapp.room.dao.PictogramDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class PictoBoardDatabase_Impl extends PictoBoardDatabase {
  /**
   * Cached DAOs start null and are filled on first access; volatile lets the unlocked first check
   * in each accessor see a fully built instance published by another thread.
   */
  public volatile PictogramDao cachedPictogramDao;

  public volatile CategoryDao cachedCategoryDao;

  public volatile PictogramCategoryCrossRefDao cachedPictogramCategoryCrossRefDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The number given to the Delegate is the schema version that RoomOpenHelper compares with the
    // stored one to choose between creating, migrating or failing; the two hash strings after the
    // delegate are checked against the one written into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns marked NOT NULL must line up with the notNull flags in onValidateSchema, and
        // every column here must appear there with the same type, or opening fails validation;
        // booleans are kept as INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Pictogram` (`pictogramUId` TEXT NOT NULL, `name` TEXT NOT NULL, `textToSpeech` TEXT, `pictogramPhotoPath` TEXT, `pictogramAnimationPath` TEXT, `pictogramLocalVideoPath` TEXT, `localVideoThumbnailValue` REAL NOT NULL, `localVideoThumbnailPath` TEXT, `pictogramAudioPath` TEXT, `useCustomVoice` INTEGER NOT NULL, `delaybetweenAudioRepeat` INTEGER NOT NULL, `audioRepeatTimes` INTEGER NOT NULL, `orderPriority` REAL NOT NULL, `closeAutomatically` INTEGER NOT NULL, `closeAutomaticallyAfterCelebration` INTEGER NOT NULL, `closeAutomaticallyDelay` INTEGER NOT NULL, `pitch` REAL, `speechRate` REAL, `localeStr` TEXT, `youTubeVideo` TEXT, `openOnlyWithVoice` INTEGER NOT NULL, `useAnimationAsImage` INTEGER NOT NULL, `isItemSearch` INTEGER NOT NULL, `isFree` INTEGER NOT NULL, `useCelebrationAudiosFormSettings` INTEGER NOT NULL, `celebrationAudios` TEXT NOT NULL, `matchWords` TEXT NOT NULL, `pictogramType` TEXT NOT NULL, `searchType` TEXT NOT NULL, `createdDate` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, PRIMARY KEY(`pictogramUId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Category` (`categoryUId` TEXT NOT NULL, `name` TEXT NOT NULL, `imagePath` TEXT, `orderPriority` REAL NOT NULL, `createdDate` INTEGER NOT NULL, PRIMARY KEY(`categoryUId`))");
        // The two-column primary key stores each pictogram-category pair at most once; with no
        // foreign keys, deleting a Pictogram or Category row leaves its pairs in this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PictogramCategoryCrossRef` (`pictogramUId` TEXT NOT NULL, `categoryUId` TEXT NOT NULL, PRIMARY KEY(`pictogramUId`, `categoryUId`))");
        // The master table keeps one row, id 42, whose identity_hash is read back on later opens
        // to confirm the file matches this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites the single row instead of failing when createAllTables runs
        // again after a destructive drop.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '13f7ac10942abb24dce6016c090d7fbf')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // No table references another, so the drop order does not matter; room_master_table is not
        // dropped here because createAllTables replaces its row.
        _db.execSQL("DROP TABLE IF EXISTS `Pictogram`");
        _db.execSQL("DROP TABLE IF EXISTS `Category`");
        _db.execSQL("DROP TABLE IF EXISTS `PictogramCategoryCrossRef`");
        // mCallbacks stays null when no callbacks were registered, so each forwarding loop checks
        // it first and then visits callbacks in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a freshly created file, so callbacks see the empty tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the tracker set up before user callbacks run, so a callback
        // that queries or observes tables finds both ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS content-sync triggers before migrations run; this schema declares no
        // FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are name, SQL type, notNull, position in the primary key (0 means not
        // part of it) and default value (null here); the capacity of 31 matches the 31 entries
        // added below.
        final HashMap<String, TableInfo.Column> _columnsPictogram = new HashMap<String, TableInfo.Column>(31);
        _columnsPictogram.put("pictogramUId", new TableInfo.Column("pictogramUId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("textToSpeech", new TableInfo.Column("textToSpeech", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("pictogramPhotoPath", new TableInfo.Column("pictogramPhotoPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("pictogramAnimationPath", new TableInfo.Column("pictogramAnimationPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("pictogramLocalVideoPath", new TableInfo.Column("pictogramLocalVideoPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("localVideoThumbnailValue", new TableInfo.Column("localVideoThumbnailValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("localVideoThumbnailPath", new TableInfo.Column("localVideoThumbnailPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("pictogramAudioPath", new TableInfo.Column("pictogramAudioPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("useCustomVoice", new TableInfo.Column("useCustomVoice", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("delaybetweenAudioRepeat", new TableInfo.Column("delaybetweenAudioRepeat", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("audioRepeatTimes", new TableInfo.Column("audioRepeatTimes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("orderPriority", new TableInfo.Column("orderPriority", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("closeAutomatically", new TableInfo.Column("closeAutomatically", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("closeAutomaticallyAfterCelebration", new TableInfo.Column("closeAutomaticallyAfterCelebration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("closeAutomaticallyDelay", new TableInfo.Column("closeAutomaticallyDelay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("pitch", new TableInfo.Column("pitch", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("speechRate", new TableInfo.Column("speechRate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("localeStr", new TableInfo.Column("localeStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("youTubeVideo", new TableInfo.Column("youTubeVideo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("openOnlyWithVoice", new TableInfo.Column("openOnlyWithVoice", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("useAnimationAsImage", new TableInfo.Column("useAnimationAsImage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("isItemSearch", new TableInfo.Column("isItemSearch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("isFree", new TableInfo.Column("isFree", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("useCelebrationAudiosFormSettings", new TableInfo.Column("useCelebrationAudiosFormSettings", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("celebrationAudios", new TableInfo.Column("celebrationAudios", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("matchWords", new TableInfo.Column("matchWords", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("pictogramType", new TableInfo.Column("pictogramType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("searchType", new TableInfo.Column("searchType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogram.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets mean the live table must also have no foreign keys or indices, otherwise
        // equals below fails.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPictogram = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPictogram = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPictogram = new TableInfo("Pictogram", _columnsPictogram, _foreignKeysPictogram, _indicesPictogram);
        // Reads the live table structure from the opened database so it can be compared field by
        // field with the expected one.
        final TableInfo _existingPictogram = TableInfo.read(_db, "Pictogram");
        // The check stops at the first table that differs and reports it with expected and found
        // descriptions; later tables are not inspected.
        if (! _infoPictogram.equals(_existingPictogram)) {
          return new RoomOpenHelper.ValidationResult(false, "Pictogram(com.mivilix.pictoboardapp.models.Pictogram).\n"
                  + " Expected:\n" + _infoPictogram + "\n"
                  + " Found:\n" + _existingPictogram);
        }
        // Category expects five columns, with categoryUId as its only primary-key column (position
        // 1).
        final HashMap<String, TableInfo.Column> _columnsCategory = new HashMap<String, TableInfo.Column>(5);
        _columnsCategory.put("categoryUId", new TableInfo.Column("categoryUId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("imagePath", new TableInfo.Column("imagePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("orderPriority", new TableInfo.Column("orderPriority", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategory = new TableInfo("Category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final TableInfo _existingCategory = TableInfo.read(_db, "Category");
        if (! _infoCategory.equals(_existingCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "Category(com.mivilix.pictoboardapp.models.Category).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        // Positions 1 and 2 give the key order pictogramUId then categoryUId, matching the PRIMARY
        // KEY clause in createAllTables; swapping them would fail validation.
        final HashMap<String, TableInfo.Column> _columnsPictogramCategoryCrossRef = new HashMap<String, TableInfo.Column>(2);
        _columnsPictogramCategoryCrossRef.put("pictogramUId", new TableInfo.Column("pictogramUId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictogramCategoryCrossRef.put("categoryUId", new TableInfo.Column("categoryUId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPictogramCategoryCrossRef = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPictogramCategoryCrossRef = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPictogramCategoryCrossRef = new TableInfo("PictogramCategoryCrossRef", _columnsPictogramCategoryCrossRef, _foreignKeysPictogramCategoryCrossRef, _indicesPictogramCategoryCrossRef);
        final TableInfo _existingPictogramCategoryCrossRef = TableInfo.read(_db, "PictogramCategoryCrossRef");
        if (! _infoPictogramCategoryCrossRef.equals(_existingPictogramCategoryCrossRef)) {
          return new RoomOpenHelper.ValidationResult(false, "PictogramCategoryCrossRef(com.mivilix.pictoboardapp.models.PictogramCategoryCrossRef).\n"
                  + " Expected:\n" + _infoPictogramCategoryCrossRef + "\n"
                  + " Found:\n" + _existingPictogramCategoryCrossRef);
        }
        // Reached only when all three tables match, which lets the open continue.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "13f7ac10942abb24dce6016c090d7fbf", "911233bc5984553fec6870ea744dc664");
    // The helper configuration reuses the context and database name from Room's configuration and
    // attaches the callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied in the configuration creates the actual SQLite helper; the callback's
    // create, validate and open steps run when that helper opens the database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views are mapped, so the tracker watches only the three named
    // tables; those names must match the table names in createAllTables for change notifications
    // to fire.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Pictogram","Category","PictogramCategoryCrossRef");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes share one transaction, so on failure none of them is kept.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Pictogram`");
      _db.execSQL("DELETE FROM `Category`");
      _db.execSQL("DELETE FROM `PictogramCategoryCrossRef`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, even after a failed delete: a FULL checkpoint copies the write-ahead log
      // into the main file, and the returned cursor is closed at once to release it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when a caller's outer transaction
      // is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PictogramDao pictogramDao() {
    // Fast path without locking once the DAO exists; the check is repeated under the lock so two
    // threads arriving together build only one instance.
    if (cachedPictogramDao != null) {
      return cachedPictogramDao;
    } else {
      synchronized(this) {
        if(cachedPictogramDao == null) {
          cachedPictogramDao = new PictogramDao_Impl(this);
        }
        return cachedPictogramDao;
      }
    }
  }

  @Override
  public CategoryDao categoryDao() {
    // Same lazy, double-checked pattern as pictogramDao, locking on the database object.
    if (cachedCategoryDao != null) {
      return cachedCategoryDao;
    } else {
      synchronized(this) {
        if(cachedCategoryDao == null) {
          cachedCategoryDao = new CategoryDao_Impl(this);
        }
        return cachedCategoryDao;
      }
    }
  }

  @Override
  public PictogramCategoryCrossRefDao pictogramCategoryCrossRefDao() {
    // Same lazy, double-checked pattern; every caller gets the one cached join-table DAO bound to
    // this database.
    if (cachedPictogramCategoryCrossRefDao != null) {
      return cachedPictogramCategoryCrossRefDao;
    } else {
      synchronized(this) {
        if(cachedPictogramCategoryCrossRefDao == null) {
          cachedPictogramCategoryCrossRefDao = new PictogramCategoryCrossRefDao_Impl(this);
        }
        return cachedPictogramCategoryCrossRefDao;
      }
    }
  }
}
