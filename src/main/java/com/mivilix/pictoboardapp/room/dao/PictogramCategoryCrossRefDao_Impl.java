/*
 * Backs the pictogram-category link table with Room. insert writes a whole list through one INSERT
 * OR REPLACE adapter inside a transaction, and both reads pass their statement to __query, which
 * turns each cursor row into a PictogramCategoryCrossRef. getWherePictograms builds its IN list
 * with one placeholder per id and binds the ids in list order.
 */
package com.mivilix.pictoboardapp.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mivilix.pictoboardapp.models.PictogramCategoryCrossRef;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PictogramCategoryCrossRefDao_Impl implements PictogramCategoryCrossRefDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<PictogramCategoryCrossRef> __insertionAdapterOfPictogramCategoryCrossRef;

  public PictogramCategoryCrossRefDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds each entity into the INSERT statement below, with parameter 1 as pictogramUId and
    // parameter 2 as categoryUId to match the column list.
    this.__insertionAdapterOfPictogramCategoryCrossRef = new EntityInsertionAdapter<PictogramCategoryCrossRef>(__db) {
      @Override
      public String createQuery() {
        // A row that conflicts with an existing key replaces it instead of aborting the insert.
        return "INSERT OR REPLACE INTO `PictogramCategoryCrossRef` (`pictogramUId`,`categoryUId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PictogramCategoryCrossRef value) {
        // Null ids are bound as SQL NULL rather than being passed to bindString.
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
  }

  @Override
  public void insert(List<PictogramCategoryCrossRef> pictogramCategoryCrossRefs) {
    // All rows go in one transaction, so if any insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls every row back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPictogramCategoryCrossRef.insert(pictogramCategoryCrossRefs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PictogramCategoryCrossRef> getAll() {
    final String _sql = "SELECT * FROM pictogramcategorycrossref";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __query(_statement);
  }

  @Override
  public List<PictogramCategoryCrossRef> getWherePictograms(List<String> pictogramsUIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM pictogramcategorycrossref WHERE pictogramUId IN (");
    final int _inputSize = pictogramsUIds.size();
    // For ids ["a", "b"] this appends "?,?", which gives IN (?,?) and a statement with 2 bind
    // slots.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    // Bind indexes start at 1 and follow the list order, so each id fills its own placeholder.
    int _argIndex = 1;
    for (String _item : pictogramsUIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    return __query(_statement);
  }

  private List<PictogramCategoryCrossRef> __query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once, and a missing column throws rather than reading the
      // wrong one.
      final int _cursorIndexOfPictogramUId = CursorUtil.getColumnIndexOrThrow(_cursor, "pictogramUId");
      final int _cursorIndexOfCategoryUId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryUId");
      final List<PictogramCategoryCrossRef> _result = new ArrayList<PictogramCategoryCrossRef>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpPictogramUId = _cursor.isNull(_cursorIndexOfPictogramUId) ? null : _cursor.getString(_cursorIndexOfPictogramUId);
        final String _tmpCategoryUId = _cursor.isNull(_cursorIndexOfCategoryUId) ? null : _cursor.getString(_cursorIndexOfCategoryUId);
        _result.add(new PictogramCategoryCrossRef(_tmpPictogramUId, _tmpCategoryUId));
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor is always closed and the pooled statement
      // released.
      _cursor.close();
      _statement.release();
    }
  }
}
