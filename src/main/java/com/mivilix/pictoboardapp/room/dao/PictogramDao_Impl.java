/*
 * Stores and reads Pictogram rows, and the rows that link pictograms to categories, through Room's
 * SQLite support, acting as the concrete PictogramDao. The constructor builds the entity adapters
 * and shared statements once, over the same RoomDatabase. Each write method opens a transaction,
 * runs one adapter or statement, and commits only if no exception escapes. Reads bind their
 * arguments into a pooled RoomSQLiteQuery, walk the cursor and map the 31 pictogram columns back
 * into Pictogram objects. They use the same five converter instances that the write binders use,
 * so stored text and numbers map back to the same field types. getPictogramWithCategories reads
 * the pictogram row first and then calls fillCategories to load the linked categories in chunks,
 * all inside one transaction.
 */
package com.mivilix.pictoboardapp.room.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mivilix.pictoboardapp.models.Category;
import com.mivilix.pictoboardapp.models.Pictogram;
import com.mivilix.pictoboardapp.models.PictogramCategoryCrossRef;
import com.mivilix.pictoboardapp.models.PictogramWithCategories;
import com.mivilix.pictoboardapp.room.converters.DateTypeConverter;
import com.mivilix.pictoboardapp.room.converters.PictogramAudioListConverter;
import com.mivilix.pictoboardapp.room.converters.PictogramSearchTypeConverter;
import com.mivilix.pictoboardapp.room.converters.PictogramTypeConverter;
import com.mivilix.pictoboardapp.room.converters.StringListConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Every member is public and final. The database, the adapters, the shared statements and the
 * converters are set once, either in the constructor or where they are declared, and every call
 * then reuses them. The transaction pattern each method follows is what keeps concurrent writes
 * through one instance from interleaving inside a single operation.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PictogramDao_Impl implements PictogramDao {
  // The database that every method goes through. It owns the transactions that the writes and
  // several reads open, and the adapters and shared statements compile against it. A DAO built on
  // one database therefore reads and writes only that database.
  public final RoomDatabase __db;

  // Writes whole Pictogram rows. It supplies the INSERT text and a bind step that fills all 31
  // placeholders. Both insert overloads that take pictograms directly use it.
  public final EntityInsertionAdapter<Pictogram> __insertionAdapterOfPictogram;

  // Writes one link row that pairs a pictogram id with a category id. Only
  // insert(PictogramCategoryCrossRef) uses it here.
  public final EntityInsertionAdapter<PictogramCategoryCrossRef> __insertionAdapterOfPictogramCategoryCrossRef;

  // Deletes a Pictogram by its primary key, pictogramUId. It ignores every other field of the
  // object passed in.
  public final EntityDeletionOrUpdateAdapter<Pictogram> __deletionAdapterOfPictogram;

  // Overwrites every column of the row whose key equals the object's pictogramUId.
  // update(Pictogram) uses it.
  public final EntityDeletionOrUpdateAdapter<Pictogram> __updateAdapterOfPictogram;

  // These five statements have fixed SQL and are reused across calls. Each method acquires one,
  // binds fresh arguments, runs it inside a transaction and releases it in a finally block so the
  // next call can take it again.
  public final SharedSQLiteStatement __preparedStmtOfUpdateFilePathsForAll;

  public final SharedSQLiteStatement __preparedStmtOfSetSameOrderToPictogramsInCategory;

  public final SharedSQLiteStatement __preparedStmtOfMarkAllSelected;

  public final SharedSQLiteStatement __preparedStmtOfMarkAsSelected;

  public final SharedSQLiteStatement __preparedStmtOfDeleteCategoriesOfPictogram;

  // Converter instances shared by the write binders and the read mappers. Text written with
  // fromList or toLong on one of these objects is decoded by fromString or toDate on the same
  // object. Changing a converter therefore changes what both sides produce and accept.
  public final PictogramAudioListConverter __pictogramAudioListConverter = new PictogramAudioListConverter();

  public final StringListConverter __stringListConverter = new StringListConverter();

  public final PictogramTypeConverter __pictogramTypeConverter = new PictogramTypeConverter();

  public final PictogramSearchTypeConverter __pictogramSearchTypeConverter = new PictogramSearchTypeConverter();

  public final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  // Builds the four entity adapters and the five shared statements over the given database. Each
  // one supplies its SQL through createQuery, and each adapter also supplies its argument filling
  // through bind. Nothing is executed against the database here.
  public PictogramDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter calls bind once per pictogram it writes, and insert(List) runs it for each
    // element in turn on the same compiled statement.
    this.__insertionAdapterOfPictogram = new EntityInsertionAdapter<Pictogram>(__db) {
      @Override
      public String createQuery() {
        // REPLACE resolves a constraint conflict, such as an existing row with the same primary
        // key, by replacing that row instead of failing. Inserting a pictogram twice therefore
        // leaves one row holding the later values. The column order in this list fixes the
        // placeholder numbers that bind uses.
        return "INSERT OR REPLACE INTO `Pictogram` (`pictogramUId`,`name`,`textToSpeech`,`pictogramPhotoPath`,`pictogramAnimationPath`,`pictogramLocalVideoPath`,`localVideoThumbnailValue`,`localVideoThumbnailPath`,`pictogramAudioPath`,`useCustomVoice`,`delaybetweenAudioRepeat`,`audioRepeatTimes`,`orderPriority`,`closeAutomatically`,`closeAutomaticallyAfterCelebration`,`closeAutomaticallyDelay`,`pitch`,`speechRate`,`localeStr`,`youTubeVideo`,`openOnlyWithVoice`,`useAnimationAsImage`,`isItemSearch`,`isFree`,`useCelebrationAudiosFormSettings`,`celebrationAudios`,`matchWords`,`pictogramType`,`searchType`,`createdDate`,`isSelected`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Pictogram value) {
        // Placeholder n receives the value for the nth column of the INSERT list. Adding, removing
        // or reordering a column means renumbering every bind after it, or values land in the
        // wrong columns. Null strings are bound as SQL NULL, not as an empty string.
        if (value.getPictogramUId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPictogramUId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getTextToSpeech() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTextToSpeech());
        }
        if (value.getPictogramPhotoPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPictogramPhotoPath());
        }
        if (value.getPictogramAnimationPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPictogramAnimationPath());
        }
        if (value.getPictogramLocalVideoPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPictogramLocalVideoPath());
        }
        // The thumbnail value, like the other primitive numbers, can't be null, so it binds
        // directly with no null branch. The float widens to double for bindDouble.
        stmt.bindDouble(7, value.getLocalVideoThumbnailValue());
        if (value.getLocalVideoThumbnailPath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocalVideoThumbnailPath());
        }
        if (value.getPictogramAudioPath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPictogramAudioPath());
        }
        // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for false. The
        // readers later turn any nonzero value back into true.
        final int _tmp;
        _tmp = value.getUseCustomVoice() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        // The delay and the repeat count are ints bound as long values, and every reader gets them
        // back with getInt.
        stmt.bindLong(11, value.getDelaybetweenAudioRepeat());
        stmt.bindLong(12, value.getAudioRepeatTimes());
        // orderPriority is a double, stored as a real number. getFromCategory's descending sort
        // uses it, and setSameOrderToPictogramsInCategory overwrites it per category.
        stmt.bindDouble(13, value.getOrderPriority());
        final int _tmp_1;
        _tmp_1 = value.getCloseAutomatically() ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getCloseAutomaticallyAfterCelebration() ? 1 : 0;
        stmt.bindLong(15, _tmp_2);
        stmt.bindLong(16, value.getCloseAutomaticallyDelay());
        // pitch and speechRate are boxed Floats. A null value stays NULL in the table, so a reader
        // can tell an unset value from 0, and the readers map NULL back to null.
        if (value.getPitch() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindDouble(17, value.getPitch());
        }
        if (value.getSpeechRate() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindDouble(18, value.getSpeechRate());
        }
        if (value.getLocaleStr() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getLocaleStr());
        }
        if (value.getYouTubeVideo() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getYouTubeVideo());
        }
        final int _tmp_3;
        _tmp_3 = value.getOpenOnlyWithVoice() ? 1 : 0;
        stmt.bindLong(21, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getUseAnimationAsImage() ? 1 : 0;
        stmt.bindLong(22, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isItemSearch() ? 1 : 0;
        stmt.bindLong(23, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isFree() ? 1 : 0;
        stmt.bindLong(24, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.getUseCelebrationAudiosFormSettings() ? 1 : 0;
        stmt.bindLong(25, _tmp_7);
        // The four list or enum fields go through their converters to text. Whenever a converter
        // returns null for its input, the column is set to NULL instead of text.
        final String _tmp_8 = __pictogramAudioListConverter.fromList(value.getCelebrationAudios());
        if (_tmp_8 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmp_8);
        }
        final String _tmp_9 = __stringListConverter.fromList(value.getMatchWords());
        if (_tmp_9 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, _tmp_9);
        }
        final String _tmp_10 = __pictogramTypeConverter.fromList(value.getPictogramType());
        if (_tmp_10 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_10);
        }
        final String _tmp_11 = __pictogramSearchTypeConverter.fromList(value.getSearchType());
        if (_tmp_11 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, _tmp_11);
        }
        // createdDate is stored as the Long that the date converter returns. A null result leaves
        // the column NULL, and readers pass that back as toDate(null).
        final Long _tmp_12 = __dateTypeConverter.toLong(value.getCreatedDate());
        if (_tmp_12 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, _tmp_12);
        }
        // isSelected fills the last of the 31 placeholders. markAllSelected, markAsSelected and
        // getSelected all use the same 1/0 encoding for this column.
        final int _tmp_13;
        _tmp_13 = value.isSelected() ? 1 : 0;
        stmt.bindLong(31, _tmp_13);
      }
    };
    // Link rows have only two columns, both nullable strings in this binder.
    this.__insertionAdapterOfPictogramCategoryCrossRef = new EntityInsertionAdapter<PictogramCategoryCrossRef>(__db) {
      @Override
      public String createQuery() {
        // If the table's constraints reject a pair that already exists, REPLACE swaps in the new
        // row instead of throwing. Linking the same pictogram and category twice therefore does
        // not fail.
        return "INSERT OR REPLACE INTO `PictogramCategoryCrossRef` (`pictogramUId`,`categoryUId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PictogramCategoryCrossRef value) {
        if (value.getPictogramUId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPictogramUId());
        }
        if (value.getCategoryUId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCategoryUId());
        }
      }
    };
    this.__deletionAdapterOfPictogram = new EntityDeletionOrUpdateAdapter<Pictogram>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause uses only the key. A Pictogram with a null pictogramUId binds NULL, and
        // because = NULL is never true in SQL, it deletes nothing.
        return "DELETE FROM `Pictogram` WHERE `pictogramUId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Pictogram value) {
        if (value.getPictogramUId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPictogramUId());
        }
      }
    };
    this.__updateAdapterOfPictogram = new EntityDeletionOrUpdateAdapter<Pictogram>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement and throw. In
        // update(Pictogram) that leaves the transaction unmarked, so it rolls back. The key column
        // is set to the same value it is matched by, so this update can never rename a row.
        return "UPDATE OR ABORT `Pictogram` SET `pictogramUId` = ?,`name` = ?,`textToSpeech` = ?,`pictogramPhotoPath` = ?,`pictogramAnimationPath` = ?,`pictogramLocalVideoPath` = ?,`localVideoThumbnailValue` = ?,`localVideoThumbnailPath` = ?,`pictogramAudioPath` = ?,`useCustomVoice` = ?,`delaybetweenAudioRepeat` = ?,`audioRepeatTimes` = ?,`orderPriority` = ?,`closeAutomatically` = ?,`closeAutomaticallyAfterCelebration` = ?,`closeAutomaticallyDelay` = ?,`pitch` = ?,`speechRate` = ?,`localeStr` = ?,`youTubeVideo` = ?,`openOnlyWithVoice` = ?,`useAnimationAsImage` = ?,`isItemSearch` = ?,`isFree` = ?,`useCelebrationAudiosFormSettings` = ?,`celebrationAudios` = ?,`matchWords` = ?,`pictogramType` = ?,`searchType` = ?,`createdDate` = ?,`isSelected` = ? WHERE `pictogramUId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Pictogram value) {
        // Placeholders 1 to 31 follow the SET list in the same order as the INSERT binder. When a
        // column changes, both binders must be edited the same way.
        if (value.getPictogramUId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPictogramUId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getTextToSpeech() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTextToSpeech());
        }
        if (value.getPictogramPhotoPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPictogramPhotoPath());
        }
        if (value.getPictogramAnimationPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPictogramAnimationPath());
        }
        if (value.getPictogramLocalVideoPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPictogramLocalVideoPath());
        }
        // As in the insert binder, primitive fields bind directly, and booleans, nullable floats
        // and converted fields go through the same branches.
        stmt.bindDouble(7, value.getLocalVideoThumbnailValue());
        if (value.getLocalVideoThumbnailPath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocalVideoThumbnailPath());
        }
        if (value.getPictogramAudioPath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPictogramAudioPath());
        }
        final int _tmp;
        _tmp = value.getUseCustomVoice() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        stmt.bindLong(11, value.getDelaybetweenAudioRepeat());
        stmt.bindLong(12, value.getAudioRepeatTimes());
        stmt.bindDouble(13, value.getOrderPriority());
        final int _tmp_1;
        _tmp_1 = value.getCloseAutomatically() ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getCloseAutomaticallyAfterCelebration() ? 1 : 0;
        stmt.bindLong(15, _tmp_2);
        stmt.bindLong(16, value.getCloseAutomaticallyDelay());
        if (value.getPitch() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindDouble(17, value.getPitch());
        }
        if (value.getSpeechRate() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindDouble(18, value.getSpeechRate());
        }
        if (value.getLocaleStr() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getLocaleStr());
        }
        if (value.getYouTubeVideo() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getYouTubeVideo());
        }
        final int _tmp_3;
        _tmp_3 = value.getOpenOnlyWithVoice() ? 1 : 0;
        stmt.bindLong(21, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getUseAnimationAsImage() ? 1 : 0;
        stmt.bindLong(22, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isItemSearch() ? 1 : 0;
        stmt.bindLong(23, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isFree() ? 1 : 0;
        stmt.bindLong(24, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.getUseCelebrationAudiosFormSettings() ? 1 : 0;
        stmt.bindLong(25, _tmp_7);
        final String _tmp_8 = __pictogramAudioListConverter.fromList(value.getCelebrationAudios());
        if (_tmp_8 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmp_8);
        }
        final String _tmp_9 = __stringListConverter.fromList(value.getMatchWords());
        if (_tmp_9 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, _tmp_9);
        }
        final String _tmp_10 = __pictogramTypeConverter.fromList(value.getPictogramType());
        if (_tmp_10 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_10);
        }
        final String _tmp_11 = __pictogramSearchTypeConverter.fromList(value.getSearchType());
        if (_tmp_11 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, _tmp_11);
        }
        // The date goes through the same converter object as on insert, so an updated row stores
        // createdDate in the same encoding.
        final Long _tmp_12 = __dateTypeConverter.toLong(value.getCreatedDate());
        if (_tmp_12 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, _tmp_12);
        }
        final int _tmp_13;
        _tmp_13 = value.isSelected() ? 1 : 0;
        stmt.bindLong(31, _tmp_13);
        // Placeholder 32 is the WHERE key, bound from the same getter as placeholder 1. If no row
        // has that key, nothing is changed and no error is raised.
        if (value.getPictogramUId() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getPictogramUId());
        }
      }
    };
    // This SQL is compiled the first time a caller acquires the statement, not here in the
    // constructor.
    this.__preparedStmtOfUpdateFilePathsForAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // For each of the five path columns, the new value is the first argument joined to the
        // column's tail, starting at the first match of the second argument. Example: for column
        // '/a/files/x.png', first argument '/b' and second '/files', INSTR gives 3, SUBSTR from 3
        // is '/files/x.png', and the result is '/b/files/x.png'. With no match INSTR gives 0,
        // SUBSTR keeps the whole value, and the first argument is simply prefixed. A NULL column
        // stays NULL. There is no WHERE clause, so every row is rewritten.
        final String _query = "UPDATE pictogram SET pictogramPhotoPath = ? || SUBSTR(pictogramPhotoPath, INSTR(pictogramPhotoPath,? )), pictogramAnimationPath = ? || SUBSTR(pictogramAnimationPath, INSTR(pictogramAnimationPath,? )), pictogramLocalVideoPath = ? || SUBSTR(pictogramLocalVideoPath, INSTR(pictogramLocalVideoPath,? )), localVideoThumbnailPath = ? || SUBSTR(localVideoThumbnailPath, INSTR(localVideoThumbnailPath,? )), pictogramAudioPath = ? || SUBSTR(pictogramAudioPath, INSTR(pictogramAudioPath,? ))";
        return _query;
      }
    };
    this.__preparedStmtOfSetSameOrderToPictogramsInCategory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Copies the category's orderPriority onto every pictogram linked to that category through
        // PictogramCategoryCrossRef. Both placeholders take the same category id: one in the
        // scalar subquery and one in the IN subquery.
        final String _query = "UPDATE pictogram SET orderPriority = (  SELECT orderPriority                        FROM category                        WHERE categoryUId = ?) WHERE pictogramUId IN (SELECT pictogramUId                        FROM PictogramCategoryCrossRef                        WHERE categoryUId = ?) ";
        return _query;
      }
    };
    this.__preparedStmtOfMarkAllSelected = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so the single argument sets isSelected on every pictogram row
        // at once.
        final String _query = "UPDATE pictogram SET isSelected = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfMarkAsSelected = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets the flag on only the row with the given key. A missing or null key updates nothing.
        final String _query = "UPDATE pictogram SET isSelected = ? WHERE pictogramUId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCategoriesOfPictogram = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes all of one pictogram's category links. The Pictogram row and the Category rows
        // themselves stay in place.
        final String _query = "DELETE FROM PictogramCategoryCrossRef WHERE pictogramUId = ?";
        return _query;
      }
    };
  }

  // The whole list is written within one transaction. If any row throws, endTransaction runs
  // without the success mark and none of the rows are kept. An empty list commits with no change.
  @Override
  public void insert(final List<Pictogram> pictograms) {
    // Fails fast if called from inside one of Room's suspending transactions. Most methods here
    // start with this check, and the three category-aware writes and fillCategories do not.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPictogram.insert(pictograms);
      // Success is marked only after the adapter has written every element. Without this line,
      // endTransaction would roll the inserts back.
      __db.setTransactionSuccessful();
    } finally {
      // Placed in finally, endTransaction either commits, if success was marked, or rolls back, so
      // an exception from the adapter still closes the transaction.
      __db.endTransaction();
    }
  }

  // Writes one pictogram in its own transaction through the same REPLACE adapter as the list form.
  @Override
  public void insert(final Pictogram pictogram) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPictogram.insert(pictogram);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Adds one pictogram-category link with the same transaction pattern as the pictogram inserts.
  @Override
  public void insert(final PictogramCategoryCrossRef pictogramCategoryCrossRef) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPictogramCategoryCrossRef.insert(pictogramCategoryCrossRef);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the interface's default insert(pictogram, categories) from PictogramDao.DefaultImpls
  // inside one transaction. Writes it makes through this DAO open nested transactions that join
  // this one, so they commit together or are rolled back together if it throws.
  @Override
  public void insert(final Pictogram pictogram, final List<Category> categories) {
    __db.beginTransaction();
    try {
      PictogramDao.DefaultImpls.insert(this, pictogram, categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Wraps the default insertCategoriesForPictogram in one transaction, the same way as
  // insert(pictogram, categories), so its writes land together or not at all.
  @Override
  public void insertCategoriesForPictogram(final Pictogram pictogram, final List<Category> categories) {
    __db.beginTransaction();
    try {
      PictogramDao.DefaultImpls.insertCategoriesForPictogram(this, pictogram, categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes through the key-only adapter in its own transaction. The count of affected rows that
  // the adapter reports is not returned to the caller.
  @Override
  public void delete(final Pictogram pictogram) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPictogram.handle(pictogram);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the row through the OR ABORT update adapter. A pictogram whose key is not in the
  // table changes nothing and raises no error.
  @Override
  public void update(final Pictogram pictogram) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPictogram.handle(pictogram);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Wraps the default update(pictogram, categories) in one transaction, as the other
  // category-aware writes do, so a failure part-way leaves the table as it was before the call.
  @Override
  public void update(final Pictogram pictogram, final List<Category> categories) {
    __db.beginTransaction();
    try {
      PictogramDao.DefaultImpls.update(this, pictogram, categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The ten placeholders come in pairs, one pair per path column. Odd positions get oldPath and
  // even positions get newPath, so oldPath is the text prefixed and newPath the text searched for
  // in the current value. A null argument binds NULL, and NULL makes every rewritten column NULL.
  @Override
  public void updateFilePathsForAll(final String oldPath, final String newPath) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared statement. The release call in the finally block returns it for
    // reuse by the next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFilePathsForAll.acquire();
    int _argIndex = 1;
    if (oldPath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, oldPath);
    }
    _argIndex = 2;
    if (newPath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newPath);
    }
    _argIndex = 3;
    if (oldPath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, oldPath);
    }
    _argIndex = 4;
    if (newPath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newPath);
    }
    _argIndex = 5;
    if (oldPath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, oldPath);
    }
    _argIndex = 6;
    if (newPath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newPath);
    }
    _argIndex = 7;
    if (oldPath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, oldPath);
    }
    _argIndex = 8;
    if (newPath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newPath);
    }
    _argIndex = 9;
    if (oldPath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, oldPath);
    }
    _argIndex = 10;
    if (newPath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newPath);
    }
    // The transaction opens only after all ten arguments are bound. The statement is released
    // after endTransaction whether or not the update threw.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFilePathsForAll.release(_stmt);
    }
  }

  // Binds the one category id into both placeholders, then runs the update in its own transaction.
  // A null id matches no link rows, so no pictogram changes.
  @Override
  public void setSameOrderToPictogramsInCategory(final String categoryUId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetSameOrderToPictogramsInCategory.acquire();
    int _argIndex = 1;
    if (categoryUId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, categoryUId);
    }
    _argIndex = 2;
    if (categoryUId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, categoryUId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetSameOrderToPictogramsInCategory.release(_stmt);
    }
  }

  // Binds 1 or 0 as the new isSelected value for every row and runs the update in a transaction of
  // its own.
  @Override
  public void markAllSelected(final boolean isSelected) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAllSelected.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = isSelected ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkAllSelected.release(_stmt);
    }
  }

  // Placeholder 1 is the flag and placeholder 2 is the key, matching their order in the UPDATE
  // text.
  @Override
  public void markAsSelected(final String pictogramUId, final boolean isSelected) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAsSelected.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = isSelected ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (pictogramUId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pictogramUId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkAsSelected.release(_stmt);
    }
  }

  // Deletes one pictogram's links in its own transaction. A null id matches no rows and deletes
  // nothing.
  @Override
  public void deleteCategoriesOfPictogram(final String pictogramUId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCategoriesOfPictogram.acquire();
    int _argIndex = 1;
    if (pictogramUId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pictogramUId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCategoriesOfPictogram.release(_stmt);
    }
  }

  // Reads every pictogram row with no filter and no ORDER BY, so the list follows whatever order
  // SQLite returns. An empty table gives an empty list, never null.
  @Override
  public List<Pictogram> getAll() {
    final String _sql = "SELECT * FROM pictogram";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The query runs without a transaction of its own, unlike getSelected and the getFromCategory
    // methods.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if the result lacks a column, so a schema mismatch fails at once instead of producing
      // wrong values.
      final int _cursorIndexOfPictogramUId = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramUId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTextToSpeech = CursorUtil.getColumnIndexOrThrow(_cursor, "textToSpeech");
      final int _cursorIndexOfPictogramPhotoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramPhotoPath");
      final int _cursorIndexOfPictogramAnimationPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramAnimationPath");
      final int _cursorIndexOfPictogramLocalVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramLocalVideoPath");
      final int _cursorIndexOfLocalVideoThumbnailValue = CursorUtil.getColumnIndexOrThrow(_cursor, "localVideoThumbnailValue");
      final int _cursorIndexOfLocalVideoThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localVideoThumbnailPath");
      final int _cursorIndexOfPictogramAudioPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramAudioPath");
      final int _cursorIndexOfUseCustomVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "useCustomVoice");
      final int _cursorIndexOfDelaybetweenAudioRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "delaybetweenAudioRepeat");
      final int _cursorIndexOfAudioRepeatTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "audioRepeatTimes");
      final int _cursorIndexOfOrderPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "orderPriority");
      final int _cursorIndexOfCloseAutomatically = CursorUtil.getColumnIndexOrThrow(_cursor, "closeAutomatically");
      final int _cursorIndexOfCloseAutomaticallyAfterCelebration = CursorUtil.getColumnIndexOrThrow(_cursor, "closeAutomaticallyAfterCelebration");
      final int _cursorIndexOfCloseAutomaticallyDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "closeAutomaticallyDelay");
      final int _cursorIndexOfPitch = CursorUtil.getColumnIndexOrThrow(_cursor, "pitch");
      final int _cursorIndexOfSpeechRate = CursorUtil.getColumnIndexOrThrow(_cursor, "speechRate");
      final int _cursorIndexOfLocaleStr = CursorUtil.getColumnIndexOrThrow(_cursor, "localeStr");
      final int _cursorIndexOfYouTubeVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "youTubeVideo");
      final int _cursorIndexOfOpenOnlyWithVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "openOnlyWithVoice");
      final int _cursorIndexOfUseAnimationAsImage = CursorUtil.getColumnIndexOrThrow(_cursor, "useAnimationAsImage");
      final int _cursorIndexOfIsItemSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "isItemSearch");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
      final int _cursorIndexOfUseCelebrationAudiosFormSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "useCelebrationAudiosFormSettings");
      final int _cursorIndexOfCelebrationAudios = CursorUtil.getColumnIndexOrThrow(_cursor, "celebrationAudios");
      final int _cursorIndexOfMatchWords = CursorUtil.getColumnIndexOrThrow(_cursor, "matchWords");
      final int _cursorIndexOfPictogramType = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramType");
      final int _cursorIndexOfSearchType = CursorUtil.getColumnIndexOrThrow(_cursor, "searchType");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      // The list is sized from the cursor's row count so it does not grow while rows are added.
      final List<Pictogram> _result = new ArrayList<Pictogram>(_cursor.getCount());
      // Each row becomes a new Pictogram made with the no-argument constructor and filled setter
      // by setter. The same mapping is repeated in every method here that returns pictograms, so a
      // new column must be added to each copy.
      while(_cursor.moveToNext()) {
        final Pictogram _item;
        _item = new Pictogram();
        _item.setPictogramUId(_cursor.getString(_cursorIndexOfPictogramUId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setTextToSpeech(_cursor.getString(_cursorIndexOfTextToSpeech));
        _item.setPictogramPhotoPath(_cursor.getString(_cursorIndexOfPictogramPhotoPath));
        _item.setPictogramAnimationPath(_cursor.getString(_cursorIndexOfPictogramAnimationPath));
        _item.setPictogramLocalVideoPath(_cursor.getString(_cursorIndexOfPictogramLocalVideoPath));
        final float _tmpLocalVideoThumbnailValue;
        // The thumbnail value is read as a plain float; unlike pitch it has no null branch.
        _tmpLocalVideoThumbnailValue = _cursor.getFloat(_cursorIndexOfLocalVideoThumbnailValue);
        _item.setLocalVideoThumbnailValue(_tmpLocalVideoThumbnailValue);
        _item.setLocalVideoThumbnailPath(_cursor.getString(_cursorIndexOfLocalVideoThumbnailPath));
        _item.setPictogramAudioPath(_cursor.getString(_cursorIndexOfPictogramAudioPath));
        final boolean _tmpUseCustomVoice;
        final int _tmp;
        // Flags are read back with getInt, and any nonzero value means true. This is the inverse
        // of the 1/0 the binders write.
        _tmp = _cursor.getInt(_cursorIndexOfUseCustomVoice);
        _tmpUseCustomVoice = _tmp != 0;
        _item.setUseCustomVoice(_tmpUseCustomVoice);
        _item.setDelaybetweenAudioRepeat(_cursor.getInt(_cursorIndexOfDelaybetweenAudioRepeat));
        _item.setAudioRepeatTimes(_cursor.getInt(_cursorIndexOfAudioRepeatTimes));
        // orderPriority comes back as a double, the same type it was bound with.
        _item.setOrderPriority(_cursor.getDouble(_cursorIndexOfOrderPriority));
        final boolean _tmpCloseAutomatically;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCloseAutomatically);
        _tmpCloseAutomatically = _tmp_1 != 0;
        _item.setCloseAutomatically(_tmpCloseAutomatically);
        final boolean _tmpCloseAutomaticallyAfterCelebration;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCloseAutomaticallyAfterCelebration);
        _tmpCloseAutomaticallyAfterCelebration = _tmp_2 != 0;
        _item.setCloseAutomaticallyAfterCelebration(_tmpCloseAutomaticallyAfterCelebration);
        _item.setCloseAutomaticallyDelay(_cursor.getInt(_cursorIndexOfCloseAutomaticallyDelay));
        // pitch and speechRate check isNull first, so a NULL column gives a null Float instead of
        // a number.
        final Float _tmpPitch;
        if (_cursor.isNull(_cursorIndexOfPitch)) {
          _tmpPitch = null;
        } else {
          _tmpPitch = _cursor.getFloat(_cursorIndexOfPitch);
        }
        _item.setPitch(_tmpPitch);
        final Float _tmpSpeechRate;
        if (_cursor.isNull(_cursorIndexOfSpeechRate)) {
          _tmpSpeechRate = null;
        } else {
          _tmpSpeechRate = _cursor.getFloat(_cursorIndexOfSpeechRate);
        }
        _item.setSpeechRate(_tmpSpeechRate);
        _item.setLocaleStr(_cursor.getString(_cursorIndexOfLocaleStr));
        _item.setYouTubeVideo(_cursor.getString(_cursorIndexOfYouTubeVideo));
        final boolean _tmpOpenOnlyWithVoice;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfOpenOnlyWithVoice);
        _tmpOpenOnlyWithVoice = _tmp_3 != 0;
        _item.setOpenOnlyWithVoice(_tmpOpenOnlyWithVoice);
        final boolean _tmpUseAnimationAsImage;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfUseAnimationAsImage);
        _tmpUseAnimationAsImage = _tmp_4 != 0;
        _item.setUseAnimationAsImage(_tmpUseAnimationAsImage);
        final boolean _tmpIsItemSearch;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsItemSearch);
        _tmpIsItemSearch = _tmp_5 != 0;
        _item.setItemSearch(_tmpIsItemSearch);
        final boolean _tmpIsFree;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp_6 != 0;
        _item.setFree(_tmpIsFree);
        final boolean _tmpUseCelebrationAudiosFormSettings;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfUseCelebrationAudiosFormSettings);
        _tmpUseCelebrationAudiosFormSettings = _tmp_7 != 0;
        _item.setUseCelebrationAudiosFormSettings(_tmpUseCelebrationAudiosFormSettings);
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfCelebrationAudios);
        // Text columns pass through the same converter objects used when writing. A NULL column
        // hands null to fromString, and the field gets whatever that converter returns for null.
        _item.setCelebrationAudios(__pictogramAudioListConverter.fromString(_tmp_8));
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfMatchWords);
        _item.setMatchWords(__stringListConverter.fromString(_tmp_9));
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfPictogramType);
        _item.setPictogramType(__pictogramTypeConverter.fromString(_tmp_10));
        final String _tmp_11;
        _tmp_11 = _cursor.getString(_cursorIndexOfSearchType);
        _item.setSearchType(__pictogramSearchTypeConverter.fromString(_tmp_11));
        final Long _tmp_12;
        // createdDate becomes a Long only when the column is not NULL. toDate then turns it, or
        // null, into the field's value.
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _item.setCreatedDate(__dateTypeConverter.toDate(_tmp_12));
        final boolean _tmpIsSelected;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp_13 != 0;
        _item.setSelected(_tmpIsSelected);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Filters on the stored pictogramType text. Each string is bound as is, with no converter, so
  // the caller must pass values in the same form that the type converter writes.
  @Override
  public List<Pictogram> getAllInType(final List<String> type) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM pictogram WHERE pictogramType IN (");
    // One placeholder per list element. An empty list produces 'IN ()', which SQLite accepts and
    // which matches no rows.
    final int _inputSize = type.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size because the SQL has no other placeholders. It sizes
    // the pooled RoomSQLiteQuery.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Elements bind in list order from index 1. A null element binds NULL, which matches no row.
    for (String _item : type) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPictogramUId = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramUId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTextToSpeech = CursorUtil.getColumnIndexOrThrow(_cursor, "textToSpeech");
      final int _cursorIndexOfPictogramPhotoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramPhotoPath");
      final int _cursorIndexOfPictogramAnimationPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramAnimationPath");
      final int _cursorIndexOfPictogramLocalVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramLocalVideoPath");
      final int _cursorIndexOfLocalVideoThumbnailValue = CursorUtil.getColumnIndexOrThrow(_cursor, "localVideoThumbnailValue");
      final int _cursorIndexOfLocalVideoThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localVideoThumbnailPath");
      final int _cursorIndexOfPictogramAudioPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramAudioPath");
      final int _cursorIndexOfUseCustomVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "useCustomVoice");
      final int _cursorIndexOfDelaybetweenAudioRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "delaybetweenAudioRepeat");
      final int _cursorIndexOfAudioRepeatTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "audioRepeatTimes");
      final int _cursorIndexOfOrderPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "orderPriority");
      final int _cursorIndexOfCloseAutomatically = CursorUtil.getColumnIndexOrThrow(_cursor, "closeAutomatically");
      final int _cursorIndexOfCloseAutomaticallyAfterCelebration = CursorUtil.getColumnIndexOrThrow(_cursor, "closeAutomaticallyAfterCelebration");
      final int _cursorIndexOfCloseAutomaticallyDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "closeAutomaticallyDelay");
      final int _cursorIndexOfPitch = CursorUtil.getColumnIndexOrThrow(_cursor, "pitch");
      final int _cursorIndexOfSpeechRate = CursorUtil.getColumnIndexOrThrow(_cursor, "speechRate");
      final int _cursorIndexOfLocaleStr = CursorUtil.getColumnIndexOrThrow(_cursor, "localeStr");
      final int _cursorIndexOfYouTubeVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "youTubeVideo");
      final int _cursorIndexOfOpenOnlyWithVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "openOnlyWithVoice");
      final int _cursorIndexOfUseAnimationAsImage = CursorUtil.getColumnIndexOrThrow(_cursor, "useAnimationAsImage");
      final int _cursorIndexOfIsItemSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "isItemSearch");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
      final int _cursorIndexOfUseCelebrationAudiosFormSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "useCelebrationAudiosFormSettings");
      final int _cursorIndexOfCelebrationAudios = CursorUtil.getColumnIndexOrThrow(_cursor, "celebrationAudios");
      final int _cursorIndexOfMatchWords = CursorUtil.getColumnIndexOrThrow(_cursor, "matchWords");
      final int _cursorIndexOfPictogramType = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramType");
      final int _cursorIndexOfSearchType = CursorUtil.getColumnIndexOrThrow(_cursor, "searchType");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      // Same row mapping as getAll. The row variable is named _item_1 because the binding loop
      // above already uses _item.
      final List<Pictogram> _result = new ArrayList<Pictogram>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Pictogram _item_1;
        _item_1 = new Pictogram();
        _item_1.setPictogramUId(_cursor.getString(_cursorIndexOfPictogramUId));
        _item_1.setName(_cursor.getString(_cursorIndexOfName));
        _item_1.setTextToSpeech(_cursor.getString(_cursorIndexOfTextToSpeech));
        _item_1.setPictogramPhotoPath(_cursor.getString(_cursorIndexOfPictogramPhotoPath));
        _item_1.setPictogramAnimationPath(_cursor.getString(_cursorIndexOfPictogramAnimationPath));
        _item_1.setPictogramLocalVideoPath(_cursor.getString(_cursorIndexOfPictogramLocalVideoPath));
        final float _tmpLocalVideoThumbnailValue;
        _tmpLocalVideoThumbnailValue = _cursor.getFloat(_cursorIndexOfLocalVideoThumbnailValue);
        _item_1.setLocalVideoThumbnailValue(_tmpLocalVideoThumbnailValue);
        _item_1.setLocalVideoThumbnailPath(_cursor.getString(_cursorIndexOfLocalVideoThumbnailPath));
        _item_1.setPictogramAudioPath(_cursor.getString(_cursorIndexOfPictogramAudioPath));
        final boolean _tmpUseCustomVoice;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUseCustomVoice);
        _tmpUseCustomVoice = _tmp != 0;
        _item_1.setUseCustomVoice(_tmpUseCustomVoice);
        _item_1.setDelaybetweenAudioRepeat(_cursor.getInt(_cursorIndexOfDelaybetweenAudioRepeat));
        _item_1.setAudioRepeatTimes(_cursor.getInt(_cursorIndexOfAudioRepeatTimes));
        _item_1.setOrderPriority(_cursor.getDouble(_cursorIndexOfOrderPriority));
        final boolean _tmpCloseAutomatically;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCloseAutomatically);
        _tmpCloseAutomatically = _tmp_1 != 0;
        _item_1.setCloseAutomatically(_tmpCloseAutomatically);
        final boolean _tmpCloseAutomaticallyAfterCelebration;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCloseAutomaticallyAfterCelebration);
        _tmpCloseAutomaticallyAfterCelebration = _tmp_2 != 0;
        _item_1.setCloseAutomaticallyAfterCelebration(_tmpCloseAutomaticallyAfterCelebration);
        _item_1.setCloseAutomaticallyDelay(_cursor.getInt(_cursorIndexOfCloseAutomaticallyDelay));
        final Float _tmpPitch;
        if (_cursor.isNull(_cursorIndexOfPitch)) {
          _tmpPitch = null;
        } else {
          _tmpPitch = _cursor.getFloat(_cursorIndexOfPitch);
        }
        _item_1.setPitch(_tmpPitch);
        final Float _tmpSpeechRate;
        if (_cursor.isNull(_cursorIndexOfSpeechRate)) {
          _tmpSpeechRate = null;
        } else {
          _tmpSpeechRate = _cursor.getFloat(_cursorIndexOfSpeechRate);
        }
        _item_1.setSpeechRate(_tmpSpeechRate);
        _item_1.setLocaleStr(_cursor.getString(_cursorIndexOfLocaleStr));
        _item_1.setYouTubeVideo(_cursor.getString(_cursorIndexOfYouTubeVideo));
        final boolean _tmpOpenOnlyWithVoice;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfOpenOnlyWithVoice);
        _tmpOpenOnlyWithVoice = _tmp_3 != 0;
        _item_1.setOpenOnlyWithVoice(_tmpOpenOnlyWithVoice);
        final boolean _tmpUseAnimationAsImage;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfUseAnimationAsImage);
        _tmpUseAnimationAsImage = _tmp_4 != 0;
        _item_1.setUseAnimationAsImage(_tmpUseAnimationAsImage);
        final boolean _tmpIsItemSearch;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsItemSearch);
        _tmpIsItemSearch = _tmp_5 != 0;
        _item_1.setItemSearch(_tmpIsItemSearch);
        final boolean _tmpIsFree;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp_6 != 0;
        _item_1.setFree(_tmpIsFree);
        final boolean _tmpUseCelebrationAudiosFormSettings;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfUseCelebrationAudiosFormSettings);
        _tmpUseCelebrationAudiosFormSettings = _tmp_7 != 0;
        _item_1.setUseCelebrationAudiosFormSettings(_tmpUseCelebrationAudiosFormSettings);
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfCelebrationAudios);
        _item_1.setCelebrationAudios(__pictogramAudioListConverter.fromString(_tmp_8));
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfMatchWords);
        _item_1.setMatchWords(__stringListConverter.fromString(_tmp_9));
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfPictogramType);
        _item_1.setPictogramType(__pictogramTypeConverter.fromString(_tmp_10));
        final String _tmp_11;
        _tmp_11 = _cursor.getString(_cursorIndexOfSearchType);
        _item_1.setSearchType(__pictogramSearchTypeConverter.fromString(_tmp_11));
        final Long _tmp_12;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _item_1.setCreatedDate(__dateTypeConverter.toDate(_tmp_12));
        final boolean _tmpIsSelected;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp_13 != 0;
        _item_1.setSelected(_tmpIsSelected);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the rows whose isSelected equals the flag, encoded as 1 or 0. Because the column holds
  // only those encodings, true returns the selected pictograms and false the rest.
  @Override
  public List<Pictogram> getSelected(final boolean isSelected) {
    final String _sql = "SELECT * FROM pictogram WHERE isSelected = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isSelected ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    // The cursor is read inside a transaction. The inner finally closes the cursor and releases
    // the query before the outer finally ends the transaction.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfPictogramUId = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramUId");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfTextToSpeech = CursorUtil.getColumnIndexOrThrow(_cursor, "textToSpeech");
        final int _cursorIndexOfPictogramPhotoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramPhotoPath");
        final int _cursorIndexOfPictogramAnimationPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramAnimationPath");
        final int _cursorIndexOfPictogramLocalVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramLocalVideoPath");
        final int _cursorIndexOfLocalVideoThumbnailValue = CursorUtil.getColumnIndexOrThrow(_cursor, "localVideoThumbnailValue");
        final int _cursorIndexOfLocalVideoThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localVideoThumbnailPath");
        final int _cursorIndexOfPictogramAudioPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramAudioPath");
        final int _cursorIndexOfUseCustomVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "useCustomVoice");
        final int _cursorIndexOfDelaybetweenAudioRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "delaybetweenAudioRepeat");
        final int _cursorIndexOfAudioRepeatTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "audioRepeatTimes");
        final int _cursorIndexOfOrderPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "orderPriority");
        final int _cursorIndexOfCloseAutomatically = CursorUtil.getColumnIndexOrThrow(_cursor, "closeAutomatically");
        final int _cursorIndexOfCloseAutomaticallyAfterCelebration = CursorUtil.getColumnIndexOrThrow(_cursor, "closeAutomaticallyAfterCelebration");
        final int _cursorIndexOfCloseAutomaticallyDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "closeAutomaticallyDelay");
        final int _cursorIndexOfPitch = CursorUtil.getColumnIndexOrThrow(_cursor, "pitch");
        final int _cursorIndexOfSpeechRate = CursorUtil.getColumnIndexOrThrow(_cursor, "speechRate");
        final int _cursorIndexOfLocaleStr = CursorUtil.getColumnIndexOrThrow(_cursor, "localeStr");
        final int _cursorIndexOfYouTubeVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "youTubeVideo");
        final int _cursorIndexOfOpenOnlyWithVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "openOnlyWithVoice");
        final int _cursorIndexOfUseAnimationAsImage = CursorUtil.getColumnIndexOrThrow(_cursor, "useAnimationAsImage");
        final int _cursorIndexOfIsItemSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "isItemSearch");
        final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
        final int _cursorIndexOfUseCelebrationAudiosFormSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "useCelebrationAudiosFormSettings");
        final int _cursorIndexOfCelebrationAudios = CursorUtil.getColumnIndexOrThrow(_cursor, "celebrationAudios");
        final int _cursorIndexOfMatchWords = CursorUtil.getColumnIndexOrThrow(_cursor, "matchWords");
        final int _cursorIndexOfPictogramType = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramType");
        final int _cursorIndexOfSearchType = CursorUtil.getColumnIndexOrThrow(_cursor, "searchType");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
        final List<Pictogram> _result = new ArrayList<Pictogram>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final Pictogram _item;
          _item = new Pictogram();
          _item.setPictogramUId(_cursor.getString(_cursorIndexOfPictogramUId));
          _item.setName(_cursor.getString(_cursorIndexOfName));
          _item.setTextToSpeech(_cursor.getString(_cursorIndexOfTextToSpeech));
          _item.setPictogramPhotoPath(_cursor.getString(_cursorIndexOfPictogramPhotoPath));
          _item.setPictogramAnimationPath(_cursor.getString(_cursorIndexOfPictogramAnimationPath));
          _item.setPictogramLocalVideoPath(_cursor.getString(_cursorIndexOfPictogramLocalVideoPath));
          final float _tmpLocalVideoThumbnailValue;
          _tmpLocalVideoThumbnailValue = _cursor.getFloat(_cursorIndexOfLocalVideoThumbnailValue);
          _item.setLocalVideoThumbnailValue(_tmpLocalVideoThumbnailValue);
          _item.setLocalVideoThumbnailPath(_cursor.getString(_cursorIndexOfLocalVideoThumbnailPath));
          _item.setPictogramAudioPath(_cursor.getString(_cursorIndexOfPictogramAudioPath));
          final boolean _tmpUseCustomVoice;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfUseCustomVoice);
          _tmpUseCustomVoice = _tmp_1 != 0;
          _item.setUseCustomVoice(_tmpUseCustomVoice);
          _item.setDelaybetweenAudioRepeat(_cursor.getInt(_cursorIndexOfDelaybetweenAudioRepeat));
          _item.setAudioRepeatTimes(_cursor.getInt(_cursorIndexOfAudioRepeatTimes));
          _item.setOrderPriority(_cursor.getDouble(_cursorIndexOfOrderPriority));
          final boolean _tmpCloseAutomatically;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfCloseAutomatically);
          _tmpCloseAutomatically = _tmp_2 != 0;
          _item.setCloseAutomatically(_tmpCloseAutomatically);
          final boolean _tmpCloseAutomaticallyAfterCelebration;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfCloseAutomaticallyAfterCelebration);
          _tmpCloseAutomaticallyAfterCelebration = _tmp_3 != 0;
          _item.setCloseAutomaticallyAfterCelebration(_tmpCloseAutomaticallyAfterCelebration);
          _item.setCloseAutomaticallyDelay(_cursor.getInt(_cursorIndexOfCloseAutomaticallyDelay));
          final Float _tmpPitch;
          if (_cursor.isNull(_cursorIndexOfPitch)) {
            _tmpPitch = null;
          } else {
            _tmpPitch = _cursor.getFloat(_cursorIndexOfPitch);
          }
          _item.setPitch(_tmpPitch);
          final Float _tmpSpeechRate;
          if (_cursor.isNull(_cursorIndexOfSpeechRate)) {
            _tmpSpeechRate = null;
          } else {
            _tmpSpeechRate = _cursor.getFloat(_cursorIndexOfSpeechRate);
          }
          _item.setSpeechRate(_tmpSpeechRate);
          _item.setLocaleStr(_cursor.getString(_cursorIndexOfLocaleStr));
          _item.setYouTubeVideo(_cursor.getString(_cursorIndexOfYouTubeVideo));
          final boolean _tmpOpenOnlyWithVoice;
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfOpenOnlyWithVoice);
          _tmpOpenOnlyWithVoice = _tmp_4 != 0;
          _item.setOpenOnlyWithVoice(_tmpOpenOnlyWithVoice);
          final boolean _tmpUseAnimationAsImage;
          final int _tmp_5;
          _tmp_5 = _cursor.getInt(_cursorIndexOfUseAnimationAsImage);
          _tmpUseAnimationAsImage = _tmp_5 != 0;
          _item.setUseAnimationAsImage(_tmpUseAnimationAsImage);
          final boolean _tmpIsItemSearch;
          final int _tmp_6;
          _tmp_6 = _cursor.getInt(_cursorIndexOfIsItemSearch);
          _tmpIsItemSearch = _tmp_6 != 0;
          _item.setItemSearch(_tmpIsItemSearch);
          final boolean _tmpIsFree;
          final int _tmp_7;
          _tmp_7 = _cursor.getInt(_cursorIndexOfIsFree);
          _tmpIsFree = _tmp_7 != 0;
          _item.setFree(_tmpIsFree);
          final boolean _tmpUseCelebrationAudiosFormSettings;
          final int _tmp_8;
          _tmp_8 = _cursor.getInt(_cursorIndexOfUseCelebrationAudiosFormSettings);
          _tmpUseCelebrationAudiosFormSettings = _tmp_8 != 0;
          _item.setUseCelebrationAudiosFormSettings(_tmpUseCelebrationAudiosFormSettings);
          final String _tmp_9;
          _tmp_9 = _cursor.getString(_cursorIndexOfCelebrationAudios);
          _item.setCelebrationAudios(__pictogramAudioListConverter.fromString(_tmp_9));
          final String _tmp_10;
          _tmp_10 = _cursor.getString(_cursorIndexOfMatchWords);
          _item.setMatchWords(__stringListConverter.fromString(_tmp_10));
          final String _tmp_11;
          _tmp_11 = _cursor.getString(_cursorIndexOfPictogramType);
          _item.setPictogramType(__pictogramTypeConverter.fromString(_tmp_11));
          final String _tmp_12;
          _tmp_12 = _cursor.getString(_cursorIndexOfSearchType);
          _item.setSearchType(__pictogramSearchTypeConverter.fromString(_tmp_12));
          final Long _tmp_13;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp_13 = null;
          } else {
            _tmp_13 = _cursor.getLong(_cursorIndexOfCreatedDate);
          }
          _item.setCreatedDate(__dateTypeConverter.toDate(_tmp_13));
          final boolean _tmpIsSelected;
          final int _tmp_14;
          _tmp_14 = _cursor.getInt(_cursorIndexOfIsSelected);
          _tmpIsSelected = _tmp_14 != 0;
          _item.setSelected(_tmpIsSelected);
          _result.add(_item);
        }
        // Success is marked only after every row has been mapped. An exception during mapping
        // skips this line, and endTransaction then rolls back.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Adds to each pictogram id key of the map the categories linked to it,
   * querying in chunks of at most MAX_BIND_PARAMETER_CNT keys.
   */
  public final void fillCategories(final ArrayMap<String, ArrayList<Category>> _map) {
    // The keys are pictogram ids, and each value is the list that receives that pictogram's
    // categories. The lists are filled in place and nothing is returned. This method opens no
    // transaction of its own, so it runs inside whatever transaction its caller holds.
    final Set<String> __mapKeySet = _map.keySet();
    // With no keys there is nothing to query, so the map is left as it is.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // A map with more keys than the bind-parameter limit cannot go into one IN list. It is split
    // into chunks of at most the limit, and each chunk is loaded by a recursive call that takes
    // the single-query path below. With the limit of 999, 2,100 keys are sent as chunks of 999,
    // 999 and 102.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // split map
      ArrayMap<String, ArrayList<Category>> __tmpInnerMap = new ArrayMap<String, ArrayList<Category>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int __tmpIndex = 0;
      int __mapIndex = 0;
      final int __limit = _map.size();
      while(__mapIndex < __limit) {
        // The chunk map holds the same ArrayList objects as the caller's map. Categories added
        // while loading a chunk therefore end up in the caller's lists.
        __tmpInnerMap.put(_map.keyAt(__mapIndex), _map.valueAt(__mapIndex));
        __mapIndex++;
        __tmpIndex++;
        // A full chunk is loaded at once, and a new empty chunk map is started for the keys that
        // follow.
        if (__tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          // load chunk
          fillCategories(__tmpInnerMap);
          __tmpInnerMap = new ArrayMap<String, ArrayList<Category>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          __tmpIndex = 0;
        }
      }
      // Loads the last, partly filled chunk. When the size is an exact multiple of the limit, the
      // counter is 0 here and no empty chunk is sent.
      if (__tmpIndex > 0) {
        fillCategories(__tmpInnerMap);
      }
      // Returning here keeps the oversized map from also being sent whole to the query below.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Joins the link table to Category. It selects the five category columns by alias plus the
    // link's pictogramUId as the sixth column, which is how each row is matched back to a map key.
    _stringBuilder.append("SELECT `Category`.`categoryUId` AS `categoryUId`,`Category`.`name` AS `name`,`Category`.`imagePath` AS `imagePath`,`Category`.`orderPriority` AS `orderPriority`,`Category`.`createdDate` AS `createdDate`,_junction.`pictogramUId` FROM `PictogramCategoryCrossRef` AS _junction INNER JOIN `Category` ON (_junction.`categoryUId` = `Category`.`categoryUId`) WHERE _junction.`pictogramUId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // One placeholder per key. Keys bind in the key set's iteration order, which does not affect
    // an IN list.
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Unlike the public reads, this query is not preceded by the suspending-transaction check.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // _junction.pictogramUId
      final int _itemKeyIndex = 5;
      // getColumnIndex returns -1 for a missing column instead of throwing. Each setter below is
      // therefore guarded, and a missing column leaves that Category field at its default.
      final int _cursorIndexOfCategoryUId = CursorUtil.getColumnIndex(_cursor, "categoryUId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndex(_cursor, "imagePath");
      final int _cursorIndexOfOrderPriority = CursorUtil.getColumnIndex(_cursor, "orderPriority");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndex(_cursor, "createdDate");
      while (_cursor.moveToNext()) {
        // A row whose link key is NULL cannot belong to any requested pictogram, so it is skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey;
          _tmpKey = _cursor.getString(_itemKeyIndex);
          // A key that is not in this map yields null, and its row is dropped.
          final ArrayList<Category> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final Category _item_1;
            // Each joined row appends one new Category object to that pictogram's list, in cursor
            // order.
            _item_1 = new Category();
            if (_cursorIndexOfCategoryUId != -1) {
              _item_1.setCategoryUId(_cursor.getString(_cursorIndexOfCategoryUId));
            }
            if (_cursorIndexOfName != -1) {
              _item_1.setName(_cursor.getString(_cursorIndexOfName));
            }
            if (_cursorIndexOfImagePath != -1) {
              _item_1.setImagePath(_cursor.getString(_cursorIndexOfImagePath));
            }
            if (_cursorIndexOfOrderPriority != -1) {
              _item_1.setOrderPriority(_cursor.getDouble(_cursorIndexOfOrderPriority));
            }
            // createdDate is decoded the same way as in the pictogram readers: NULL stays null
            // before toDate.
            if (_cursorIndexOfCreatedDate != -1) {
              final Long _tmp;
              if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
              }
              _item_1.setCreatedDate(__dateTypeConverter.toDate(_tmp));
            }
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // The cursor is closed even if mapping a row throws.
      _cursor.close();
    }
  }

  // Builds a PictogramWithCategories for one id. The pictogram row and its linked categories are
  // read inside one transaction, so both reflect the same database state. A null id or an id with
  // no row returns null.
  @Override
  public PictogramWithCategories getPictogramWithCategories(final String pictogramUId) {
    final String _sql = "SELECT * FROM pictogram WHERE pictogramUId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pictogramUId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pictogramUId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // This cursor is read twice: once to collect ids and once to map the result row.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfPictogramUId = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramUId");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfTextToSpeech = CursorUtil.getColumnIndexOrThrow(_cursor, "textToSpeech");
        final int _cursorIndexOfPictogramPhotoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramPhotoPath");
        final int _cursorIndexOfPictogramAnimationPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramAnimationPath");
        final int _cursorIndexOfPictogramLocalVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramLocalVideoPath");
        final int _cursorIndexOfLocalVideoThumbnailValue = CursorUtil.getColumnIndexOrThrow(_cursor, "localVideoThumbnailValue");
        final int _cursorIndexOfLocalVideoThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localVideoThumbnailPath");
        final int _cursorIndexOfPictogramAudioPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramAudioPath");
        final int _cursorIndexOfUseCustomVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "useCustomVoice");
        final int _cursorIndexOfDelaybetweenAudioRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "delaybetweenAudioRepeat");
        final int _cursorIndexOfAudioRepeatTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "audioRepeatTimes");
        final int _cursorIndexOfOrderPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "orderPriority");
        final int _cursorIndexOfCloseAutomatically = CursorUtil.getColumnIndexOrThrow(_cursor, "closeAutomatically");
        final int _cursorIndexOfCloseAutomaticallyAfterCelebration = CursorUtil.getColumnIndexOrThrow(_cursor, "closeAutomaticallyAfterCelebration");
        final int _cursorIndexOfCloseAutomaticallyDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "closeAutomaticallyDelay");
        final int _cursorIndexOfPitch = CursorUtil.getColumnIndexOrThrow(_cursor, "pitch");
        final int _cursorIndexOfSpeechRate = CursorUtil.getColumnIndexOrThrow(_cursor, "speechRate");
        final int _cursorIndexOfLocaleStr = CursorUtil.getColumnIndexOrThrow(_cursor, "localeStr");
        final int _cursorIndexOfYouTubeVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "youTubeVideo");
        final int _cursorIndexOfOpenOnlyWithVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "openOnlyWithVoice");
        final int _cursorIndexOfUseAnimationAsImage = CursorUtil.getColumnIndexOrThrow(_cursor, "useAnimationAsImage");
        final int _cursorIndexOfIsItemSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "isItemSearch");
        final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
        final int _cursorIndexOfUseCelebrationAudiosFormSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "useCelebrationAudiosFormSettings");
        final int _cursorIndexOfCelebrationAudios = CursorUtil.getColumnIndexOrThrow(_cursor, "celebrationAudios");
        final int _cursorIndexOfMatchWords = CursorUtil.getColumnIndexOrThrow(_cursor, "matchWords");
        final int _cursorIndexOfPictogramType = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramType");
        final int _cursorIndexOfSearchType = CursorUtil.getColumnIndexOrThrow(_cursor, "searchType");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
        // Maps each pictogram id to an empty category list. fillCategories fills these lists
        // later.
        final ArrayMap<String, ArrayList<Category>> _collectionCategory = new ArrayMap<String, ArrayList<Category>>();
        // The first pass registers each non-null id once, so repeated ids share one list.
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfPictogramUId)) {
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfPictogramUId);
            if (_collectionCategory.get(_tmpKey) == null) {
              _collectionCategory.put(_tmpKey, new ArrayList<Category>());
            }
          }
        }
        // Rewinds to before the first row, because the key pass left the cursor after the last
        // one.
        _cursor.moveToPosition(-1);
        // Loads the categories of every collected id into the map's lists before the pictogram is
        // built.
        fillCategories(_collectionCategory);
        final PictogramWithCategories _result;
        // Only the first row is used. With no rows, the method returns null rather than an empty
        // wrapper.
        if(_cursor.moveToFirst()) {
          final Pictogram _tmpPictogram;
          // The Pictogram is built unless all 31 columns are NULL, in which case the wrapper holds
          // a null pictogram. With a non-null id argument, the matched row's pictogramUId equals
          // that id and cannot be NULL, so on that path the pictogram is always built.
          if (! (_cursor.isNull(_cursorIndexOfPictogramUId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfTextToSpeech) && _cursor.isNull(_cursorIndexOfPictogramPhotoPath) && _cursor.isNull(_cursorIndexOfPictogramAnimationPath) && _cursor.isNull(_cursorIndexOfPictogramLocalVideoPath) && _cursor.isNull(_cursorIndexOfLocalVideoThumbnailValue) && _cursor.isNull(_cursorIndexOfLocalVideoThumbnailPath) && _cursor.isNull(_cursorIndexOfPictogramAudioPath) && _cursor.isNull(_cursorIndexOfUseCustomVoice) && _cursor.isNull(_cursorIndexOfDelaybetweenAudioRepeat) && _cursor.isNull(_cursorIndexOfAudioRepeatTimes) && _cursor.isNull(_cursorIndexOfOrderPriority) && _cursor.isNull(_cursorIndexOfCloseAutomatically) && _cursor.isNull(_cursorIndexOfCloseAutomaticallyAfterCelebration) && _cursor.isNull(_cursorIndexOfCloseAutomaticallyDelay) && _cursor.isNull(_cursorIndexOfPitch) && _cursor.isNull(_cursorIndexOfSpeechRate) && _cursor.isNull(_cursorIndexOfLocaleStr) && _cursor.isNull(_cursorIndexOfYouTubeVideo) && _cursor.isNull(_cursorIndexOfOpenOnlyWithVoice) && _cursor.isNull(_cursorIndexOfUseAnimationAsImage) && _cursor.isNull(_cursorIndexOfIsItemSearch) && _cursor.isNull(_cursorIndexOfIsFree) && _cursor.isNull(_cursorIndexOfUseCelebrationAudiosFormSettings) && _cursor.isNull(_cursorIndexOfCelebrationAudios) && _cursor.isNull(_cursorIndexOfMatchWords) && _cursor.isNull(_cursorIndexOfPictogramType) && _cursor.isNull(_cursorIndexOfSearchType) && _cursor.isNull(_cursorIndexOfCreatedDate) && _cursor.isNull(_cursorIndexOfIsSelected) )) {
            _tmpPictogram = new Pictogram();
            _tmpPictogram.setPictogramUId(_cursor.getString(_cursorIndexOfPictogramUId));
            _tmpPictogram.setName(_cursor.getString(_cursorIndexOfName));
            _tmpPictogram.setTextToSpeech(_cursor.getString(_cursorIndexOfTextToSpeech));
            _tmpPictogram.setPictogramPhotoPath(_cursor.getString(_cursorIndexOfPictogramPhotoPath));
            _tmpPictogram.setPictogramAnimationPath(_cursor.getString(_cursorIndexOfPictogramAnimationPath));
            _tmpPictogram.setPictogramLocalVideoPath(_cursor.getString(_cursorIndexOfPictogramLocalVideoPath));
            final float _tmpLocalVideoThumbnailValue;
            _tmpLocalVideoThumbnailValue = _cursor.getFloat(_cursorIndexOfLocalVideoThumbnailValue);
            _tmpPictogram.setLocalVideoThumbnailValue(_tmpLocalVideoThumbnailValue);
            _tmpPictogram.setLocalVideoThumbnailPath(_cursor.getString(_cursorIndexOfLocalVideoThumbnailPath));
            _tmpPictogram.setPictogramAudioPath(_cursor.getString(_cursorIndexOfPictogramAudioPath));
            final boolean _tmpUseCustomVoice;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfUseCustomVoice);
            _tmpUseCustomVoice = _tmp != 0;
            _tmpPictogram.setUseCustomVoice(_tmpUseCustomVoice);
            _tmpPictogram.setDelaybetweenAudioRepeat(_cursor.getInt(_cursorIndexOfDelaybetweenAudioRepeat));
            _tmpPictogram.setAudioRepeatTimes(_cursor.getInt(_cursorIndexOfAudioRepeatTimes));
            _tmpPictogram.setOrderPriority(_cursor.getDouble(_cursorIndexOfOrderPriority));
            final boolean _tmpCloseAutomatically;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCloseAutomatically);
            _tmpCloseAutomatically = _tmp_1 != 0;
            _tmpPictogram.setCloseAutomatically(_tmpCloseAutomatically);
            final boolean _tmpCloseAutomaticallyAfterCelebration;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCloseAutomaticallyAfterCelebration);
            _tmpCloseAutomaticallyAfterCelebration = _tmp_2 != 0;
            _tmpPictogram.setCloseAutomaticallyAfterCelebration(_tmpCloseAutomaticallyAfterCelebration);
            _tmpPictogram.setCloseAutomaticallyDelay(_cursor.getInt(_cursorIndexOfCloseAutomaticallyDelay));
            final Float _tmpPitch;
            if (_cursor.isNull(_cursorIndexOfPitch)) {
              _tmpPitch = null;
            } else {
              _tmpPitch = _cursor.getFloat(_cursorIndexOfPitch);
            }
            _tmpPictogram.setPitch(_tmpPitch);
            final Float _tmpSpeechRate;
            if (_cursor.isNull(_cursorIndexOfSpeechRate)) {
              _tmpSpeechRate = null;
            } else {
              _tmpSpeechRate = _cursor.getFloat(_cursorIndexOfSpeechRate);
            }
            _tmpPictogram.setSpeechRate(_tmpSpeechRate);
            _tmpPictogram.setLocaleStr(_cursor.getString(_cursorIndexOfLocaleStr));
            _tmpPictogram.setYouTubeVideo(_cursor.getString(_cursorIndexOfYouTubeVideo));
            final boolean _tmpOpenOnlyWithVoice;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfOpenOnlyWithVoice);
            _tmpOpenOnlyWithVoice = _tmp_3 != 0;
            _tmpPictogram.setOpenOnlyWithVoice(_tmpOpenOnlyWithVoice);
            final boolean _tmpUseAnimationAsImage;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfUseAnimationAsImage);
            _tmpUseAnimationAsImage = _tmp_4 != 0;
            _tmpPictogram.setUseAnimationAsImage(_tmpUseAnimationAsImage);
            final boolean _tmpIsItemSearch;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsItemSearch);
            _tmpIsItemSearch = _tmp_5 != 0;
            _tmpPictogram.setItemSearch(_tmpIsItemSearch);
            final boolean _tmpIsFree;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsFree);
            _tmpIsFree = _tmp_6 != 0;
            _tmpPictogram.setFree(_tmpIsFree);
            final boolean _tmpUseCelebrationAudiosFormSettings;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfUseCelebrationAudiosFormSettings);
            _tmpUseCelebrationAudiosFormSettings = _tmp_7 != 0;
            _tmpPictogram.setUseCelebrationAudiosFormSettings(_tmpUseCelebrationAudiosFormSettings);
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfCelebrationAudios);
            _tmpPictogram.setCelebrationAudios(__pictogramAudioListConverter.fromString(_tmp_8));
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfMatchWords);
            _tmpPictogram.setMatchWords(__stringListConverter.fromString(_tmp_9));
            final String _tmp_10;
            _tmp_10 = _cursor.getString(_cursorIndexOfPictogramType);
            _tmpPictogram.setPictogramType(__pictogramTypeConverter.fromString(_tmp_10));
            final String _tmp_11;
            _tmp_11 = _cursor.getString(_cursorIndexOfSearchType);
            _tmpPictogram.setSearchType(__pictogramSearchTypeConverter.fromString(_tmp_11));
            final Long _tmp_12;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            _tmpPictogram.setCreatedDate(__dateTypeConverter.toDate(_tmp_12));
            final boolean _tmpIsSelected;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfIsSelected);
            _tmpIsSelected = _tmp_13 != 0;
            _tmpPictogram.setSelected(_tmpIsSelected);
          }  else  {
            _tmpPictogram = null;
          }
          final ArrayList<Category> _tmpCategoriesCollection;
          // The category list is looked up by the row's id in the map built by the first pass.
          if (!_cursor.isNull(_cursorIndexOfPictogramUId)) {
            final String _tmpKey_1;
            _tmpKey_1 = _cursor.getString(_cursorIndexOfPictogramUId);
            _tmpCategoriesCollection = _collectionCategory.get(_tmpKey_1);
          } else {
            _tmpCategoriesCollection = null;
          }
          ArrayList<Category> _tmpCategories = _tmpCategoriesCollection;
          // A missing list falls back to a new empty one, so the wrapper never holds null
          // categories.
          if (_tmpCategories == null) {
            _tmpCategories = new ArrayList<Category>();
          }
          _result = new PictogramWithCategories();
          _result.setPictogram(_tmpPictogram);
          _result.setCategories(_tmpCategories);
        } else  {
          _result = null;
        }
        // Success is marked only once the whole result is assembled. The inner finally then closes
        // the cursor and releases the query, and the outer finally ends the transaction.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Returns one page of a category's pictograms, ordered by orderPriority from highest to lowest,
  // then by createdDate ascending. In SQLite, rows with a NULL date sort first within equal
  // priorities.
  @Override
  public List<Pictogram> getFromCategory(final String categoryUId, final int offset, final int limit) {
    // In 'LIMIT ?, ?' the first value is the offset and the second is the row count. Offset 20
    // with limit 10 returns rows 21 to 30 of that order, and a negative limit means no upper bound
    // in SQLite.
    final String _sql = "SELECT * FROM pictogram p WHERE pictogramUId IN (SELECT pictogramUId FROM PictogramCategoryCrossRef WHERE categoryUId = ?) ORDER BY orderPriority DESC, createdDate LIMIT ?, ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (categoryUId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryUId);
    }
    // offset goes to placeholder 2 and limit to placeholder 3, matching the 'LIMIT offset, count'
    // form.
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    // The rows are read inside a transaction that is committed only after all of them are mapped,
    // as in getSelected.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfPictogramUId = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramUId");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfTextToSpeech = CursorUtil.getColumnIndexOrThrow(_cursor, "textToSpeech");
        final int _cursorIndexOfPictogramPhotoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramPhotoPath");
        final int _cursorIndexOfPictogramAnimationPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramAnimationPath");
        final int _cursorIndexOfPictogramLocalVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramLocalVideoPath");
        final int _cursorIndexOfLocalVideoThumbnailValue = CursorUtil.getColumnIndexOrThrow(_cursor, "localVideoThumbnailValue");
        final int _cursorIndexOfLocalVideoThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localVideoThumbnailPath");
        final int _cursorIndexOfPictogramAudioPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramAudioPath");
        final int _cursorIndexOfUseCustomVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "useCustomVoice");
        final int _cursorIndexOfDelaybetweenAudioRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "delaybetweenAudioRepeat");
        final int _cursorIndexOfAudioRepeatTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "audioRepeatTimes");
        final int _cursorIndexOfOrderPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "orderPriority");
        final int _cursorIndexOfCloseAutomatically = CursorUtil.getColumnIndexOrThrow(_cursor, "closeAutomatically");
        final int _cursorIndexOfCloseAutomaticallyAfterCelebration = CursorUtil.getColumnIndexOrThrow(_cursor, "closeAutomaticallyAfterCelebration");
        final int _cursorIndexOfCloseAutomaticallyDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "closeAutomaticallyDelay");
        final int _cursorIndexOfPitch = CursorUtil.getColumnIndexOrThrow(_cursor, "pitch");
        final int _cursorIndexOfSpeechRate = CursorUtil.getColumnIndexOrThrow(_cursor, "speechRate");
        final int _cursorIndexOfLocaleStr = CursorUtil.getColumnIndexOrThrow(_cursor, "localeStr");
        final int _cursorIndexOfYouTubeVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "youTubeVideo");
        final int _cursorIndexOfOpenOnlyWithVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "openOnlyWithVoice");
        final int _cursorIndexOfUseAnimationAsImage = CursorUtil.getColumnIndexOrThrow(_cursor, "useAnimationAsImage");
        final int _cursorIndexOfIsItemSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "isItemSearch");
        final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
        final int _cursorIndexOfUseCelebrationAudiosFormSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "useCelebrationAudiosFormSettings");
        final int _cursorIndexOfCelebrationAudios = CursorUtil.getColumnIndexOrThrow(_cursor, "celebrationAudios");
        final int _cursorIndexOfMatchWords = CursorUtil.getColumnIndexOrThrow(_cursor, "matchWords");
        final int _cursorIndexOfPictogramType = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramType");
        final int _cursorIndexOfSearchType = CursorUtil.getColumnIndexOrThrow(_cursor, "searchType");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
        final List<Pictogram> _result = new ArrayList<Pictogram>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final Pictogram _item;
          _item = new Pictogram();
          _item.setPictogramUId(_cursor.getString(_cursorIndexOfPictogramUId));
          _item.setName(_cursor.getString(_cursorIndexOfName));
          _item.setTextToSpeech(_cursor.getString(_cursorIndexOfTextToSpeech));
          _item.setPictogramPhotoPath(_cursor.getString(_cursorIndexOfPictogramPhotoPath));
          _item.setPictogramAnimationPath(_cursor.getString(_cursorIndexOfPictogramAnimationPath));
          _item.setPictogramLocalVideoPath(_cursor.getString(_cursorIndexOfPictogramLocalVideoPath));
          final float _tmpLocalVideoThumbnailValue;
          _tmpLocalVideoThumbnailValue = _cursor.getFloat(_cursorIndexOfLocalVideoThumbnailValue);
          _item.setLocalVideoThumbnailValue(_tmpLocalVideoThumbnailValue);
          _item.setLocalVideoThumbnailPath(_cursor.getString(_cursorIndexOfLocalVideoThumbnailPath));
          _item.setPictogramAudioPath(_cursor.getString(_cursorIndexOfPictogramAudioPath));
          final boolean _tmpUseCustomVoice;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfUseCustomVoice);
          _tmpUseCustomVoice = _tmp != 0;
          _item.setUseCustomVoice(_tmpUseCustomVoice);
          _item.setDelaybetweenAudioRepeat(_cursor.getInt(_cursorIndexOfDelaybetweenAudioRepeat));
          _item.setAudioRepeatTimes(_cursor.getInt(_cursorIndexOfAudioRepeatTimes));
          _item.setOrderPriority(_cursor.getDouble(_cursorIndexOfOrderPriority));
          final boolean _tmpCloseAutomatically;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfCloseAutomatically);
          _tmpCloseAutomatically = _tmp_1 != 0;
          _item.setCloseAutomatically(_tmpCloseAutomatically);
          final boolean _tmpCloseAutomaticallyAfterCelebration;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfCloseAutomaticallyAfterCelebration);
          _tmpCloseAutomaticallyAfterCelebration = _tmp_2 != 0;
          _item.setCloseAutomaticallyAfterCelebration(_tmpCloseAutomaticallyAfterCelebration);
          _item.setCloseAutomaticallyDelay(_cursor.getInt(_cursorIndexOfCloseAutomaticallyDelay));
          final Float _tmpPitch;
          if (_cursor.isNull(_cursorIndexOfPitch)) {
            _tmpPitch = null;
          } else {
            _tmpPitch = _cursor.getFloat(_cursorIndexOfPitch);
          }
          _item.setPitch(_tmpPitch);
          final Float _tmpSpeechRate;
          if (_cursor.isNull(_cursorIndexOfSpeechRate)) {
            _tmpSpeechRate = null;
          } else {
            _tmpSpeechRate = _cursor.getFloat(_cursorIndexOfSpeechRate);
          }
          _item.setSpeechRate(_tmpSpeechRate);
          _item.setLocaleStr(_cursor.getString(_cursorIndexOfLocaleStr));
          _item.setYouTubeVideo(_cursor.getString(_cursorIndexOfYouTubeVideo));
          final boolean _tmpOpenOnlyWithVoice;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfOpenOnlyWithVoice);
          _tmpOpenOnlyWithVoice = _tmp_3 != 0;
          _item.setOpenOnlyWithVoice(_tmpOpenOnlyWithVoice);
          final boolean _tmpUseAnimationAsImage;
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfUseAnimationAsImage);
          _tmpUseAnimationAsImage = _tmp_4 != 0;
          _item.setUseAnimationAsImage(_tmpUseAnimationAsImage);
          final boolean _tmpIsItemSearch;
          final int _tmp_5;
          _tmp_5 = _cursor.getInt(_cursorIndexOfIsItemSearch);
          _tmpIsItemSearch = _tmp_5 != 0;
          _item.setItemSearch(_tmpIsItemSearch);
          final boolean _tmpIsFree;
          final int _tmp_6;
          _tmp_6 = _cursor.getInt(_cursorIndexOfIsFree);
          _tmpIsFree = _tmp_6 != 0;
          _item.setFree(_tmpIsFree);
          final boolean _tmpUseCelebrationAudiosFormSettings;
          final int _tmp_7;
          _tmp_7 = _cursor.getInt(_cursorIndexOfUseCelebrationAudiosFormSettings);
          _tmpUseCelebrationAudiosFormSettings = _tmp_7 != 0;
          _item.setUseCelebrationAudiosFormSettings(_tmpUseCelebrationAudiosFormSettings);
          final String _tmp_8;
          _tmp_8 = _cursor.getString(_cursorIndexOfCelebrationAudios);
          _item.setCelebrationAudios(__pictogramAudioListConverter.fromString(_tmp_8));
          final String _tmp_9;
          _tmp_9 = _cursor.getString(_cursorIndexOfMatchWords);
          _item.setMatchWords(__stringListConverter.fromString(_tmp_9));
          final String _tmp_10;
          _tmp_10 = _cursor.getString(_cursorIndexOfPictogramType);
          _item.setPictogramType(__pictogramTypeConverter.fromString(_tmp_10));
          final String _tmp_11;
          _tmp_11 = _cursor.getString(_cursorIndexOfSearchType);
          _item.setSearchType(__pictogramSearchTypeConverter.fromString(_tmp_11));
          final Long _tmp_12;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp_12 = null;
          } else {
            _tmp_12 = _cursor.getLong(_cursorIndexOfCreatedDate);
          }
          _item.setCreatedDate(__dateTypeConverter.toDate(_tmp_12));
          final boolean _tmpIsSelected;
          final int _tmp_13;
          _tmp_13 = _cursor.getInt(_cursorIndexOfIsSelected);
          _tmpIsSelected = _tmp_13 != 0;
          _item.setSelected(_tmpIsSelected);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Random page of pictograms of the given category and types,
   * leaving out the given pictogram ids.
   */
  @Override
  public List<Pictogram> getFromCategory(final String categoryUId, final List<String> pictogramIds,
      final List<? extends Pictogram.PictogramType> pictogramTypes, final int offset, final int limit) {
    // The SQL is assembled at call time because the two IN lists have lengths chosen by the
    // caller. The fixed parts and the runs of placeholders must stay in the order the binding
    // below assumes.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    // The first placeholder is the category id, compared inside the link-table subquery.
    _stringBuilder.append(" FROM pictogram p WHERE pictogramUId IN (                         SELECT pictogramUId                          FROM PictogramCategoryCrossRef                          WHERE categoryUId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(") AND pictogramType IN (");
    // Here the type placeholders come before the excluded-id placeholders, the reverse of the
    // count query, and the bind indices below follow this order.
    final int _inputSize = pictogramTypes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // An empty exclusion list gives 'NOT IN ()', which SQLite treats as true for every row, so
    // nothing is excluded. An empty type list gives 'IN ()' and matches nothing.
    _stringBuilder.append(") AND pictogramUId NOT IN (");
    final int _inputSize_1 = pictogramIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    // RANDOM() draws a new order on each call, so the offset counts into that call's shuffled
    // order rather than a fixed one.
    _stringBuilder.append(") ORDER BY RANDOM() LIMIT ");
    _stringBuilder.append("?");
    _stringBuilder.append(", ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // Three single placeholders (category, offset and limit) plus the two lists. Example: 2 types
    // and 3 excluded ids give 3 + 2 + 3 = 8 arguments.
    final int _argCount = 3 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (categoryUId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryUId);
    }
    _argIndex = 2;
    // Each type is turned into its stored text by the same converter the binder uses for the
    // pictogramType column, so the IN list compares text with text in one encoding.
    for (Pictogram.PictogramType _item : pictogramTypes) {
      final String _tmp = __pictogramTypeConverter.fromList(_item);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      _argIndex ++;
    }
    // Indices are recomputed from the list sizes rather than carried over, which keeps them right
    // when a list is empty. For 2 types and 3 ids: category at 1, types at 2 and 3, ids at 4 to 6.
    _argIndex = 2 + _inputSize;
    for (String _item_1 : pictogramIds) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    // Offset and limit take the last two indices: 7 and 8 in the example above.
    _argIndex = 2 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, offset);
    _argIndex = 2 + _inputSize + _inputSize_1 + 1;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    // The rows are mapped inside a transaction that is committed only after the full list is
    // built.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfPictogramUId = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramUId");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfTextToSpeech = CursorUtil.getColumnIndexOrThrow(_cursor, "textToSpeech");
        final int _cursorIndexOfPictogramPhotoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramPhotoPath");
        final int _cursorIndexOfPictogramAnimationPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramAnimationPath");
        final int _cursorIndexOfPictogramLocalVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramLocalVideoPath");
        final int _cursorIndexOfLocalVideoThumbnailValue = CursorUtil.getColumnIndexOrThrow(_cursor, "localVideoThumbnailValue");
        final int _cursorIndexOfLocalVideoThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localVideoThumbnailPath");
        final int _cursorIndexOfPictogramAudioPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramAudioPath");
        final int _cursorIndexOfUseCustomVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "useCustomVoice");
        final int _cursorIndexOfDelaybetweenAudioRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "delaybetweenAudioRepeat");
        final int _cursorIndexOfAudioRepeatTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "audioRepeatTimes");
        final int _cursorIndexOfOrderPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "orderPriority");
        final int _cursorIndexOfCloseAutomatically = CursorUtil.getColumnIndexOrThrow(_cursor, "closeAutomatically");
        final int _cursorIndexOfCloseAutomaticallyAfterCelebration = CursorUtil.getColumnIndexOrThrow(_cursor, "closeAutomaticallyAfterCelebration");
        final int _cursorIndexOfCloseAutomaticallyDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "closeAutomaticallyDelay");
        final int _cursorIndexOfPitch = CursorUtil.getColumnIndexOrThrow(_cursor, "pitch");
        final int _cursorIndexOfSpeechRate = CursorUtil.getColumnIndexOrThrow(_cursor, "speechRate");
        final int _cursorIndexOfLocaleStr = CursorUtil.getColumnIndexOrThrow(_cursor, "localeStr");
        final int _cursorIndexOfYouTubeVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "youTubeVideo");
        final int _cursorIndexOfOpenOnlyWithVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "openOnlyWithVoice");
        final int _cursorIndexOfUseAnimationAsImage = CursorUtil.getColumnIndexOrThrow(_cursor, "useAnimationAsImage");
        final int _cursorIndexOfIsItemSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "isItemSearch");
        final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
        final int _cursorIndexOfUseCelebrationAudiosFormSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "useCelebrationAudiosFormSettings");
        final int _cursorIndexOfCelebrationAudios = CursorUtil.getColumnIndexOrThrow(_cursor, "celebrationAudios");
        final int _cursorIndexOfMatchWords = CursorUtil.getColumnIndexOrThrow(_cursor, "matchWords");
        final int _cursorIndexOfPictogramType = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramType");
        final int _cursorIndexOfSearchType = CursorUtil.getColumnIndexOrThrow(_cursor, "searchType");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
        // The binding loops already use _item and _item_1, so the row variable here is named
        // _item_2.
        final List<Pictogram> _result = new ArrayList<Pictogram>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final Pictogram _item_2;
          _item_2 = new Pictogram();
          _item_2.setPictogramUId(_cursor.getString(_cursorIndexOfPictogramUId));
          _item_2.setName(_cursor.getString(_cursorIndexOfName));
          _item_2.setTextToSpeech(_cursor.getString(_cursorIndexOfTextToSpeech));
          _item_2.setPictogramPhotoPath(_cursor.getString(_cursorIndexOfPictogramPhotoPath));
          _item_2.setPictogramAnimationPath(_cursor.getString(_cursorIndexOfPictogramAnimationPath));
          _item_2.setPictogramLocalVideoPath(_cursor.getString(_cursorIndexOfPictogramLocalVideoPath));
          final float _tmpLocalVideoThumbnailValue;
          _tmpLocalVideoThumbnailValue = _cursor.getFloat(_cursorIndexOfLocalVideoThumbnailValue);
          _item_2.setLocalVideoThumbnailValue(_tmpLocalVideoThumbnailValue);
          _item_2.setLocalVideoThumbnailPath(_cursor.getString(_cursorIndexOfLocalVideoThumbnailPath));
          _item_2.setPictogramAudioPath(_cursor.getString(_cursorIndexOfPictogramAudioPath));
          final boolean _tmpUseCustomVoice;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfUseCustomVoice);
          _tmpUseCustomVoice = _tmp_1 != 0;
          _item_2.setUseCustomVoice(_tmpUseCustomVoice);
          _item_2.setDelaybetweenAudioRepeat(_cursor.getInt(_cursorIndexOfDelaybetweenAudioRepeat));
          _item_2.setAudioRepeatTimes(_cursor.getInt(_cursorIndexOfAudioRepeatTimes));
          _item_2.setOrderPriority(_cursor.getDouble(_cursorIndexOfOrderPriority));
          final boolean _tmpCloseAutomatically;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfCloseAutomatically);
          _tmpCloseAutomatically = _tmp_2 != 0;
          _item_2.setCloseAutomatically(_tmpCloseAutomatically);
          final boolean _tmpCloseAutomaticallyAfterCelebration;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfCloseAutomaticallyAfterCelebration);
          _tmpCloseAutomaticallyAfterCelebration = _tmp_3 != 0;
          _item_2.setCloseAutomaticallyAfterCelebration(_tmpCloseAutomaticallyAfterCelebration);
          _item_2.setCloseAutomaticallyDelay(_cursor.getInt(_cursorIndexOfCloseAutomaticallyDelay));
          final Float _tmpPitch;
          if (_cursor.isNull(_cursorIndexOfPitch)) {
            _tmpPitch = null;
          } else {
            _tmpPitch = _cursor.getFloat(_cursorIndexOfPitch);
          }
          _item_2.setPitch(_tmpPitch);
          final Float _tmpSpeechRate;
          if (_cursor.isNull(_cursorIndexOfSpeechRate)) {
            _tmpSpeechRate = null;
          } else {
            _tmpSpeechRate = _cursor.getFloat(_cursorIndexOfSpeechRate);
          }
          _item_2.setSpeechRate(_tmpSpeechRate);
          _item_2.setLocaleStr(_cursor.getString(_cursorIndexOfLocaleStr));
          _item_2.setYouTubeVideo(_cursor.getString(_cursorIndexOfYouTubeVideo));
          final boolean _tmpOpenOnlyWithVoice;
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfOpenOnlyWithVoice);
          _tmpOpenOnlyWithVoice = _tmp_4 != 0;
          _item_2.setOpenOnlyWithVoice(_tmpOpenOnlyWithVoice);
          final boolean _tmpUseAnimationAsImage;
          final int _tmp_5;
          _tmp_5 = _cursor.getInt(_cursorIndexOfUseAnimationAsImage);
          _tmpUseAnimationAsImage = _tmp_5 != 0;
          _item_2.setUseAnimationAsImage(_tmpUseAnimationAsImage);
          final boolean _tmpIsItemSearch;
          final int _tmp_6;
          _tmp_6 = _cursor.getInt(_cursorIndexOfIsItemSearch);
          _tmpIsItemSearch = _tmp_6 != 0;
          _item_2.setItemSearch(_tmpIsItemSearch);
          final boolean _tmpIsFree;
          final int _tmp_7;
          _tmp_7 = _cursor.getInt(_cursorIndexOfIsFree);
          _tmpIsFree = _tmp_7 != 0;
          _item_2.setFree(_tmpIsFree);
          final boolean _tmpUseCelebrationAudiosFormSettings;
          final int _tmp_8;
          _tmp_8 = _cursor.getInt(_cursorIndexOfUseCelebrationAudiosFormSettings);
          _tmpUseCelebrationAudiosFormSettings = _tmp_8 != 0;
          _item_2.setUseCelebrationAudiosFormSettings(_tmpUseCelebrationAudiosFormSettings);
          final String _tmp_9;
          _tmp_9 = _cursor.getString(_cursorIndexOfCelebrationAudios);
          _item_2.setCelebrationAudios(__pictogramAudioListConverter.fromString(_tmp_9));
          final String _tmp_10;
          _tmp_10 = _cursor.getString(_cursorIndexOfMatchWords);
          _item_2.setMatchWords(__stringListConverter.fromString(_tmp_10));
          final String _tmp_11;
          _tmp_11 = _cursor.getString(_cursorIndexOfPictogramType);
          _item_2.setPictogramType(__pictogramTypeConverter.fromString(_tmp_11));
          final String _tmp_12;
          _tmp_12 = _cursor.getString(_cursorIndexOfSearchType);
          _item_2.setSearchType(__pictogramSearchTypeConverter.fromString(_tmp_12));
          final Long _tmp_13;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp_13 = null;
          } else {
            _tmp_13 = _cursor.getLong(_cursorIndexOfCreatedDate);
          }
          _item_2.setCreatedDate(__dateTypeConverter.toDate(_tmp_13));
          final boolean _tmpIsSelected;
          final int _tmp_14;
          _tmp_14 = _cursor.getInt(_cursorIndexOfIsSelected);
          _tmpIsSelected = _tmp_14 != 0;
          _item_2.setSelected(_tmpIsSelected);
          _result.add(_item_2);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // count(*) with no GROUP BY yields exactly one row, so the moveToFirst check and the 0 fallback
  // only guard an empty cursor. A null path binds NULL, and since = NULL is never true, the count
  // is 0.
  @Override
  public int getCountWhereAnimationPath(final String animationPath) {
    final String _sql = "SELECT count(*) count FROM pictogram WHERE pictogramAnimationPath = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (animationPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, animationPath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is the count, read by position because the query returns a single column.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same counting pattern as getCountWhereAnimationPath, using exact text equality on the local
  // video path column. A null argument counts 0.
  @Override
  public int getCountWhereOfflineVideoPath(final String videoPath) {
    final String _sql = "SELECT count(*) count FROM pictogram WHERE pictogramLocalVideoPath = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (videoPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, videoPath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same counting pattern, using the local video thumbnail path column.
  @Override
  public int getCountWhereOfflineThumbnailVideoPath(final String thumbnailPath) {
    final String _sql = "SELECT count(*) count FROM pictogram WHERE localVideoThumbnailPath = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (thumbnailPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, thumbnailPath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same counting pattern, using the single audio path column rather than the celebration audio
  // list.
  @Override
  public int getCountWhereAudioPath(final String audioPath) {
    final String _sql = "SELECT count(*) count FROM pictogram WHERE pictogramAudioPath = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (audioPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, audioPath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Matches with LIKE against the stored celebration-audio text rather than with equality. The
  // argument is used as a pattern exactly as given, so a caller who wants a contains-match must
  // add % around it. Any % or _ inside the path act as wildcards because there is no ESCAPE
  // clause, and LIKE in SQLite ignores case for ASCII letters by default.
  @Override
  public int getCountWhereCelebrationAudioPath(final String audioPath) {
    final String _sql = "SELECT count(*) count  FROM pictogram WHERE celebrationAudios LIKE ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (audioPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, audioPath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same counting pattern, using exact equality on the photo path column.
  @Override
  public int getCountWherePhotoPath(final String photoPath) {
    final String _sql = "SELECT count(*) count FROM pictogram WHERE pictogramPhotoPath = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (photoPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, photoPath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts the pictograms linked to a category: the total that the paged
  // getFromCategory(categoryUId, offset, limit) walks through. The query runs inside a transaction
  // that is committed after the count is read.
  @Override
  public int getCountFromCategory(final String categoryUId) {
    final String _sql = "SELECT count(*) FROM pictogram p WHERE pictogramUId IN (SELECT pictogramUId FROM PictogramCategoryCrossRef WHERE categoryUId = ?) ORDER BY orderPriority DESC, createdDate ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (categoryUId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryUId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _result;
        if(_cursor.moveToFirst()) {
          _result = _cursor.getInt(0);
        } else {
          _result = 0;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Counts the rows the random getFromCategory overload can choose from for the same category,
  // excluded ids and types, without its offset and limit.
  @Override
  public int getCountFromCategory(final String categoryUId, final List<String> pictogramIds,
      final List<? extends Pictogram.PictogramType> pictogramTypes) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT count(*) FROM pictogram p WHERE pictogramUId IN (                         SELECT pictogramUId                          FROM PictogramCategoryCrossRef                          WHERE categoryUId = ");
    _stringBuilder.append("?");
    // Here the excluded ids come before the types, so ids bind from index 2 and types after them,
    // the opposite of the random page query.
    _stringBuilder.append(") AND pictogramUId NOT IN (");
    final int _inputSize = pictogramIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND pictogramType IN (");
    final int _inputSize_1 = pictogramTypes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") ");
    final String _sql = _stringBuilder.toString();
    // One category placeholder plus both lists. For 3 ids and 2 types that is 1 + 3 + 2 = 6
    // arguments, with ids at 2 to 4 and types at 5 and 6.
    final int _argCount = 1 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (categoryUId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryUId);
    }
    _argIndex = 2;
    for (String _item : pictogramIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    _argIndex = 2 + _inputSize;
    // Types are converted to their stored text before binding, as in the page query.
    for (Pictogram.PictogramType _item_1 : pictogramTypes) {
      final String _tmp = __pictogramTypeConverter.fromList(_item_1);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    // Like the one-argument count, this count is read inside a transaction that is marked
    // successful only after the value is taken.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _result;
        if(_cursor.moveToFirst()) {
          _result = _cursor.getInt(0);
        } else {
          _result = 0;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the first row with the given id, or null if there is none. A null id binds NULL and so
  // also returns null. Unlike the list readers, this method sets pitch and speechRate directly
  // inside the isNull check.
  @Override
  public Pictogram getPictogramByUId(final String pictogramUId) {
    final String _sql = "SELECT * FROM pictogram WHERE pictogramUId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pictogramUId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pictogramUId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPictogramUId = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramUId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTextToSpeech = CursorUtil.getColumnIndexOrThrow(_cursor, "textToSpeech");
      final int _cursorIndexOfPictogramPhotoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramPhotoPath");
      final int _cursorIndexOfPictogramAnimationPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramAnimationPath");
      final int _cursorIndexOfPictogramLocalVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramLocalVideoPath");
      final int _cursorIndexOfLocalVideoThumbnailValue = CursorUtil.getColumnIndexOrThrow(_cursor, "localVideoThumbnailValue");
      final int _cursorIndexOfLocalVideoThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localVideoThumbnailPath");
      final int _cursorIndexOfPictogramAudioPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramAudioPath");
      final int _cursorIndexOfUseCustomVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "useCustomVoice");
      final int _cursorIndexOfDelaybetweenAudioRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "delaybetweenAudioRepeat");
      final int _cursorIndexOfAudioRepeatTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "audioRepeatTimes");
      final int _cursorIndexOfOrderPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "orderPriority");
      final int _cursorIndexOfCloseAutomatically = CursorUtil.getColumnIndexOrThrow(_cursor, "closeAutomatically");
      final int _cursorIndexOfCloseAutomaticallyAfterCelebration = CursorUtil.getColumnIndexOrThrow(_cursor, "closeAutomaticallyAfterCelebration");
      final int _cursorIndexOfCloseAutomaticallyDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "closeAutomaticallyDelay");
      final int _cursorIndexOfPitch = CursorUtil.getColumnIndexOrThrow(_cursor, "pitch");
      final int _cursorIndexOfSpeechRate = CursorUtil.getColumnIndexOrThrow(_cursor, "speechRate");
      final int _cursorIndexOfLocaleStr = CursorUtil.getColumnIndexOrThrow(_cursor, "localeStr");
      final int _cursorIndexOfYouTubeVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "youTubeVideo");
      final int _cursorIndexOfOpenOnlyWithVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "openOnlyWithVoice");
      final int _cursorIndexOfUseAnimationAsImage = CursorUtil.getColumnIndexOrThrow(_cursor, "useAnimationAsImage");
      final int _cursorIndexOfIsItemSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "isItemSearch");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
      final int _cursorIndexOfUseCelebrationAudiosFormSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "useCelebrationAudiosFormSettings");
      final int _cursorIndexOfCelebrationAudios = CursorUtil.getColumnIndexOrThrow(_cursor, "celebrationAudios");
      final int _cursorIndexOfMatchWords = CursorUtil.getColumnIndexOrThrow(_cursor, "matchWords");
      final int _cursorIndexOfPictogramType = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramType");
      final int _cursorIndexOfSearchType = CursorUtil.getColumnIndexOrThrow(_cursor, "searchType");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final Pictogram _result;
      // Only the first row is mapped; any further rows the query returned would be ignored.
      if(_cursor.moveToFirst()) {
        _result = new Pictogram();
        _result.setPictogramUId(_cursor.getString(_cursorIndexOfPictogramUId));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setTextToSpeech(_cursor.getString(_cursorIndexOfTextToSpeech));
        _result.setPictogramPhotoPath(_cursor.getString(_cursorIndexOfPictogramPhotoPath));
        _result.setPictogramAnimationPath(_cursor.getString(_cursorIndexOfPictogramAnimationPath));
        _result.setPictogramLocalVideoPath(_cursor.getString(_cursorIndexOfPictogramLocalVideoPath));
        final float _tmpLocalVideoThumbnailValue;
        _tmpLocalVideoThumbnailValue = _cursor.getFloat(_cursorIndexOfLocalVideoThumbnailValue);
        _result.setLocalVideoThumbnailValue(_tmpLocalVideoThumbnailValue);
        _result.setLocalVideoThumbnailPath(_cursor.getString(_cursorIndexOfLocalVideoThumbnailPath));
        _result.setPictogramAudioPath(_cursor.getString(_cursorIndexOfPictogramAudioPath));
        final boolean _tmpUseCustomVoice;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUseCustomVoice);
        _tmpUseCustomVoice = _tmp != 0;
        _result.setUseCustomVoice(_tmpUseCustomVoice);
        _result.setDelaybetweenAudioRepeat(_cursor.getInt(_cursorIndexOfDelaybetweenAudioRepeat));
        _result.setAudioRepeatTimes(_cursor.getInt(_cursorIndexOfAudioRepeatTimes));
        _result.setOrderPriority(_cursor.getDouble(_cursorIndexOfOrderPriority));
        final boolean _tmpCloseAutomatically;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCloseAutomatically);
        _tmpCloseAutomatically = _tmp_1 != 0;
        _result.setCloseAutomatically(_tmpCloseAutomatically);
        final boolean _tmpCloseAutomaticallyAfterCelebration;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCloseAutomaticallyAfterCelebration);
        _tmpCloseAutomaticallyAfterCelebration = _tmp_2 != 0;
        _result.setCloseAutomaticallyAfterCelebration(_tmpCloseAutomaticallyAfterCelebration);
        _result.setCloseAutomaticallyDelay(_cursor.getInt(_cursorIndexOfCloseAutomaticallyDelay));
        // A NULL pitch or speechRate column sets null; otherwise the stored float is used.
        if (_cursor.isNull(_cursorIndexOfPitch)) {
          _result.setPitch(null);
        } else {
          _result.setPitch(_cursor.getFloat(_cursorIndexOfPitch));
        }
        if (_cursor.isNull(_cursorIndexOfSpeechRate)) {
          _result.setSpeechRate(null);
        } else {
          _result.setSpeechRate(_cursor.getFloat(_cursorIndexOfSpeechRate));
        }
        _result.setLocaleStr(_cursor.getString(_cursorIndexOfLocaleStr));
        _result.setYouTubeVideo(_cursor.getString(_cursorIndexOfYouTubeVideo));
        final boolean _tmpOpenOnlyWithVoice;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfOpenOnlyWithVoice);
        _tmpOpenOnlyWithVoice = _tmp_3 != 0;
        _result.setOpenOnlyWithVoice(_tmpOpenOnlyWithVoice);
        final boolean _tmpUseAnimationAsImage;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfUseAnimationAsImage);
        _tmpUseAnimationAsImage = _tmp_4 != 0;
        _result.setUseAnimationAsImage(_tmpUseAnimationAsImage);
        final boolean _tmpIsItemSearch;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsItemSearch);
        _tmpIsItemSearch = _tmp_5 != 0;
        _result.setItemSearch(_tmpIsItemSearch);
        final boolean _tmpIsFree;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp_6 != 0;
        _result.setFree(_tmpIsFree);
        final boolean _tmpUseCelebrationAudiosFormSettings;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfUseCelebrationAudiosFormSettings);
        _tmpUseCelebrationAudiosFormSettings = _tmp_7 != 0;
        _result.setUseCelebrationAudiosFormSettings(_tmpUseCelebrationAudiosFormSettings);
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfCelebrationAudios);
        _result.setCelebrationAudios(__pictogramAudioListConverter.fromString(_tmp_8));
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfMatchWords);
        _result.setMatchWords(__stringListConverter.fromString(_tmp_9));
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfPictogramType);
        _result.setPictogramType(__pictogramTypeConverter.fromString(_tmp_10));
        final String _tmp_11;
        _tmp_11 = _cursor.getString(_cursorIndexOfSearchType);
        _result.setSearchType(__pictogramSearchTypeConverter.fromString(_tmp_11));
        final Long _tmp_12;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _result.setCreatedDate(__dateTypeConverter.toDate(_tmp_12));
        final boolean _tmpIsSelected;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp_13 != 0;
        _result.setSelected(_tmpIsSelected);
      } else {
        // When the id has no row, the result stays null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Loads the pictograms whose ids are in the list. A duplicate id in the list still returns each
  // row once, rows come back in SQLite's order rather than the list's, and ids with no row are
  // simply absent. An empty list yields 'IN ()' and an empty result.
  @Override
  public List<Pictogram> getPictogramsByUId(final List<String> pictogramUIdList) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM pictogram WHERE pictogramUId IN (");
    // One placeholder per id. The count also sizes the pooled query.
    final int _inputSize = pictogramUIdList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids bind in list order. A null id binds NULL and matches no row.
    for (String _item : pictogramUIdList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPictogramUId = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramUId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTextToSpeech = CursorUtil.getColumnIndexOrThrow(_cursor, "textToSpeech");
      final int _cursorIndexOfPictogramPhotoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramPhotoPath");
      final int _cursorIndexOfPictogramAnimationPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramAnimationPath");
      final int _cursorIndexOfPictogramLocalVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramLocalVideoPath");
      final int _cursorIndexOfLocalVideoThumbnailValue = CursorUtil.getColumnIndexOrThrow(_cursor, "localVideoThumbnailValue");
      final int _cursorIndexOfLocalVideoThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localVideoThumbnailPath");
      final int _cursorIndexOfPictogramAudioPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramAudioPath");
      final int _cursorIndexOfUseCustomVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "useCustomVoice");
      final int _cursorIndexOfDelaybetweenAudioRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "delaybetweenAudioRepeat");
      final int _cursorIndexOfAudioRepeatTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "audioRepeatTimes");
      final int _cursorIndexOfOrderPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "orderPriority");
      final int _cursorIndexOfCloseAutomatically = CursorUtil.getColumnIndexOrThrow(_cursor, "closeAutomatically");
      final int _cursorIndexOfCloseAutomaticallyAfterCelebration = CursorUtil.getColumnIndexOrThrow(_cursor, "closeAutomaticallyAfterCelebration");
      final int _cursorIndexOfCloseAutomaticallyDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "closeAutomaticallyDelay");
      final int _cursorIndexOfPitch = CursorUtil.getColumnIndexOrThrow(_cursor, "pitch");
      final int _cursorIndexOfSpeechRate = CursorUtil.getColumnIndexOrThrow(_cursor, "speechRate");
      final int _cursorIndexOfLocaleStr = CursorUtil.getColumnIndexOrThrow(_cursor, "localeStr");
      final int _cursorIndexOfYouTubeVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "youTubeVideo");
      final int _cursorIndexOfOpenOnlyWithVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "openOnlyWithVoice");
      final int _cursorIndexOfUseAnimationAsImage = CursorUtil.getColumnIndexOrThrow(_cursor, "useAnimationAsImage");
      final int _cursorIndexOfIsItemSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "isItemSearch");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
      final int _cursorIndexOfUseCelebrationAudiosFormSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "useCelebrationAudiosFormSettings");
      final int _cursorIndexOfCelebrationAudios = CursorUtil.getColumnIndexOrThrow(_cursor, "celebrationAudios");
      final int _cursorIndexOfMatchWords = CursorUtil.getColumnIndexOrThrow(_cursor, "matchWords");
      final int _cursorIndexOfPictogramType = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramType");
      final int _cursorIndexOfSearchType = CursorUtil.getColumnIndexOrThrow(_cursor, "searchType");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      // The list is sized from the cursor count, the number of matched rows.
      final List<Pictogram> _result = new ArrayList<Pictogram>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Pictogram _item_1;
        _item_1 = new Pictogram();
        _item_1.setPictogramUId(_cursor.getString(_cursorIndexOfPictogramUId));
        _item_1.setName(_cursor.getString(_cursorIndexOfName));
        _item_1.setTextToSpeech(_cursor.getString(_cursorIndexOfTextToSpeech));
        _item_1.setPictogramPhotoPath(_cursor.getString(_cursorIndexOfPictogramPhotoPath));
        _item_1.setPictogramAnimationPath(_cursor.getString(_cursorIndexOfPictogramAnimationPath));
        _item_1.setPictogramLocalVideoPath(_cursor.getString(_cursorIndexOfPictogramLocalVideoPath));
        final float _tmpLocalVideoThumbnailValue;
        _tmpLocalVideoThumbnailValue = _cursor.getFloat(_cursorIndexOfLocalVideoThumbnailValue);
        _item_1.setLocalVideoThumbnailValue(_tmpLocalVideoThumbnailValue);
        _item_1.setLocalVideoThumbnailPath(_cursor.getString(_cursorIndexOfLocalVideoThumbnailPath));
        _item_1.setPictogramAudioPath(_cursor.getString(_cursorIndexOfPictogramAudioPath));
        final boolean _tmpUseCustomVoice;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUseCustomVoice);
        _tmpUseCustomVoice = _tmp != 0;
        _item_1.setUseCustomVoice(_tmpUseCustomVoice);
        _item_1.setDelaybetweenAudioRepeat(_cursor.getInt(_cursorIndexOfDelaybetweenAudioRepeat));
        _item_1.setAudioRepeatTimes(_cursor.getInt(_cursorIndexOfAudioRepeatTimes));
        _item_1.setOrderPriority(_cursor.getDouble(_cursorIndexOfOrderPriority));
        final boolean _tmpCloseAutomatically;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCloseAutomatically);
        _tmpCloseAutomatically = _tmp_1 != 0;
        _item_1.setCloseAutomatically(_tmpCloseAutomatically);
        final boolean _tmpCloseAutomaticallyAfterCelebration;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCloseAutomaticallyAfterCelebration);
        _tmpCloseAutomaticallyAfterCelebration = _tmp_2 != 0;
        _item_1.setCloseAutomaticallyAfterCelebration(_tmpCloseAutomaticallyAfterCelebration);
        _item_1.setCloseAutomaticallyDelay(_cursor.getInt(_cursorIndexOfCloseAutomaticallyDelay));
        final Float _tmpPitch;
        if (_cursor.isNull(_cursorIndexOfPitch)) {
          _tmpPitch = null;
        } else {
          _tmpPitch = _cursor.getFloat(_cursorIndexOfPitch);
        }
        _item_1.setPitch(_tmpPitch);
        final Float _tmpSpeechRate;
        if (_cursor.isNull(_cursorIndexOfSpeechRate)) {
          _tmpSpeechRate = null;
        } else {
          _tmpSpeechRate = _cursor.getFloat(_cursorIndexOfSpeechRate);
        }
        _item_1.setSpeechRate(_tmpSpeechRate);
        _item_1.setLocaleStr(_cursor.getString(_cursorIndexOfLocaleStr));
        _item_1.setYouTubeVideo(_cursor.getString(_cursorIndexOfYouTubeVideo));
        final boolean _tmpOpenOnlyWithVoice;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfOpenOnlyWithVoice);
        _tmpOpenOnlyWithVoice = _tmp_3 != 0;
        _item_1.setOpenOnlyWithVoice(_tmpOpenOnlyWithVoice);
        final boolean _tmpUseAnimationAsImage;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfUseAnimationAsImage);
        _tmpUseAnimationAsImage = _tmp_4 != 0;
        _item_1.setUseAnimationAsImage(_tmpUseAnimationAsImage);
        final boolean _tmpIsItemSearch;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsItemSearch);
        _tmpIsItemSearch = _tmp_5 != 0;
        _item_1.setItemSearch(_tmpIsItemSearch);
        final boolean _tmpIsFree;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp_6 != 0;
        _item_1.setFree(_tmpIsFree);
        final boolean _tmpUseCelebrationAudiosFormSettings;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfUseCelebrationAudiosFormSettings);
        _tmpUseCelebrationAudiosFormSettings = _tmp_7 != 0;
        _item_1.setUseCelebrationAudiosFormSettings(_tmpUseCelebrationAudiosFormSettings);
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfCelebrationAudios);
        _item_1.setCelebrationAudios(__pictogramAudioListConverter.fromString(_tmp_8));
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfMatchWords);
        _item_1.setMatchWords(__stringListConverter.fromString(_tmp_9));
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfPictogramType);
        _item_1.setPictogramType(__pictogramTypeConverter.fromString(_tmp_10));
        final String _tmp_11;
        _tmp_11 = _cursor.getString(_cursorIndexOfSearchType);
        _item_1.setSearchType(__pictogramSearchTypeConverter.fromString(_tmp_11));
        final Long _tmp_12;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _item_1.setCreatedDate(__dateTypeConverter.toDate(_tmp_12));
        final boolean _tmpIsSelected;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp_13 != 0;
        _item_1.setSelected(_tmpIsSelected);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Finds pictograms whose stored matchWords text matches the word as a LIKE pattern and whose
  // type is in the given list. The caller supplies any % wildcards, matching ignores case for
  // ASCII letters, and no ORDER BY is applied.
  @Override
  public List<Pictogram> getPictogramsContainingWord(final String word,
      final List<? extends Pictogram.PictogramType> pictogramTypes) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM pictogram WHERE matchWords LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND pictogramType IN (");
    final int _inputSize = pictogramTypes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ");
    final String _sql = _stringBuilder.toString();
    // One placeholder for the word plus one per type. For 3 types that gives 4 arguments: the word
    // at 1 and the types at 2 to 4.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (word == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, word);
    }
    _argIndex = 2;
    // Types are converted to stored text with the pictogramType converter. An empty type list
    // gives 'IN ()' and no results.
    for (Pictogram.PictogramType _item : pictogramTypes) {
      final String _tmp = __pictogramTypeConverter.fromList(_item);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    // Runs without a transaction of its own, like getAll.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPictogramUId = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramUId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTextToSpeech = CursorUtil.getColumnIndexOrThrow(_cursor, "textToSpeech");
      final int _cursorIndexOfPictogramPhotoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramPhotoPath");
      final int _cursorIndexOfPictogramAnimationPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramAnimationPath");
      final int _cursorIndexOfPictogramLocalVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramLocalVideoPath");
      final int _cursorIndexOfLocalVideoThumbnailValue = CursorUtil.getColumnIndexOrThrow(_cursor, "localVideoThumbnailValue");
      final int _cursorIndexOfLocalVideoThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localVideoThumbnailPath");
      final int _cursorIndexOfPictogramAudioPath = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramAudioPath");
      final int _cursorIndexOfUseCustomVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "useCustomVoice");
      final int _cursorIndexOfDelaybetweenAudioRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "delaybetweenAudioRepeat");
      final int _cursorIndexOfAudioRepeatTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "audioRepeatTimes");
      final int _cursorIndexOfOrderPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "orderPriority");
      final int _cursorIndexOfCloseAutomatically = CursorUtil.getColumnIndexOrThrow(_cursor, "closeAutomatically");
      final int _cursorIndexOfCloseAutomaticallyAfterCelebration = CursorUtil.getColumnIndexOrThrow(_cursor, "closeAutomaticallyAfterCelebration");
      final int _cursorIndexOfCloseAutomaticallyDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "closeAutomaticallyDelay");
      final int _cursorIndexOfPitch = CursorUtil.getColumnIndexOrThrow(_cursor, "pitch");
      final int _cursorIndexOfSpeechRate = CursorUtil.getColumnIndexOrThrow(_cursor, "speechRate");
      final int _cursorIndexOfLocaleStr = CursorUtil.getColumnIndexOrThrow(_cursor, "localeStr");
      final int _cursorIndexOfYouTubeVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "youTubeVideo");
      final int _cursorIndexOfOpenOnlyWithVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "openOnlyWithVoice");
      final int _cursorIndexOfUseAnimationAsImage = CursorUtil.getColumnIndexOrThrow(_cursor, "useAnimationAsImage");
      final int _cursorIndexOfIsItemSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "isItemSearch");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
      final int _cursorIndexOfUseCelebrationAudiosFormSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "useCelebrationAudiosFormSettings");
      final int _cursorIndexOfCelebrationAudios = CursorUtil.getColumnIndexOrThrow(_cursor, "celebrationAudios");
      final int _cursorIndexOfMatchWords = CursorUtil.getColumnIndexOrThrow(_cursor, "matchWords");
      final int _cursorIndexOfPictogramType = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramType");
      final int _cursorIndexOfSearchType = CursorUtil.getColumnIndexOrThrow(_cursor, "searchType");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final List<Pictogram> _result = new ArrayList<Pictogram>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Pictogram _item_1;
        _item_1 = new Pictogram();
        _item_1.setPictogramUId(_cursor.getString(_cursorIndexOfPictogramUId));
        _item_1.setName(_cursor.getString(_cursorIndexOfName));
        _item_1.setTextToSpeech(_cursor.getString(_cursorIndexOfTextToSpeech));
        _item_1.setPictogramPhotoPath(_cursor.getString(_cursorIndexOfPictogramPhotoPath));
        _item_1.setPictogramAnimationPath(_cursor.getString(_cursorIndexOfPictogramAnimationPath));
        _item_1.setPictogramLocalVideoPath(_cursor.getString(_cursorIndexOfPictogramLocalVideoPath));
        final float _tmpLocalVideoThumbnailValue;
        _tmpLocalVideoThumbnailValue = _cursor.getFloat(_cursorIndexOfLocalVideoThumbnailValue);
        _item_1.setLocalVideoThumbnailValue(_tmpLocalVideoThumbnailValue);
        _item_1.setLocalVideoThumbnailPath(_cursor.getString(_cursorIndexOfLocalVideoThumbnailPath));
        _item_1.setPictogramAudioPath(_cursor.getString(_cursorIndexOfPictogramAudioPath));
        final boolean _tmpUseCustomVoice;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUseCustomVoice);
        _tmpUseCustomVoice = _tmp_1 != 0;
        _item_1.setUseCustomVoice(_tmpUseCustomVoice);
        _item_1.setDelaybetweenAudioRepeat(_cursor.getInt(_cursorIndexOfDelaybetweenAudioRepeat));
        _item_1.setAudioRepeatTimes(_cursor.getInt(_cursorIndexOfAudioRepeatTimes));
        _item_1.setOrderPriority(_cursor.getDouble(_cursorIndexOfOrderPriority));
        final boolean _tmpCloseAutomatically;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCloseAutomatically);
        _tmpCloseAutomatically = _tmp_2 != 0;
        _item_1.setCloseAutomatically(_tmpCloseAutomatically);
        final boolean _tmpCloseAutomaticallyAfterCelebration;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfCloseAutomaticallyAfterCelebration);
        _tmpCloseAutomaticallyAfterCelebration = _tmp_3 != 0;
        _item_1.setCloseAutomaticallyAfterCelebration(_tmpCloseAutomaticallyAfterCelebration);
        _item_1.setCloseAutomaticallyDelay(_cursor.getInt(_cursorIndexOfCloseAutomaticallyDelay));
        final Float _tmpPitch;
        if (_cursor.isNull(_cursorIndexOfPitch)) {
          _tmpPitch = null;
        } else {
          _tmpPitch = _cursor.getFloat(_cursorIndexOfPitch);
        }
        _item_1.setPitch(_tmpPitch);
        final Float _tmpSpeechRate;
        if (_cursor.isNull(_cursorIndexOfSpeechRate)) {
          _tmpSpeechRate = null;
        } else {
          _tmpSpeechRate = _cursor.getFloat(_cursorIndexOfSpeechRate);
        }
        _item_1.setSpeechRate(_tmpSpeechRate);
        _item_1.setLocaleStr(_cursor.getString(_cursorIndexOfLocaleStr));
        _item_1.setYouTubeVideo(_cursor.getString(_cursorIndexOfYouTubeVideo));
        final boolean _tmpOpenOnlyWithVoice;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfOpenOnlyWithVoice);
        _tmpOpenOnlyWithVoice = _tmp_4 != 0;
        _item_1.setOpenOnlyWithVoice(_tmpOpenOnlyWithVoice);
        final boolean _tmpUseAnimationAsImage;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfUseAnimationAsImage);
        _tmpUseAnimationAsImage = _tmp_5 != 0;
        _item_1.setUseAnimationAsImage(_tmpUseAnimationAsImage);
        final boolean _tmpIsItemSearch;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsItemSearch);
        _tmpIsItemSearch = _tmp_6 != 0;
        _item_1.setItemSearch(_tmpIsItemSearch);
        final boolean _tmpIsFree;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp_7 != 0;
        _item_1.setFree(_tmpIsFree);
        final boolean _tmpUseCelebrationAudiosFormSettings;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfUseCelebrationAudiosFormSettings);
        _tmpUseCelebrationAudiosFormSettings = _tmp_8 != 0;
        _item_1.setUseCelebrationAudiosFormSettings(_tmpUseCelebrationAudiosFormSettings);
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfCelebrationAudios);
        _item_1.setCelebrationAudios(__pictogramAudioListConverter.fromString(_tmp_9));
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfMatchWords);
        _item_1.setMatchWords(__stringListConverter.fromString(_tmp_10));
        final String _tmp_11;
        _tmp_11 = _cursor.getString(_cursorIndexOfPictogramType);
        _item_1.setPictogramType(__pictogramTypeConverter.fromString(_tmp_11));
        final String _tmp_12;
        _tmp_12 = _cursor.getString(_cursorIndexOfSearchType);
        _item_1.setSearchType(__pictogramSearchTypeConverter.fromString(_tmp_12));
        final Long _tmp_13;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _item_1.setCreatedDate(__dateTypeConverter.toDate(_tmp_13));
        final boolean _tmpIsSelected;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp_14 != 0;
        _item_1.setSelected(_tmpIsSelected);
        _result.add(_item_1);
      }
      // The list is returned before the finally block closes the cursor, and by then every value
      // has already been read into the Pictogram objects.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
