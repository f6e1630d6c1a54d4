package cn.jpush.android.actions;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import cn.jpush.android.util.Logger;

public final class TaskHelper extends SQLiteOpenHelper {
  private static TaskHelper instance;

  private static final String[] strings;

  public static final String[] allColumns;
  public static final String[] queryColumns;

  // Strings are stored XOR-encoded and decoded when the class is loaded.
  static {
      strings = new String[]{
          decode(""), decode(""), decode(""), decode(""), decode(""),
          decode(""), decode(""), decode(""), decode(""), decode(""),
          decode(""), decode(""), decode("")
      };
      allColumns = new String[]{decode(""), strings[6], decode(""), decode(""), decode(""), decode("")};
      queryColumns = new String[]{decode(""), strings[6], strings[7], strings[9]};
  }

  private TaskHelper(Context context) {
    super(context, strings[0], null, 3);
  }

  public static String take(Context context, String packageName) {
      TaskHelper taskHelper = getInstance(context);
      SQLiteDatabase db = taskHelper.getWritableDatabase();
      String taskEntity = "";
      Cursor cursor = null;
      try {
          cursor = db.query(strings[10], queryColumns,
                        null, null, null,
                        null, null);

          String pkgName = "";
          String notificationId = "";
          String msg = "";
          boolean found = false;
          if (cursor != null && cursor.getCount() >= 0) {
              try {
                  while (cursor.moveToNext()) {
                      pkgName = cursor.getString(cursor.getColumnIndex(strings[7]));
                      taskEntity = cursor.getString(cursor.getColumnIndex(strings[6]));
                      notificationId = cursor.getString(cursor.getColumnIndex(strings[9]));
                      msg = cursor.getString(cursor.getColumnIndex(strings[5]));
                      if (packageName.endsWith(pkgName)) {
                          found = true;
                          break;
                      }
                  }
              } catch (Exception e) {
                  return "";
              }
          }
          if (!found) {
              // no matching row: continue with empty values
              pkgName = "";
              taskEntity = "";
              notificationId = "";
              msg = "";
          }
          db.delete(strings[10], strings[8], new String[]{pkgName});
          taskEntity = taskEntity + "" + notificationId + "" + msg;
      } catch (Exception e) {
          // a failed query or delete returns the value read so far
      } finally {
          if (cursor != null) cursor.close();
      }

      return taskEntity;
  }

  public static void save(Context context, BaseMessage taskEntity, String packageName, String notificationId) {
    String appid = (taskEntity).appId;
    String title = (taskEntity).title;
    SQLiteDatabase db = getInstance(context).getWritableDatabase();
    Cursor cursor = null;
    try {
      cursor = db.query(strings[10], 
        queryColumns, 
        strings[8], 
        new String[]{packageName}, null, null, null);
      if (cursor != null && cursor.getCount() > 0) {
          cursor.moveToFirst();
          ContentValues values = new ContentValues();
          values.put(strings[6], appid);
          values.put(strings[9], notificationId);
          values.put(strings[5], title);
          db.update(strings[10], values, strings[8], new String[]{packageName});
      }else{
          ContentValues values = new ContentValues();
          values.put(strings[6], appid);
          values.put(strings[7], packageName);
          values.put(strings[9], notificationId);
          values.put(strings[5], title);
          db.insert(strings[10], null, values);
      }
    } catch (Exception e) {
      // the entry is simply not stored
    } finally{
      if (cursor != null) cursor.close();
    }
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    Logger.debug();
    db.execSQL(strings[11]);
    db.execSQL(strings[12]);
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    new StringBuilder(strings[4]).append(oldVersion).append(strings[3]).append(newVersion).toString();
    Logger.debug();
    db.execSQL(strings[1]);
    db.execSQL(strings[2]);

    onCreate(db);
  }

  private static TaskHelper getInstance(Context context) {
    if (instance == null)
      instance = new TaskHelper(context);
    return instance;
  }

  private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      int i = 0;
      // the first character is always decoded, even for a one-character string
      do {
          int key;
          switch (i % 5) {
              case 0:
                  key = 92;
                  break;
              case 1:
                  key = 127;
                  break;
              case 2:
                  key = 92;
                  break;
              case 3:
                  key = 38;
                  break;
              default:
                  key = 101;
                  break;
          }
          chars[i] = (char) (key ^ chars[i]);
          i++;
      } while (i < chars.length);
      return new String(chars).intern();
  }
}
