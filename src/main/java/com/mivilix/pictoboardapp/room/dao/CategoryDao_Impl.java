/*
 * Maps rows of the Category table to Category objects and back through Room, and loads one
 * category with its pictograms via the PictogramCategoryCrossRef junction table. Writes go through
 * two entity adapters and one shared statement built once in the constructor, and each write
 * method wraps its work in a transaction on the shared RoomDatabase so a failure rolls the whole
 * call back. The public read methods acquire a RoomSQLiteQuery, bind arguments, walk the cursor,
 * and close the cursor and release the query in finally. getCategoryWithPictograms works in two
 * passes: it first collects category ids from its cursor into a map of empty lists, then
 * __fetchRelationshipPictogram fills those lists before the result is built. Date and list-valued
 * columns pass through converter fields held for the DAO's lifetime.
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
import com.mivilix.pictoboardapp.models.CategoryWithPictograms;
import com.mivilix.pictoboardapp.models.Pictogram;
import com.mivilix.pictoboardapp.room.converters.DateTypeConverter;
import com.mivilix.pictoboardapp.room.converters.PictogramAudioListConverter;
import com.mivilix.pictoboardapp.room.converters.PictogramSearchTypeConverter;
import com.mivilix.pictoboardapp.room.converters.PictogramTypeConverter;
import com.mivilix.pictoboardapp.room.converters.StringListConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements CategoryDao against a single RoomDatabase; every method is synchronous and blocks the
 * calling thread until its SQL finishes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CategoryDao_Impl implements CategoryDao {
  // Database whose transactions and queries every method here uses; the adapters and shared
  // statement below are bound to this same instance.
  public final RoomDatabase __db;

  // Used by both insert overloads; its INSERT OR REPLACE means a row clashing on a unique or
  // primary key is deleted and replaced by the new one rather than raising an error.
  public final EntityInsertionAdapter<Category> __insertionAdapterOfCategory;

  // Used by update; it binds the category id twice, once as the SET value and once in the WHERE
  // clause, so the row is found by its current id and that id is written back unchanged.
  public final EntityDeletionOrUpdateAdapter<Category> __updateAdapterOfCategory;

  // One compiled UPDATE reused across calls to updateFilePathsForAll; every acquire must be
  // matched by a release so the statement can be handed out again.
  public final SharedSQLiteStatement __preparedStmtOfUpdateFilePathsForAll;

  // Converts the created date to and from the long stored in createdDate; both the category
  // mapping and the pictogram mapping use it.
  public final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  // This converter and the three below serve only the pictogram rows read in
  // __fetchRelationshipPictogram, turning stored strings into the pictogram's list and type
  // fields.
  public final PictogramAudioListConverter __pictogramAudioListConverter = new PictogramAudioListConverter();

  public final StringListConverter __stringListConverter = new StringListConverter();

  public final PictogramTypeConverter __pictogramTypeConverter = new PictogramTypeConverter();

  public final PictogramSearchTypeConverter __pictogramSearchTypeConverter = new PictogramSearchTypeConverter();

  // Only builds the SQL holders; no statement runs here, so constructing the DAO does not touch
  // the database.
  public CategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategory = new EntityInsertionAdapter<Category>(__db) {
      @Override
      public String createQuery() {
        // The column order fixes the bind positions 1 to 5 that bind below fills.
        return "INSERT OR REPLACE INTO `Category` (`categoryUId`,`name`,`imagePath`,`orderPriority`,`createdDate`) VALUES (?,?,?,?,?)";
      }

      // Nullable string fields bind NULL when absent; orderPriority is a primitive double, so
      // position 4 always gets a value.
      @Override
      public void bind(SupportSQLiteStatement stmt, Category value) {
        if (value.getCategoryUId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCategoryUId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getImagePath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImagePath());
        }
        stmt.bindDouble(4, value.getOrderPriority());
        // Whatever the converter returns as null is stored as NULL in createdDate.
        final Long _tmp = __dateTypeConverter.toLong(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
      }
    };
    this.__updateAdapterOfCategory = new EntityDeletionOrUpdateAdapter<Category>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation stop this statement and throw, and update's
        // transaction then ends without being marked successful.
        return "UPDATE OR ABORT `Category` SET `categoryUId` = ?,`name` = ?,`imagePath` = ?,`orderPriority` = ?,`createdDate` = ? WHERE `categoryUId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Category value) {
        if (value.getCategoryUId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCategoryUId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getImagePath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImagePath());
        }
        stmt.bindDouble(4, value.getOrderPriority());
        final Long _tmp = __dateTypeConverter.toLong(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        // Position 6 feeds the WHERE clause; a null id binds NULL, and categoryUId = NULL is never
        // true, so no row is updated.
        if (value.getCategoryUId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCategoryUId());
        }
      }
    };
    this.__preparedStmtOfUpdateFilePathsForAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Prefixes every category's imagePath with the first argument while keeping the old text
        // from the first occurrence of the second argument onward; there is no WHERE, so every row
        // is rewritten. Example: imagePath /a/files/x.png, first argument /b, second /files/ gives
        // INSTR 3, SUBSTR /files/x.png and result /b/files/x.png. A NULL imagePath stays NULL
        // because INSTR, SUBSTR and || all yield NULL on it.
        final String _query = "UPDATE category SET imagePath = ? || SUBSTR(imagePath, INSTR(imagePath,? ))";
        return _query;
      }
    };
  }

  @Override
  public void insert(Category category) {
    // Even a single insert runs in its own transaction, so a failed insert leaves nothing written.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCategory.insert(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<Category> categories) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list shares one transaction: if any row throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back every row already inserted in this call.
      __insertionAdapterOfCategory.insert(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Category category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is discarded here; a category whose id
      // matches no row changes nothing and raises no error.
      __updateAdapterOfCategory.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the image path of every category in one statement; the argument names do not change
  // what the SQL does, which is prefix replacement as traced on the statement's query.
  @Override
  public void updateFilePathsForAll(String newFilePath, String oldFilePath) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFilePathsForAll.acquire();
    // Position 1 is the new prefix and position 2 the text INSTR searches for; a null in either
    // makes the concatenation NULL, which would set every imagePath to NULL.
    int _argIndex = 1;
    if (newFilePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newFilePath);
    }
    _argIndex = 2;
    if (oldFilePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, oldFilePath);
    }
    // Arguments are bound before the transaction opens; the finally block ends the transaction
    // first and only then releases the statement for reuse.
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of changed rows, which this method ignores.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFilePathsForAll.release(_stmt);
    }
  }

  @Override
  public List<Category> getAll() {
    // Highest orderPriority comes first, and rows with equal priority have no defined order; an
    // empty table gives an empty list, never null.
    final String _sql = "SELECT * FROM category ORDER BY orderPriority DESC";
    // The count passed to acquire is the number of bindings, 0 here since the SQL has no
    // placeholders; release in finally returns the query object.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws if the result lacks any expected column, so the table schema
      // and this mapping must agree.
      final int _cursorIndexOfCategoryUId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryUId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
      final int _cursorIndexOfOrderPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "orderPriority");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      // getCount sizes the list up front to the number of rows.
      final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Category _item;
        _item = new Category();
        final String _tmpCategoryUId;
        if (_cursor.isNull(_cursorIndexOfCategoryUId)) {
          _tmpCategoryUId = null;
        } else {
          _tmpCategoryUId = _cursor.getString(_cursorIndexOfCategoryUId);
        }
        _item.setCategoryUId(_tmpCategoryUId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpImagePath;
        if (_cursor.isNull(_cursorIndexOfImagePath)) {
          _tmpImagePath = null;
        } else {
          _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        }
        _item.setImagePath(_tmpImagePath);
        final double _tmpOrderPriority;
        // Read without a null check because the setter takes a primitive double.
        _tmpOrderPriority = _cursor.getDouble(_cursorIndexOfOrderPriority);
        _item.setOrderPriority(_tmpOrderPriority);
        final Long _tmpCreatedDate;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmpCreatedDate = null;
        } else {
          _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        // The stored long, or null for a NULL column, is handed to the converter to rebuild the
        // date.
        _item.setCreatedDate(__dateTypeConverter.toDate(_tmpCreatedDate));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the categories linked through the junction table to any of the given pictogram ids;
  // because the junction sits in an IN subquery, a category linked to several of the ids still
  // appears only once.
  @Override
  public List<Category> getCategoriesOfPictograms(List<String> pictogramUids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM category WHERE categoryUId IN (SELECT categoryUId FROM pictogramcategorycrossref WHERE pictogramUId IN (");
    // One ? per id: with ids a, b, c the clause becomes IN (?,?,?), and a, b, c are bound at
    // positions 1, 2, 3 in list order.
    final int _inputSize = pictogramUids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append("))");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the number of ids, so the acquired query has exactly one slot per
    // placeholder.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : pictogramUids) {
      // A null id binds NULL, which matches no junction row and so adds no category.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCategoryUId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryUId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
      final int _cursorIndexOfOrderPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "orderPriority");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      // There is no ORDER BY, so the list follows the order in which SQLite returns rows.
      final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Category _item_1;
        _item_1 = new Category();
        final String _tmpCategoryUId;
        if (_cursor.isNull(_cursorIndexOfCategoryUId)) {
          _tmpCategoryUId = null;
        } else {
          _tmpCategoryUId = _cursor.getString(_cursorIndexOfCategoryUId);
        }
        _item_1.setCategoryUId(_tmpCategoryUId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item_1.setName(_tmpName);
        final String _tmpImagePath;
        if (_cursor.isNull(_cursorIndexOfImagePath)) {
          _tmpImagePath = null;
        } else {
          _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        }
        _item_1.setImagePath(_tmpImagePath);
        final double _tmpOrderPriority;
        _tmpOrderPriority = _cursor.getDouble(_cursorIndexOfOrderPriority);
        _item_1.setOrderPriority(_tmpOrderPriority);
        final Long _tmpCreatedDate;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmpCreatedDate = null;
        } else {
          _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _item_1.setCreatedDate(__dateTypeConverter.toDate(_tmpCreatedDate));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first matching category, or null when none matches; a null id binds NULL, and
  // categoryUId = NULL is never true, so that case also returns null.
  @Override
  public Category getCategoryByUId(String categoryUId) {
    final String _sql = "SELECT * FROM category WHERE categoryUId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (categoryUId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryUId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCategoryUId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryUId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
      final int _cursorIndexOfOrderPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "orderPriority");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final Category _result;
      // moveToFirst is false on an empty cursor, which selects the null result; any rows after the
      // first are ignored.
      if(_cursor.moveToFirst()) {
        _result = new Category();
        final String _tmpCategoryUId;
        if (_cursor.isNull(_cursorIndexOfCategoryUId)) {
          _tmpCategoryUId = null;
        } else {
          _tmpCategoryUId = _cursor.getString(_cursorIndexOfCategoryUId);
        }
        _result.setCategoryUId(_tmpCategoryUId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpImagePath;
        if (_cursor.isNull(_cursorIndexOfImagePath)) {
          _tmpImagePath = null;
        } else {
          _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        }
        _result.setImagePath(_tmpImagePath);
        final double _tmpOrderPriority;
        _tmpOrderPriority = _cursor.getDouble(_cursorIndexOfOrderPriority);
        _result.setOrderPriority(_tmpOrderPriority);
        final Long _tmpCreatedDate;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmpCreatedDate = null;
        } else {
          _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _result.setCreatedDate(__dateTypeConverter.toDate(_tmpCreatedDate));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Loads one category and its pictograms inside one transaction so the category row and the
  // junction rows are read from the same database state; returns null when no category has the id.
  @Override
  public CategoryWithPictograms getCategoryWithPictograms(String categoryUId) {
    final String _sql = "SELECT * FROM category WHERE categoryUId = ?";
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
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfCategoryUId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryUId");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
        final int _cursorIndexOfOrderPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "orderPriority");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        // Maps each category id to the list that will receive its pictograms; it is filled with
        // empty lists here and then handed to __fetchRelationshipPictogram, which appends to these
        // same list objects.
        final ArrayMap<String, ArrayList<Pictogram>> _collectionPictograms = new ArrayMap<String, ArrayList<Pictogram>>();
        while (_cursor.moveToNext()) {
          // Rows with a NULL id get no map entry and so no pictogram lookup; a repeated id reuses
          // the list already in the map.
          if (!_cursor.isNull(_cursorIndexOfCategoryUId)) {
            final String _tmpKey = _cursor.getString(_cursorIndexOfCategoryUId);
            ArrayList<Pictogram> _tmpPictogramsCollection = _collectionPictograms.get(_tmpKey);
            if (_tmpPictogramsCollection == null) {
              _tmpPictogramsCollection = new ArrayList<Pictogram>();
              _collectionPictograms.put(_tmpKey, _tmpPictogramsCollection);
            }
          }
        }
        // Resets the cursor after the key pass has consumed it, before the result row is read
        // again.
        _cursor.moveToPosition(-1);
        // The pictogram query runs for all collected ids before any result is built, so each list
        // is complete when attached.
        __fetchRelationshipPictogram(_collectionPictograms);
        final CategoryWithPictograms _result;
        if(_cursor.moveToFirst()) {
          final Category _tmpCategory;
          // The category is null only when every one of its five columns is NULL; a row with just
          // some NULL columns still yields a Category with those fields null.
          if (_cursor.isNull(_cursorIndexOfCategoryUId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfImagePath) && _cursor.isNull(_cursorIndexOfOrderPriority) && _cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = new Category();
            final String _tmpCategoryUId;
            if (_cursor.isNull(_cursorIndexOfCategoryUId)) {
              _tmpCategoryUId = null;
            } else {
              _tmpCategoryUId = _cursor.getString(_cursorIndexOfCategoryUId);
            }
            _tmpCategory.setCategoryUId(_tmpCategoryUId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _tmpCategory.setName(_tmpName);
            final String _tmpImagePath;
            if (_cursor.isNull(_cursorIndexOfImagePath)) {
              _tmpImagePath = null;
            } else {
              _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
            }
            _tmpCategory.setImagePath(_tmpImagePath);
            final double _tmpOrderPriority;
            _tmpOrderPriority = _cursor.getDouble(_cursorIndexOfOrderPriority);
            _tmpCategory.setOrderPriority(_tmpOrderPriority);
            final Long _tmpCreatedDate;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmpCreatedDate = null;
            } else {
              _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            _tmpCategory.setCreatedDate(__dateTypeConverter.toDate(_tmpCreatedDate));
          }
          // If the id is NULL or has no map entry, the result still receives an empty list, never
          // null.
          ArrayList<Pictogram> _tmpPictogramsCollection_1 = null;
          if (!_cursor.isNull(_cursorIndexOfCategoryUId)) {
            final String _tmpKey_1 = _cursor.getString(_cursorIndexOfCategoryUId);
            _tmpPictogramsCollection_1 = _collectionPictograms.get(_tmpKey_1);
          }
          if (_tmpPictogramsCollection_1 == null) {
            _tmpPictogramsCollection_1 = new ArrayList<Pictogram>();
          }
          _result = new CategoryWithPictograms();
          _result.setCategory(_tmpCategory);
          _result.setPictograms(_tmpPictogramsCollection_1);
        } else {
          _result = null;
        }
        // Marked successful only after the result is fully built; an exception skips this line and
        // the outer finally ends the transaction without committing.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // Cursor and query are released here, before the outer finally ends the transaction.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Counts categories whose imagePath equals the given path exactly; a null path binds NULL, which
  // equals nothing, so the count is 0.
  @Override
  public int getCountWherePhotoPath(String path) {
    final String _sql = "SELECT count(*) count FROM category WHERE imagePath = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // Column 0 holds the count, read by position rather than by its alias; count(*) yields one
        // row, so the 0 fallback covers only an empty cursor.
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

  // Appends to each list in _map the pictograms linked to that list's category id through
  // PictogramCategoryCrossRef; it returns nothing, and callers see results through the list
  // objects they placed in the map. An empty map returns at once with no query, and the method
  // opens no transaction of its own.
  public final void __fetchRelationshipPictogram(
      final ArrayMap<String, ArrayList<Pictogram>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Split large key sets into batches that fit SQLite's bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // With Room's limit of 999 bind parameters, 2000 keys are sent as batches of 999, 999 and 2,
      // each a recursive call that takes the single-query path below. The batch maps hold the same
      // list objects as _map, so results still land in the caller's lists.
      ArrayMap<String, ArrayList<Pictogram>> _tmpInnerMap = new ArrayMap<String, ArrayList<Pictogram>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full batch is queried at once and replaced by a fresh map, so no call ever binds more
        // ids than the limit.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipPictogram(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<Pictogram>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Sends the final partial batch, the last 2 keys in the 2000-key example; a key count that
      // is an exact multiple of the limit leaves nothing here.
      if (_tmpIndex > 0) {
        __fetchRelationshipPictogram(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects the 31 Pictogram columns under their own names and appends the junction's
    // categoryUId so each row tells which requested category it belongs to; a pictogram linked to
    // two requested categories comes back as two rows.
    _stringBuilder.append("SELECT `Pictogram`.`pictogramUId` AS `pictogramUId`,`Pictogram`.`name` AS `name`,`Pictogram`.`textToSpeech` AS `textToSpeech`,`Pictogram`.`pictogramPhotoPath` AS `pictogramPhotoPath`,`Pictogram`.`pictogramAnimationPath` AS `pictogramAnimationPath`,`Pictogram`.`pictogramLocalVideoPath` AS `pictogramLocalVideoPath`,`Pictogram`.`localVideoThumbnailValue` AS `localVideoThumbnailValue`,`Pictogram`.`localVideoThumbnailPath` AS `localVideoThumbnailPath`,`Pictogram`.`pictogramAudioPath` AS `pictogramAudioPath`,`Pictogram`.`useCustomVoice` AS `useCustomVoice`,`Pictogram`.`delaybetweenAudioRepeat` AS `delaybetweenAudioRepeat`,`Pictogram`.`audioRepeatTimes` AS `audioRepeatTimes`,`Pictogram`.`orderPriority` AS `orderPriority`,`Pictogram`.`closeAutomatically` AS `closeAutomatically`,`Pictogram`.`closeAutomaticallyAfterCelebration` AS `closeAutomaticallyAfterCelebration`,`Pictogram`.`closeAutomaticallyDelay` AS `closeAutomaticallyDelay`,`Pictogram`.`pitch` AS `pitch`,`Pictogram`.`speechRate` AS `speechRate`,`Pictogram`.`localeStr` AS `localeStr`,`Pictogram`.`youTubeVideo` AS `youTubeVideo`,`Pictogram`.`openOnlyWithVoice` AS `openOnlyWithVoice`,`Pictogram`.`useAnimationAsImage` AS `useAnimationAsImage`,`Pictogram`.`isItemSearch` AS `isItemSearch`,`Pictogram`.`isFree` AS `isFree`,`Pictogram`.`useCelebrationAudiosFormSettings` AS `useCelebrationAudiosFormSettings`,`Pictogram`.`celebrationAudios` AS `celebrationAudios`,`Pictogram`.`matchWords` AS `matchWords`,`Pictogram`.`pictogramType` AS `pictogramType`,`Pictogram`.`searchType` AS `searchType`,`Pictogram`.`createdDate` AS `createdDate`,`Pictogram`.`isSelected` AS `isSelected`,_junction.`categoryUId` FROM `PictogramCategoryCrossRef` AS _junction INNER JOIN `Pictogram` ON (_junction.`pictogramUId` = `Pictogram`.`pictogramUId`) WHERE _junction.`categoryUId` IN (");
    final int _inputSize = __mapKeySet.size();
    // One placeholder per key, bound below in the key set's iteration order.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Runs on the caller's thread and inside whatever transaction the caller holds.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // The junction's categoryUId is the last selected column
      final int _itemKeyIndex = 31;
      // The key column is at zero-based index 31 because the 31 Pictogram columns occupy 0 to 30.
      // These lookups use getColumnIndex, which returns -1 for a missing column, and each field
      // below is set only when its index is not -1, otherwise the Pictogram keeps its default.
      final int _cursorIndexOfPictogramUId = CursorUtil.getColumnIndex(_cursor, "pictogramUId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfTextToSpeech = CursorUtil.getColumnIndex(_cursor, "textToSpeech");
      final int _cursorIndexOfPictogramPhotoPath = CursorUtil.getColumnIndex(_cursor, "pictogramPhotoPath");
      final int _cursorIndexOfPictogramAnimationPath = CursorUtil.getColumnIndex(_cursor, "pictogramAnimationPath");
      final int _cursorIndexOfPictogramLocalVideoPath = CursorUtil.getColumnIndex(_cursor, "pictogramLocalVideoPath");
      final int _cursorIndexOfLocalVideoThumbnailValue = CursorUtil.getColumnIndex(_cursor, "localVideoThumbnailValue");
      final int _cursorIndexOfLocalVideoThumbnailPath = CursorUtil.getColumnIndex(_cursor, "localVideoThumbnailPath");
      final int _cursorIndexOfPictogramAudioPath = CursorUtil.getColumnIndex(_cursor, "pictogramAudioPath");
      final int _cursorIndexOfUseCustomVoice = CursorUtil.getColumnIndex(_cursor, "useCustomVoice");
      final int _cursorIndexOfDelaybetweenAudioRepeat = CursorUtil.getColumnIndex(_cursor, "delaybetweenAudioRepeat");
      final int _cursorIndexOfAudioRepeatTimes = CursorUtil.getColumnIndex(_cursor, "audioRepeatTimes");
      final int _cursorIndexOfOrderPriority = CursorUtil.getColumnIndex(_cursor, "orderPriority");
      final int _cursorIndexOfCloseAutomatically = CursorUtil.getColumnIndex(_cursor, "closeAutomatically");
      final int _cursorIndexOfCloseAutomaticallyAfterCelebration = CursorUtil.getColumnIndex(_cursor, "closeAutomaticallyAfterCelebration");
      final int _cursorIndexOfCloseAutomaticallyDelay = CursorUtil.getColumnIndex(_cursor, "closeAutomaticallyDelay");
      final int _cursorIndexOfPitch = CursorUtil.getColumnIndex(_cursor, "pitch");
      final int _cursorIndexOfSpeechRate = CursorUtil.getColumnIndex(_cursor, "speechRate");
      final int _cursorIndexOfLocaleStr = CursorUtil.getColumnIndex(_cursor, "localeStr");
      final int _cursorIndexOfYouTubeVideo = CursorUtil.getColumnIndex(_cursor, "youTubeVideo");
      final int _cursorIndexOfOpenOnlyWithVoice = CursorUtil.getColumnIndex(_cursor, "openOnlyWithVoice");
      final int _cursorIndexOfUseAnimationAsImage = CursorUtil.getColumnIndex(_cursor, "useAnimationAsImage");
      final int _cursorIndexOfIsItemSearch = CursorUtil.getColumnIndex(_cursor, "isItemSearch");
      final int _cursorIndexOfFree = CursorUtil.getColumnIndex(_cursor, "isFree");
      final int _cursorIndexOfUseCelebrationAudiosFormSettings = CursorUtil.getColumnIndex(_cursor, "useCelebrationAudiosFormSettings");
      final int _cursorIndexOfCelebrationAudios = CursorUtil.getColumnIndex(_cursor, "celebrationAudios");
      final int _cursorIndexOfMatchWords = CursorUtil.getColumnIndex(_cursor, "matchWords");
      final int _cursorIndexOfPictogramType = CursorUtil.getColumnIndex(_cursor, "pictogramType");
      final int _cursorIndexOfSearchType = CursorUtil.getColumnIndex(_cursor, "searchType");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndex(_cursor, "createdDate");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndex(_cursor, "isSelected");
      while (_cursor.moveToNext()) {
        // Rows with a NULL junction id are skipped, and so are rows whose id has no list in _map.
        if (_cursor.isNull(_itemKeyIndex)) {
          continue;
        }
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        final ArrayList<Pictogram> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final Pictogram _item_1;
          // A new Pictogram is built for every row, so a pictogram listed under two categories
          // becomes two separate objects.
          _item_1 = new Pictogram();
          if (_cursorIndexOfPictogramUId != -1) {
            final String _tmpPictogramUId;
            if (_cursor.isNull(_cursorIndexOfPictogramUId)) {
              _tmpPictogramUId = null;
            } else {
              _tmpPictogramUId = _cursor.getString(_cursorIndexOfPictogramUId);
            }
            _item_1.setPictogramUId(_tmpPictogramUId);
          }
          if (_cursorIndexOfName != -1) {
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item_1.setName(_tmpName);
          }
          if (_cursorIndexOfTextToSpeech != -1) {
            final String _tmpTextToSpeech;
            if (_cursor.isNull(_cursorIndexOfTextToSpeech)) {
              _tmpTextToSpeech = null;
            } else {
              _tmpTextToSpeech = _cursor.getString(_cursorIndexOfTextToSpeech);
            }
            _item_1.setTextToSpeech(_tmpTextToSpeech);
          }
          if (_cursorIndexOfPictogramPhotoPath != -1) {
            final String _tmpPictogramPhotoPath;
            if (_cursor.isNull(_cursorIndexOfPictogramPhotoPath)) {
              _tmpPictogramPhotoPath = null;
            } else {
              _tmpPictogramPhotoPath = _cursor.getString(_cursorIndexOfPictogramPhotoPath);
            }
            _item_1.setPictogramPhotoPath(_tmpPictogramPhotoPath);
          }
          if (_cursorIndexOfPictogramAnimationPath != -1) {
            final String _tmpPictogramAnimationPath;
            if (_cursor.isNull(_cursorIndexOfPictogramAnimationPath)) {
              _tmpPictogramAnimationPath = null;
            } else {
              _tmpPictogramAnimationPath = _cursor.getString(_cursorIndexOfPictogramAnimationPath);
            }
            _item_1.setPictogramAnimationPath(_tmpPictogramAnimationPath);
          }
          if (_cursorIndexOfPictogramLocalVideoPath != -1) {
            final String _tmpPictogramLocalVideoPath;
            if (_cursor.isNull(_cursorIndexOfPictogramLocalVideoPath)) {
              _tmpPictogramLocalVideoPath = null;
            } else {
              _tmpPictogramLocalVideoPath = _cursor.getString(_cursorIndexOfPictogramLocalVideoPath);
            }
            _item_1.setPictogramLocalVideoPath(_tmpPictogramLocalVideoPath);
          }
          if (_cursorIndexOfLocalVideoThumbnailValue != -1) {
            final float _tmpLocalVideoThumbnailValue;
            // A primitive float read without a NULL check; the nullable Float fields pitch and
            // speechRate below keep NULL as null.
            _tmpLocalVideoThumbnailValue = _cursor.getFloat(_cursorIndexOfLocalVideoThumbnailValue);
            _item_1.setLocalVideoThumbnailValue(_tmpLocalVideoThumbnailValue);
          }
          if (_cursorIndexOfLocalVideoThumbnailPath != -1) {
            final String _tmpLocalVideoThumbnailPath;
            if (_cursor.isNull(_cursorIndexOfLocalVideoThumbnailPath)) {
              _tmpLocalVideoThumbnailPath = null;
            } else {
              _tmpLocalVideoThumbnailPath = _cursor.getString(_cursorIndexOfLocalVideoThumbnailPath);
            }
            _item_1.setLocalVideoThumbnailPath(_tmpLocalVideoThumbnailPath);
          }
          if (_cursorIndexOfPictogramAudioPath != -1) {
            final String _tmpPictogramAudioPath;
            if (_cursor.isNull(_cursorIndexOfPictogramAudioPath)) {
              _tmpPictogramAudioPath = null;
            } else {
              _tmpPictogramAudioPath = _cursor.getString(_cursorIndexOfPictogramAudioPath);
            }
            _item_1.setPictogramAudioPath(_tmpPictogramAudioPath);
          }
          if (_cursorIndexOfUseCustomVoice != -1) {
            final boolean _tmpUseCustomVoice;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfUseCustomVoice);
            // Booleans are stored as integers: any nonzero value reads as true and 0 as false, and
            // every boolean column below follows the same rule.
            _tmpUseCustomVoice = _tmp != 0;
            _item_1.setUseCustomVoice(_tmpUseCustomVoice);
          }
          if (_cursorIndexOfDelaybetweenAudioRepeat != -1) {
            final int _tmpDelaybetweenAudioRepeat;
            _tmpDelaybetweenAudioRepeat = _cursor.getInt(_cursorIndexOfDelaybetweenAudioRepeat);
            _item_1.setDelaybetweenAudioRepeat(_tmpDelaybetweenAudioRepeat);
          }
          if (_cursorIndexOfAudioRepeatTimes != -1) {
            final int _tmpAudioRepeatTimes;
            _tmpAudioRepeatTimes = _cursor.getInt(_cursorIndexOfAudioRepeatTimes);
            _item_1.setAudioRepeatTimes(_tmpAudioRepeatTimes);
          }
          if (_cursorIndexOfOrderPriority != -1) {
            final double _tmpOrderPriority;
            _tmpOrderPriority = _cursor.getDouble(_cursorIndexOfOrderPriority);
            _item_1.setOrderPriority(_tmpOrderPriority);
          }
          if (_cursorIndexOfCloseAutomatically != -1) {
            final boolean _tmpCloseAutomatically;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCloseAutomatically);
            _tmpCloseAutomatically = _tmp_1 != 0;
            _item_1.setCloseAutomatically(_tmpCloseAutomatically);
          }
          if (_cursorIndexOfCloseAutomaticallyAfterCelebration != -1) {
            final boolean _tmpCloseAutomaticallyAfterCelebration;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCloseAutomaticallyAfterCelebration);
            _tmpCloseAutomaticallyAfterCelebration = _tmp_2 != 0;
            _item_1.setCloseAutomaticallyAfterCelebration(_tmpCloseAutomaticallyAfterCelebration);
          }
          if (_cursorIndexOfCloseAutomaticallyDelay != -1) {
            final int _tmpCloseAutomaticallyDelay;
            _tmpCloseAutomaticallyDelay = _cursor.getInt(_cursorIndexOfCloseAutomaticallyDelay);
            _item_1.setCloseAutomaticallyDelay(_tmpCloseAutomaticallyDelay);
          }
          if (_cursorIndexOfPitch != -1) {
            // Nullable Float, so a NULL column stays null instead of becoming a number.
            final Float _tmpPitch;
            if (_cursor.isNull(_cursorIndexOfPitch)) {
              _tmpPitch = null;
            } else {
              _tmpPitch = _cursor.getFloat(_cursorIndexOfPitch);
            }
            _item_1.setPitch(_tmpPitch);
          }
          if (_cursorIndexOfSpeechRate != -1) {
            final Float _tmpSpeechRate;
            if (_cursor.isNull(_cursorIndexOfSpeechRate)) {
              _tmpSpeechRate = null;
            } else {
              _tmpSpeechRate = _cursor.getFloat(_cursorIndexOfSpeechRate);
            }
            _item_1.setSpeechRate(_tmpSpeechRate);
          }
          if (_cursorIndexOfLocaleStr != -1) {
            final String _tmpLocaleStr;
            if (_cursor.isNull(_cursorIndexOfLocaleStr)) {
              _tmpLocaleStr = null;
            } else {
              _tmpLocaleStr = _cursor.getString(_cursorIndexOfLocaleStr);
            }
            _item_1.setLocaleStr(_tmpLocaleStr);
          }
          if (_cursorIndexOfYouTubeVideo != -1) {
            final String _tmpYouTubeVideo;
            if (_cursor.isNull(_cursorIndexOfYouTubeVideo)) {
              _tmpYouTubeVideo = null;
            } else {
              _tmpYouTubeVideo = _cursor.getString(_cursorIndexOfYouTubeVideo);
            }
            _item_1.setYouTubeVideo(_tmpYouTubeVideo);
          }
          if (_cursorIndexOfOpenOnlyWithVoice != -1) {
            final boolean _tmpOpenOnlyWithVoice;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfOpenOnlyWithVoice);
            _tmpOpenOnlyWithVoice = _tmp_3 != 0;
            _item_1.setOpenOnlyWithVoice(_tmpOpenOnlyWithVoice);
          }
          if (_cursorIndexOfUseAnimationAsImage != -1) {
            final boolean _tmpUseAnimationAsImage;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfUseAnimationAsImage);
            _tmpUseAnimationAsImage = _tmp_4 != 0;
            _item_1.setUseAnimationAsImage(_tmpUseAnimationAsImage);
          }
          if (_cursorIndexOfIsItemSearch != -1) {
            final boolean _tmpIsItemSearch;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsItemSearch);
            _tmpIsItemSearch = _tmp_5 != 0;
            _item_1.setItemSearch(_tmpIsItemSearch);
          }
          if (_cursorIndexOfFree != -1) {
            final boolean _tmpFree;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfFree);
            _tmpFree = _tmp_6 != 0;
            _item_1.setFree(_tmpFree);
          }
          if (_cursorIndexOfUseCelebrationAudiosFormSettings != -1) {
            final boolean _tmpUseCelebrationAudiosFormSettings;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfUseCelebrationAudiosFormSettings);
            _tmpUseCelebrationAudiosFormSettings = _tmp_7 != 0;
            _item_1.setUseCelebrationAudiosFormSettings(_tmpUseCelebrationAudiosFormSettings);
          }
          if (_cursorIndexOfCelebrationAudios != -1) {
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfCelebrationAudios)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfCelebrationAudios);
            }
            // The stored text, or null for a NULL column, goes to the converter that builds the
            // celebration audio list; matchWords, pictogramType and searchType below follow the
            // same pattern with their own converters.
            _item_1.setCelebrationAudios(__pictogramAudioListConverter.fromString(_tmp_8));
          }
          if (_cursorIndexOfMatchWords != -1) {
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfMatchWords)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfMatchWords);
            }
            _item_1.setMatchWords(__stringListConverter.fromString(_tmp_9));
          }
          if (_cursorIndexOfPictogramType != -1) {
            final String _tmp_10;
            if (_cursor.isNull(_cursorIndexOfPictogramType)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getString(_cursorIndexOfPictogramType);
            }
            _item_1.setPictogramType(__pictogramTypeConverter.fromString(_tmp_10));
          }
          if (_cursorIndexOfSearchType != -1) {
            final String _tmp_11;
            if (_cursor.isNull(_cursorIndexOfSearchType)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getString(_cursorIndexOfSearchType);
            }
            _item_1.setSearchType(__pictogramSearchTypeConverter.fromString(_tmp_11));
          }
          if (_cursorIndexOfCreatedDate != -1) {
            final Long _tmp_12;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            // Same long-to-date conversion as for the category's createdDate.
            _item_1.setCreatedDate(__dateTypeConverter.toDate(_tmp_12));
          }
          if (_cursorIndexOfIsSelected != -1) {
            final boolean _tmpIsSelected;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfIsSelected);
            _tmpIsSelected = _tmp_13 != 0;
            _item_1.setSelected(_tmpIsSelected);
          }
          // Appended to the list held by the caller's map in the order SQLite returns rows, since
          // the query has no ORDER BY.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // Closes the cursor even when mapping a row throws.
      _cursor.close();
    }
  }
}
