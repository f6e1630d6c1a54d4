/*
 * Keeps one pending notification entry per package in a SQLite database and hands it back once.
 * save inserts or updates appId, notificationId and title keyed by package name. take finds the
 * first row whose package name ends the given name, deletes by that name and returns the three
 * values joined by commas. Both go through one lazily created helper instance, and any schema
 * version change drops and recreates the table. All SQL text and column names sit XOR-encoded in a
 * static array that is decoded when the class loads.
 */
package cn.jpush.android.actions;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import cn.jpush.android.util.Logger;

public final class TaskHelper extends SQLiteOpenHelper {
  private static TaskHelper instance;

  /**
   * Entries are looked up only by position (table name, selection, column names, SQL statements),
   * so reordering this array breaks every index used below.
   */
  private static final String[] strings;

  public static final String[] allColumns;
  /**
   * Projection shared by take and save; take reads each of these columns by name, so dropping one
   * makes getColumnIndex return -1 and the read land in the catch that returns an empty string.
   */
  public static final String[] queryColumns;

  // Strings are stored XOR-encoded and decoded when the class is loaded.
  static {
      // Must be assigned before allColumns and queryColumns, which index into it.
      strings = new String[]{
          decode("6\017)U\015r\033>"), decode("\030-\023vE\0251\030c=|6\032\006 \0046\017r6|\013=U\016\003\017=E\016=\0309"), decode("\030-\023vE\010>\036j |6\032\006 \0046\017r6|\013=U\016"), decode("|\0133\006"), decode("\011\017;T\0048\0262AE8\036(G\007=\0149\006\003.\0201\006\0239\015/O\0122_"), // jpush.db | DROP INDEX IF EXISTS task_package | DROP TABLE IF EXISTS task |  to  | Upgrading database from version 
          decode("(\026(J\000"), decode("=\017,o\001"), decode(",\036?M\004;\032\022G\0109"), decode(",\036?M\004;\032\022G\0109Bc"), decode("2\020(O\0035\034=R\0143\021\025B"), // title | appId | packageName | packageName=? | notificationId
          decode("(\036/M"), decode("\037-\031g1\031_\010g'\020:|R\004/\024|\016:5\033|o+\010:\033c7|/\016o(\035-\005\006.\031&|g0\0100\025h&\016:\021c+\010S|G\025,68\0061\031'\010\012E,\036?M\004;\032\022G\0109_\010c=\010S|H\012(\026:O\006=\0135I\013\025\033|r \004+p\006\0215\0130CE\010:\004rI|\0135K\000|+\025k \017+\035k5|;\031`$\0113\010\006&\011-\016c+\010 \010o(\031,\010g(\014V"), decode("\037-\031g1\031_\025h!\031'|R\004/\024\003V\004?\024=A\000|0\022\006\021=\0147\006M,\036?M\004;\032\022G\0109V") // task | CREATE TABLE task (_id INTEGER PRIMARY KEY AUTOINCREMENT, appId TEXT, packageName TEXT, notificationId TEXT, title TEXT, time TIMESTAMP DEFAULT CURRENT_TIMESTAMP) | CREATE INDEX task_package ON task (packageName)
      };
      allColumns = new String[]{decode("\003\0268"), strings[6], decode(",\036?M\004;\032\022G\0109"), decode("2\020(O\0035\034=R\0143\021\025B"), decode("(\026(J\000"), decode("(\0261C")}; // _id | packageName | notificationId | title | time
      queryColumns = new String[]{decode("(\026(J\000"), strings[6], strings[7], strings[9]}; // title
  }

  private TaskHelper(Context context) {
    // Raising this version number runs onUpgrade, which discards every stored entry.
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
          String title = "";
          boolean found = false;
          if (cursor != null && cursor.getCount() >= 0) {
              try {
                  while (cursor.moveToNext()) {
                      pkgName = cursor.getString(cursor.getColumnIndex(strings[7]));
                      taskEntity = cursor.getString(cursor.getColumnIndex(strings[6]));
                      notificationId = cursor.getString(cursor.getColumnIndex(strings[9]));
                      title = cursor.getString(cursor.getColumnIndex(strings[5]));
                      // Suffix match on the caller's name: a stored "app" matches
                      // "com.example.app", and a row with an empty package name matches any input;
                      // the first match in cursor order wins.
                      if (packageName.endsWith(pkgName)) {
                          found = true;
                          break;
                      }
                  }
              } catch (Exception e) {
                  // The finally block still closes the cursor on this early return.
                  return "";
              }
          }
          if (!found) {
              // no matching row: continue with empty values
              pkgName = "";
              taskEntity = "";
              notificationId = "";
              title = "";
          }
          // With no match the selection argument is empty, so only rows with an empty package name
          // are removed, and the result becomes ",,".
          db.delete(strings[10], strings[8], new String[]{pkgName});
          // For appId "a1", notificationId "7" and title "Hi" the result is "a1,7,Hi".
          taskEntity = taskEntity + "," + notificationId + "," + title;
      } catch (Exception e) {
          // a failed query or delete returns the value read so far
      } finally {
          if (cursor != null) cursor.close();
      }

      return taskEntity;
  }

  public static void save(Context context, BaseMessage message, String packageName, String notificationId) {
    String appId = message.appId;
    String title = message.title;
    SQLiteDatabase db = getInstance(context).getWritableDatabase();
    Cursor cursor = null;
    try {
      cursor = db.query(strings[10], 
        queryColumns, 
        strings[8], 
        new String[]{packageName}, null, null, null);
      // An existing row for this package is overwritten in place; packageName is not in the values
      // and the time column is not touched.
      if (cursor != null && cursor.getCount() > 0) {
          cursor.moveToFirst();
          ContentValues values = new ContentValues();
          values.put(strings[6], appId);
          values.put(strings[9], notificationId);
          values.put(strings[5], title);
          db.update(strings[10], values, strings[8], new String[]{packageName});
      }else{
          ContentValues values = new ContentValues();
          values.put(strings[6], appId);
          values.put(strings[7], packageName);
          values.put(strings[9], notificationId);
          values.put(strings[5], title);
          // _id and time are not put here, so the table's defaults fill them.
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
    // The index refers to the table, so it has to be created second.
    db.execSQL(strings[12]);
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    new StringBuilder(strings[4]).append(oldVersion).append(strings[3]).append(newVersion).toString();
    Logger.debug();
    // Index is dropped before its table, then onCreate rebuilds both empty.
    db.execSQL(strings[1]);
    db.execSQL(strings[2]);

    onCreate(db);
  }

  private static TaskHelper getInstance(Context context) {
    // Built with the first caller's context and reused for every later call; later contexts are
    // ignored.
    if (instance == null)
      instance = new TaskHelper(context);
    return instance;
  }

  /**
   * Input must be non-empty: the do-while touches chars[0] before any length check, so an empty
   * string throws ArrayIndexOutOfBoundsException.
   */
  private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      int i = 0;
      // the first character is always decoded, even for a one-character string
      do {
          int key;
          // Key cycles through five values by position; for example index 7 gives 7 % 5 = 2 and
          // uses the case 2 key.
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
          // XOR with the same key undoes itself, so this routine both encodes and decodes.
          chars[i] = (char) (key ^ chars[i]);
          i++;
      } while (i < chars.length);
      // Interning returns the canonical instance of each decoded string.
      return new String(chars).intern();
  }
}
