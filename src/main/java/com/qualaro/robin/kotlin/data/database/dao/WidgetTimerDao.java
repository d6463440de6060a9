/*
 * Room data-access contract for the widget_timer table: rows are written with replace-on-conflict,
 * read back either as an observable LiveData of every row or as a one-off lookup by position, and
 * the whole table can be wiped and refilled in one transaction. Timing updates pick rows by
 * position, not by id.
 */
package com.qualaro.robin.kotlin.data.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.qualaro.robin.kotlin.data.database.widget.WidgetTimer;

import java.util.List;

@Dao
public interface WidgetTimerDao {
   @Insert(onConflict = OnConflictStrategy.REPLACE)
   void insert(WidgetTimer widget);

   @Query("SELECT * from widget_timer")
   LiveData<List<WidgetTimer>> observeAll();


   /**
    * Returns a list because the shown code puts no uniqueness rule on position; an unmatched index
    * yields an empty list.
    */
   @Query("SELECT * from widget_timer WHERE position= :index")
   List<WidgetTimer> getByPosition(int index);


   @Insert(onConflict = OnConflictStrategy.REPLACE)
   void insertAll(List<WidgetTimer> list);

   @Query("DELETE FROM widget_timer")
   void deleteAll();


   /**
    * Delete and insert share one transaction, so an exception while inserting rolls the delete
    * back too and the old rows stay.
    */
   @Transaction
   default void replaceAll(List<WidgetTimer> widgetList) {
      deleteAll();
      insertAll(widgetList);
   }


   /**
    * A null isVisible is stored as NULL, not as false.
    */
   @Query("UPDATE widget_timer SET is_widget_visible=:isVisible, widget_start_time =:starttime,widget_end_time =:endtime WHERE position = :positionIndex")
   void updateTiming(Boolean isVisible, String starttime, String endtime, int positionIndex);

}
