/*
 * Joins a table name and a column map into SQLite create and drop statements.
 */
package com.dorravia.control.database;

import java.util.Map;

/**
 * Builds the table statements of the DAOs.
 */
public class SqlHelper {
	
	/**
	 * "CREATE TABLE IF NOT EXISTS name (column type, ...)".
	 */
	public static String formCreateTableSqlString(String tableName, Map<String, String> columnNameAndType) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName + " (");
		// Columns appear in the map's iteration order.
		for (Map.Entry<String, String> column : columnNameAndType.entrySet()) {
			sql.append(column.getKey()).append(' ').append(column.getValue()).append(", ");
		}
		// Cuts the trailing ", " after the last column. For example, {name: TEXT} gives "(name
		// TEXT, ", which becomes "(name TEXT)".
		sql.setLength(sql.length() - 2);
		return sql.append(')').toString();
	}
	
	public static String formDeleteTableSqlString(String tableName) {
		return "DROP TABLE IF EXISTS " + tableName;
	}
}
