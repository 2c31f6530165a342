/*
 * Stand-in for LitePal's DataSupport (not served by the registries): save, update and delete by
 * id, and the query chain, on android.database.sqlite. Fields of type int, long, boolean and
 * String are stored; a boolean as 0 or 1. Values are always bound as parameters.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class DataSupport {
	// row id, 0 until saved
	protected long baseObjId;

	public static ClusterQuery select(String... columns) {
		ClusterQuery q = new ClusterQuery();
		q.columns = columns;
		return q;
	}

	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery().where(conditions);
	}

	public static int update(Class<?> modelClass, ContentValues values, long id) {
		return LitePal.getDatabase(modelClass).update(LitePal.tableName(modelClass), values, "id = ?",
				new String[] { String.valueOf(id) });
	}

	public static int delete(Class<?> modelClass, long id) {
		return LitePal.getDatabase(modelClass).delete(LitePal.tableName(modelClass), "id = ?",
				new String[] { String.valueOf(id) });
	}

	// conditions: SQL, then its arguments
	public static int deleteAll(Class<?> modelClass, String... conditions) {
		String[] args = new String[conditions.length - 1];
		System.arraycopy(conditions, 1, args, 0, args.length);
		return LitePal.getDatabase(modelClass).delete(LitePal.tableName(modelClass), conditions[0], args);
	}

	// inserts a new row, or updates the row this object was saved to or loaded from
	public synchronized boolean save() {
		SQLiteDatabase db = LitePal.getDatabase(getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field f : LitePal.columns(getClass())) {
				Object v = f.get(this);
				if (v == null) {
					values.putNull(f.getName());
				} else if (v instanceof Boolean) {
					values.put(f.getName(), (Boolean) v ? 1 : 0);
				} else if (v instanceof Number) {
					values.put(f.getName(), ((Number) v).longValue());
				} else {
					values.put(f.getName(), v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			return false;
		}
		String table = LitePal.tableName(getClass());
		if (baseObjId > 0) {
			return db.update(table, values, "id = ?", new String[] { String.valueOf(baseObjId) }) > 0;
		}
		long id = db.insert(table, null, values);
		if (id > 0) {
			setId(this, id);
		}
		return id > 0;
	}

	// a model from the current row of the cursor; columns not selected keep their defaults
	static <T> T fromCursor(Class<T> modelClass, Cursor c) throws Exception {
		T model = modelClass.getDeclaredConstructor().newInstance();
		for (Field f : LitePal.columns(modelClass)) {
			int i = c.getColumnIndex(f.getName());
			if (i < 0 || c.isNull(i)) {
				continue;
			}
			Class<?> t = f.getType();
			if (t == boolean.class) {
				// "true"/"false" text written through update(ContentValues) reads as a boolean too
				f.setBoolean(model, c.getType(i) == Cursor.FIELD_TYPE_STRING ? "true".equalsIgnoreCase(c.getString(i))
						|| "1".equals(c.getString(i)) : c.getLong(i) != 0);
			} else if (t == int.class) {
				f.setInt(model, c.getInt(i));
			} else if (t == long.class) {
				f.setLong(model, c.getLong(i));
			} else {
				f.set(model, c.getString(i));
			}
		}
		int i = c.getColumnIndex("id");
		if (i >= 0) {
			setId(model, c.getLong(i));
		}
		return model;
	}

	// sets baseObjId and the model's own "id" field, if it has one
	private static void setId(Object model, long id) {
		((DataSupport) model).baseObjId = id;
		for (Class<?> c = model.getClass(); c != DataSupport.class; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField("id");
				f.setAccessible(true);
				if (f.getType() == int.class) {
					f.setInt(model, (int) id);
				} else {
					f.setLong(model, id);
				}
				return;
			} catch (NoSuchFieldException | IllegalAccessException e) {
				// look in the superclass
			}
		}
	}
}
