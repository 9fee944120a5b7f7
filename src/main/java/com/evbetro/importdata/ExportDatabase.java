/*
 * Keeps one static JDBC connection opened by contectDatabase and batch-inserts record maps through
 * it into two columns of a named table. Insert calls made before a successful connect return -1.
 */
package com.evbetro.importdata;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * 把导出数据写入数据库表的两列
 */
public class ExportDatabase {

	private static Connection connection;

	/**
	 * 连接数据库（如 jdbc:mysql://localhost:3306/test），成功返回true；之后的插入使用这个连接
	 */
	public static boolean contectDatabase(String url, String user, String password) {
		try {
			// The previous connection is closed first; if closing it or opening the new one fails,
			// the field is reset to null.
			if (connection != null) {
				connection.close();
			}
			connection = DriverManager.getConnection(url, user, password);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			connection = null;
			return false;
		}
	}

	/**
	 * 插入到table的field1、field2两列。记录中有field1、field2两个键时取它们的值为一行，
	 * 否则记录中的每个键值对为一行（键入field1，值入field2）。成功返回0，失败返回-1
	 */
	public static int insertToDatabase(String table, String field1, String field2, List<Map> dataList) {
		if (connection == null) {
			return -1;
		}
		String sql = "INSERT INTO " + table + " (" + field1 + ", " + field2 + ") VALUES (?, ?)";
		try (PreparedStatement ps = connection.prepareStatement(sql)) {
			for (Map record : dataList) {
				// Example with field1 k and field2 v: {k:x, v:y, n:z} gives one row (x, y) and n
				// is ignored; {a:1, b:2} gives rows (a, 1) and (b, 2).
				if (record.containsKey(field1) && record.containsKey(field2)) {
					addRow(ps, record.get(field1), record.get(field2));
				} else {
					for (Object key : record.keySet()) {
						addRow(ps, key, record.get(key));
					}
				}
			}
			// All rows go in one batch; any SQLException, during binding or execution, yields -1.
			ps.executeBatch();
			return 0;
		} catch (SQLException e) {
			e.printStackTrace();
			return -1;
		}
	}

	private static void addRow(PreparedStatement ps, Object v1, Object v2) throws SQLException {
		// A null value stays SQL NULL; anything else is stored by its toString.
		ps.setString(1, v1 == null ? null : v1.toString());
		ps.setString(2, v2 == null ? null : v2.toString());
		ps.addBatch();
	}
}
