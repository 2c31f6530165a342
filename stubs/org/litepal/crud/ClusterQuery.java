/*
 * Stand-in for LitePal's ClusterQuery (not served by the registries): the
 * select/where/order/limit/offset/find chain, with the where arguments bound as parameters.
 */
package org.litepal.crud;

import android.database.Cursor;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This stub keeps only the select, where, order, limit, offset and find(Class) chain, while
 * LitePal's own ClusterQuery also offers count, sum, average, max and min on the same chain.
 */
public class ClusterQuery {
	String[] columns;
	private String whereClause;
	private String[] whereArgs;
	private String orderBy;
	private int limit = -1;
	private int offset = 0;

	// conditions: SQL with "?", then its arguments
	public ClusterQuery where(String... conditions) {
		whereClause = conditions[0];
		whereArgs = new String[conditions.length - 1];
		System.arraycopy(conditions, 1, whereArgs, 0, whereArgs.length);
		return this;
	}

	public ClusterQuery order(String column) {
		orderBy = column;
		return this;
	}

	public ClusterQuery limit(int value) {
		limit = value;
		return this;
	}

	public ClusterQuery offset(int value) {
		offset = value;
		return this;
	}

	public <T> List<T> find(Class<T> modelClass) {
		StringBuilder sql = new StringBuilder("SELECT ");
		if (columns == null || columns.length == 0) {
			sql.append("*");
		} else {
			sql.append("id");
			for (String col : columns) {
				if (!col.equalsIgnoreCase("id")) {
					sql.append(", ").append(col);
				}
			}
		}
		sql.append(" FROM ").append(LitePal.tableName(modelClass));
		if (whereClause != null) {
			sql.append(" WHERE ").append(whereClause);
		}
		if (orderBy != null) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		sql.append(" LIMIT ? OFFSET ?");
		List<String> args = new ArrayList<String>();
		if (whereArgs != null) {
			args.addAll(Arrays.asList(whereArgs));
		}
		args.add(String.valueOf(limit));
		args.add(String.valueOf(offset));
		List<T> list = new ArrayList<T>();
		Cursor c = LitePal.getDatabase(modelClass).rawQuery(sql.toString(), args.toArray(new String[0]));
		try {
			while (c.moveToNext()) {
				list.add(DataSupport.fromCursor(modelClass, c));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}
}
