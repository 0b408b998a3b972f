/*
 * Serves CPT tables by network type, loading each from the rlp_peakhold SQLite table on its first
 * request and caching it in memory so later requests return the same object. writeCPTEntry
 * persists one entry per call inside its own transaction. The interpolation order is applied when
 * a table is loaded, so setInterpolationOrder affects only tables fetched after the call.
 */
package com.eldalia.smartstreaming.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

public class RLPDatabaseStorage implements RLPStorage
{
   private ABMADatabase mDatabase;
   /**
    * Cache keyed by network type; nothing here removes a table once it is put.
    */
   private SparseArray<CPTTable> mTables; 
   private int mInterpolationOrder;
   
   RLPDatabaseStorage(ABMADatabase database, int interpolationOrder)
   {
      mDatabase = database;
      mInterpolationOrder = interpolationOrder;
      mTables = new SparseArray<>();
   }
   
   @Override
   public CPTTable getCPTTable(int networkType)
   {
      CPTTable table = mTables.get(networkType);
      if (table == null)
      {
         table = fetchTableFromDb(networkType);
         // fetchTableFromDb always returns a table, even when no rows match, so the database is
         // queried at most once per network type.
         mTables.put(networkType, table);
      }
      return table;
   }

   @Override
   public void writeCPTEntry(int networkType, int cqmType, CPTEntry entry)
   {
      SQLiteDatabase db = mDatabase.getDatabase();
      try
      {
         db.beginTransaction();
         final ContentValues values = new ContentValues();
         values.put("networktypeid", networkType);
         values.put("cqm_type_id", cqmType);
         values.put("signal_level", entry.mSignalLevel);
         values.put("countdata", entry.mCountData);
         values.put("filtercounts", entry.mFilterCounts);
         values.put("lastactive", entry.mLastUpdated);
         values.put("linkpeak", entry.mPeakThroughput);
         values.put("is_measured", entry.mIsMeasured);
         // replace inserts the row, or swaps out an existing row that conflicts with it on a
         // unique constraint; it returns -1 on error.
         long rowId = db.replace("rlp_peakhold", null, values);
         if (rowId == -1)
         {
            // Throwing skips setTransactionSuccessful, so the finally block rolls the write back;
            // the error is only logged and the caller gets no signal.
            throw new Exception("Failed to create/update row in RLP_PEAKHOLD table");
         }
         db.setTransactionSuccessful();
      }
      catch (Exception e)
      {
         ABMALogger.w(RLPDatabaseStorage.class.getSimpleName(), "Critical error occurred", e);
      }
      finally
      {
         db.endTransaction();
      }
   }

   @Override
   public void setInterpolationOrder(int interpolationOrder)
   {
      mInterpolationOrder = interpolationOrder;
   }
   
   private CPTTable fetchTableFromDb(int networkType)
   {
      // The table is built with the interpolation order in effect at load time.
      CPTTable table = new CPTTable(networkType, mInterpolationOrder);
      SQLiteDatabase db = mDatabase.getDatabase();
      // grab the data we want
      final Cursor c = db.query("rlp_peakhold", 
            null, // cols
            "networktypeid=?", // where
            new String[] { String.valueOf(networkType) }, // where args
            null, // group by
            null, // having
            "cqm_type_id ASC, signal_level DESC", // order by
            null); // limit 
      // Rows arrive grouped by CQM type, highest signal level first within each group, and each
      // entry is interpolated around its own level before the next row is read.
      while (c.moveToNext())
      {
         CPTEntry entry = new CPTEntry();
         entry.mSignalLevel = c.getInt(c.getColumnIndex("signal_level"));
         entry.mPeakThroughput = c.getInt(c.getColumnIndex("linkpeak"));
         // Booleans written by writeCPTEntry are stored as 1 or 0, so only 1 reads back as
         // measured.
         entry.mIsMeasured = c.getInt(c.getColumnIndex("is_measured")) == 1;
         entry.mLastUpdated = c.getLong(c.getColumnIndex("lastactive"));
         entry.mFilterCounts = c.getInt(c.getColumnIndex("filtercounts"));
         entry.mCountData = c.getInt(c.getColumnIndex("countdata"));
         final int cqmType = c.getInt(c.getColumnIndex("cqm_type_id"));
         table.addEntry(entry, cqmType);
         
         // interpolate as we go
         table.interpolate(entry.mSignalLevel, cqmType, mInterpolationOrder);
      }
      c.close();
      
      return table;
   }
}
