// Stand-in for xUtils 2.x DbUtils: stores plain beans in one SQLite file "xutils.db", one table per bean class.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Table = @Table(name), else the simple class name; a column per field (not static, not @Transient) of type String, int,
 * long, double or boolean (or boxed). Key = the @Id field, else "id", autoincremented when saved as 0.
 */
public class DbUtils {

    private static DbUtils instance;

    private final Context context;
    private final SQLiteDatabase db;
    private final Map<Class<?>, TableInfo> tables = new HashMap<>();

    private DbUtils(Context context) {
        this.context = context;
        // The file is "xutils.db" in lower case, while xUtils 2.x DbUtils.create defaults to
        // "xUtils.db"; on a case-sensitive file system those are two different files.
        this.db = context.openOrCreateDatabase("xutils.db", Context.MODE_PRIVATE, null);
    }

    public static synchronized DbUtils create(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            if (instance != null) {
                instance.db.close();
            }
            instance = new DbUtils(app);
        }
        return instance;
    }

    /**
     * Writes the new row id back into the key field, which xUtils 2.x does only in saveBindingId,
     * not in save.
     */
    public synchronized void save(Object entity) {
        TableInfo table = table(entity.getClass());
        ContentValues values = values(table, entity);
        Object key = get(table.key, entity);
        if (key == null || ((Number) key).longValue() == 0) {
            values.remove(table.keyColumn);
        }
        // A failed insert throws the unchecked android.database.SQLException here, while the
        // methods of xUtils 2.x DbUtils declare and throw its checked DbException.
        long rowId = db.insertOrThrow(table.name, null, values);
        Class<?> type = table.key.getType();
        set(table.key, entity, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
    }

    public synchronized void saveAll(List<?> entities) {
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                save(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Every stored bean of the class, oldest first; empty when none. */
    public synchronized <T> List<T> findAll(Class<T> entityType) {
        return query(entityType, null, null);
    }

    public synchronized <T> List<T> findAll(Class<T> entityType, String column, Object value) {
        return query(entityType, quote(column) + " = ?", new String[]{String.valueOf(value)});
    }

    public synchronized void update(Object entity) {
        TableInfo table = table(entity.getClass());
        db.update(table.name, values(table, entity), quote(table.keyColumn) + " = ?", keyArg(table, entity));
    }

    public synchronized void delete(Object entity) {
        TableInfo table = table(entity.getClass());
        db.delete(table.name, quote(table.keyColumn) + " = ?", keyArg(table, entity));
    }

    public synchronized void deleteAll(Class<?> entityType) {
        db.delete(table(entityType).name, null, null);
    }

    private <T> List<T> query(Class<T> type, String selection, String[] args) {
        TableInfo table = table(type);
        List<T> result = new ArrayList<>();
        Cursor cursor = db.query(table.name, null, selection, args, null, null, quote(table.keyColumn));
        try {
            while (cursor.moveToNext()) {
                T entity = newInstance(type);
                for (Map.Entry<String, Field> column : table.columns.entrySet()) {
                    Field field = column.getValue();
                    Object value = read(cursor, cursor.getColumnIndex(column.getKey()), field.getType());
                    if (value != null || !field.getType().isPrimitive()) {
                        set(field, entity, value);
                    }
                }
                result.add(entity);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private TableInfo table(Class<?> type) {
        TableInfo table = tables.get(type);
        if (table == null) {
            table = new TableInfo(type);
            List<String> defs = new ArrayList<>();
            for (Map.Entry<String, Field> column : table.columns.entrySet()) {
                Class<?> t = column.getValue().getType();
                defs.add(quote(column.getKey()) + (column.getValue() == table.key ? " INTEGER PRIMARY KEY AUTOINCREMENT"
                        : t == String.class ? " TEXT" : t == double.class || t == Double.class ? " REAL" : " INTEGER"));
            }
            db.execSQL("CREATE TABLE IF NOT EXISTS " + quote(table.name) + " (" + TextUtils.join(", ", defs) + ")");
            tables.put(type, table);
        }
        return table;
    }

    private static String[] keyArg(TableInfo table, Object entity) {
        return new String[]{String.valueOf(get(table.key, entity))};
    }

    private static ContentValues values(TableInfo table, Object entity) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> column : table.columns.entrySet()) {
            String name = column.getKey();
            Object value = get(column.getValue(), entity);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Double) {
                values.put(name, (Double) value);
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).longValue());
            } else {
                values.put(name, (String) value);
            }
        }
        return values;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) {
            return null;
        } else if (type == String.class) {
            return cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        return cursor.getInt(index) != 0;
    }

    private static String quote(String identifier) {
        return "\"" + identifier + "\"";
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object entity, Object value) {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class TableInfo {
        final String name;
        final Map<String, Field> columns = new LinkedHashMap<>();
        Field key;
        String keyColumn;

        TableInfo(Class<?> type) {
            Table table = type.getAnnotation(Table.class);
            name = table != null && table.name().length() > 0 ? table.name() : type.getSimpleName();
            for (Field field : type.getDeclaredFields()) {
                Class<?> t = field.getType();
                if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Transient.class)
                        || !(t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class)) {
                    continue;
                }
                field.setAccessible(true);
                Id id = field.getAnnotation(Id.class);
                String column = id != null && id.column().length() > 0 ? id.column() : field.getName();
                if (id != null || key == null && column.equals("id")) {
                    key = field;
                    keyColumn = column;
                }
                columns.put(column, field);
            }
        }
    }
}
