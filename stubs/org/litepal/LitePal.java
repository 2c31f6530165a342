/*
 * Stand-in for LitePal (not served by the registries): the few members the app calls, on
 * android.database.sqlite.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {
	private static Context context;
	private static SQLiteDatabase db;
	private static final Set<Class<?>> tables = new HashSet<Class<?>>();

	// gives the context; a new call starts over on a freshly opened database
	public static synchronized void initialize(Context ctx) {
		if (db != null) {
			db.close();
		}
		db = null;
		tables.clear();
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	// the database, with the table of the model class made on first use
	public static synchronized SQLiteDatabase getDatabase(Class<?> model) {
		if (db == null) {
			db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
		}
		if (tables.add(model)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(model)
					+ " (id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : columns(model)) {
				sql.append(", ").append(f.getName()).append(f.getType() == String.class ? " TEXT" : " INTEGER");
			}
			db.execSQL(sql.append(")").toString());
		}
		return db;
	}

	public static String tableName(Class<?> model) {
		return model.getSimpleName().toLowerCase();
	}

	// the stored fields of a model: non-static, non-transient, "id" apart
	public static List<Field> columns(Class<?> model) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = model; c != null && c != Object.class && !c.getName().startsWith("org.litepal."); c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.getName().equalsIgnoreCase("id")) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}
}
