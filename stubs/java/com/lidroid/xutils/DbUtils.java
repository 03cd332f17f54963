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

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Table = @Table(name), else the class's simple name. Columns = the bean's own and inherited fields
 * (not static, not transient, not @Transient) of type String, int/Integer, long/Long, double/Double,
 * float/Float or boolean/Boolean, named as the fields. Key = the @Id field (column @Id.column, else its
 * name), else a field "id" of type int/Integer/long/Long; an integer key is INTEGER PRIMARY KEY
 * AUTOINCREMENT and, when it is 0 or null on save, the new id is written back into the bean. A class
 * with neither is kept in a table with only SQLite's implicit rowid.
 */
public class DbUtils {

    private static final String DB_NAME = "xutils.db";
    private static DbUtils instance;

    private final Context context;
    private final SQLiteDatabase db;
    private final Map<Class<?>, TableInfo> tables = new HashMap<>();

    private DbUtils(Context context) {
        this.context = context;
        this.db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    /** The database of the application that context belongs to. */
    public static synchronized DbUtils create(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app || !instance.db.isOpen()) {
            if (instance != null && instance.db.isOpen()) {
                instance.db.close();
            }
            instance = new DbUtils(app);
        }
        return instance;
    }

    public synchronized void save(Object entity) {
        TableInfo table = table(entity.getClass());
        ContentValues values = values(table, entity);
        Object key = table.key == null ? null : get(table.key, entity);
        boolean generate = table.autoKey && (key == null || ((Number) key).longValue() == 0);
        if (table.key != null && !generate) {
            put(values, table.keyColumn, key);
        }
        long rowId = db.insertOrThrow(table.name, null, values);
        if (generate) {
            Class<?> type = table.key.getType();
            set(table.key, entity, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
        }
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
        return query(table(entityType), null, null);
    }

    /** The stored beans whose column equals value (a null value matches NULL). */
    public synchronized <T> List<T> findAll(Class<T> entityType, String column, Object value) {
        TableInfo table = table(entityType);
        if (!table.columnNames.contains(column)) {
            throw new IllegalArgumentException("no column " + column + " in " + table.name);
        }
        if (value == null) {
            return query(table, quote(column) + " IS NULL", null);
        }
        return query(table, quote(column) + " = ?", new String[]{arg(value)});
    }

    /** Writes every column of the bean into the row with the bean's key. */
    public synchronized void update(Object entity) {
        TableInfo table = table(entity.getClass());
        if (table.key == null) {
            throw new IllegalArgumentException(table.name + " has no key column to update by");
        }
        Object key = get(table.key, entity);
        db.update(table.name, values(table, entity), quote(table.keyColumn) + " = ?", new String[]{arg(key)});
    }

    /** Deletes the row with the bean's key; for a table without key, every row equal to the bean. */
    public synchronized void delete(Object entity) {
        TableInfo table = table(entity.getClass());
        if (table.key != null) {
            db.delete(table.name, quote(table.keyColumn) + " = ?", new String[]{arg(get(table.key, entity))});
            return;
        }
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        for (Field field : table.columns) {
            Object value = get(field, entity);
            if (where.length() > 0) {
                where.append(" AND ");
            }
            if (value == null) {
                where.append(quote(field.getName())).append(" IS NULL");
            } else {
                where.append(quote(field.getName())).append(" = ?");
                args.add(arg(value));
            }
        }
        db.delete(table.name, where.toString(), args.toArray(new String[0]));
    }

    public synchronized void deleteAll(Class<?> entityType) {
        db.delete(table(entityType).name, null, null);
    }

    private <T> List<T> query(TableInfo table, String selection, String[] args) {
        List<T> result = new ArrayList<>();
        String order = table.key != null ? quote(table.keyColumn) : "rowid";
        Cursor cursor = db.query(table.name, null, selection, args, null, null, order);
        try {
            while (cursor.moveToNext()) {
                @SuppressWarnings("unchecked")
                T entity = (T) newInstance(table.type);
                if (table.key != null) {
                    read(cursor, cursor.getColumnIndex(table.keyColumn), table.key, entity);
                }
                for (Field field : table.columns) {
                    read(cursor, cursor.getColumnIndex(field.getName()), field, entity);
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
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
            List<String> defs = new ArrayList<>();
            if (table.key != null) {
                defs.add(quote(table.keyColumn) + (table.autoKey ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY"));
            }
            for (Field field : table.columns) {
                defs.add(quote(field.getName()) + " " + sqlType(field.getType()));
            }
            sql.append(TextUtils.join(", ", defs)).append(")");
            db.execSQL(sql.toString());
            tables.put(type, table);
        }
        return table;
    }

    private static ContentValues values(TableInfo table, Object entity) {
        ContentValues values = new ContentValues();
        for (Field field : table.columns) {
            put(values, field.getName(), get(field, entity));
        }
        return values;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else {
            values.put(column, value.toString());
        }
    }

    private static void read(Cursor cursor, int index, Field field, Object entity) {
        if (index < 0) {
            return;
        }
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                set(field, entity, null);
            }
            return;
        }
        Object value;
        if (type == String.class) {
            value = cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            value = cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            value = cursor.getLong(index);
        } else if (type == double.class || type == Double.class) {
            value = cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            value = cursor.getFloat(index);
        } else {
            value = cursor.getInt(index) != 0;
        }
        set(field, entity, value);
    }

    private static String arg(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return String.valueOf(value);
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    private static boolean storable(Class<?> type) {
        return type == String.class || type == int.class || type == Integer.class || type == long.class
                || type == Long.class || type == double.class || type == Double.class || type == float.class
                || type == Float.class || type == boolean.class || type == Boolean.class;
    }

    private static boolean integral(Class<?> type) {
        return type == int.class || type == Integer.class || type == long.class || type == Long.class;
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

    private static Object newInstance(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }

    private static final class TableInfo {
        final Class<?> type;
        final String name;
        final List<Field> columns = new ArrayList<>();
        final Set<String> columnNames = new HashSet<>();
        Field key;
        String keyColumn;
        boolean autoKey;

        TableInfo(Class<?> type) {
            this.type = type;
            Table table = type.getAnnotation(Table.class);
            name = table != null && table.name().length() > 0 ? table.name() : type.getSimpleName();
            Field idField = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || field.isAnnotationPresent(Transient.class) || !storable(field.getType())
                            || columnNames.contains(field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    Id id = field.getAnnotation(Id.class);
                    if (id != null && key == null) {
                        key = field;
                        keyColumn = id.column().length() > 0 ? id.column() : field.getName();
                    } else {
                        if ("id".equals(field.getName()) && integral(field.getType())) {
                            idField = field;
                        }
                        columns.add(field);
                    }
                    columnNames.add(field.getName());
                }
            }
            if (key == null && idField != null) {
                key = idField;
                keyColumn = "id";
                columns.remove(idField);
            }
            if (key != null) {
                columnNames.add(keyColumn);
                autoKey = integral(key.getType());
            }
        }
    }
}
