/*
 * Keeps one static JDBC connection to MySQL for the whole process. The static init stores the URL
 * and credentials, loads the driver and opens the connection, so it must run before any query; the
 * instance init() repeats it with the stored values. The update helpers reconnect if needed, bind
 * or run the SQL and return the last generated key, while selectQuery makes a statement per query
 * that closes together with its result set. SQL errors are printed and become null or -1 results
 * rather than exceptions.
 */
package database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DB {
	static String DBDriver = "com.mysql.cj.jdbc.Driver";
	/**
	 * Shared by every DB instance and every resource, since the field is static.
	 */
	private static Connection conn = null;
	/**
	 * Statement used by executeQuery and closeStmt, replaced each time connect opens a new
	 * connection.
	 */
	private static Statement stmt = null;
	private static String DBUrl = "";
	private static String user = "";
	private static String passwd = "";

	/**
	 * Re-runs init with the values stored by the last static init call, so the start-up call with
	 * real settings must come first or the URL is still empty.
	 */
	public void init() {
		init(DBUrl, user, passwd);
	}

	public static void init(String dburl, String userName, String password) {
		// 先加载驱动
		try {
			DBUrl = dburl;
			user = userName;
			passwd = password;
			Class.forName(DBDriver);
		} catch (ClassNotFoundException e) {
			System.err.println("" + e.getMessage());
		}
		// 创建数据库的连接
		try {
			// A failed driver load is only printed, so the connect attempt still runs.
			connect();
		} catch (SQLException ex) {
			System.err.println("" + ex.getMessage());
		}
	}

	// 已有的连接仍然可用时继续使用，否则重新连接
	private static synchronized void connect() throws SQLException {
		// isValid(0) waits with no timeout, and a closed or broken connection is replaced, with a
		// fresh shared stmt made from it.
		if (conn == null || !conn.isValid(0)) {
			conn = DriverManager.getConnection(DBUrl, user, passwd);
			stmt = conn.createStatement();
		}
	}

	public String getDataPath(String appRoot) {
		// Appends appRoot to the stored static URL and keeps the result, so later connects use the
		// longer URL.
		DBUrl = new String(DBUrl + appRoot);
		return DBUrl;

	}

	public ResultSet executeQuery(String sql) {
		ResultSet rs = null;
		try {
			// Runs on the shared statement and does not call connect, so the connection must
			// already be open.
			rs = stmt.executeQuery(sql);
		} catch (SQLException ex) {
			System.err.println("" + ex.getMessage());
		}
		return rs;
	}

	public static ResultSet selectQuery(String sql) {
		ResultSet rs = null;
		try {
			// Does not call connect, so it relies on the connection opened earlier, and it returns
			// null when creating or running the statement fails.
			Statement stmt = conn.createStatement();
			// 结果集关闭时一并关闭语句
			stmt.closeOnCompletion();
			rs = stmt.executeQuery(sql);
		} catch (SQLException ex) {
			ex.printStackTrace();
			System.err.println("" + ex.getMessage());
		}
		return rs;
	}

	public static int executeUpdate(String sql) {
		ResultSet rs = null;
		int id = -1;
		try {
			connect();
			Statement stmt = conn.createStatement();

			// Asks for generated keys; for SQL that creates none the loop below never runs and -1
			// is returned.
			stmt.executeUpdate(sql, java.sql.Statement.RETURN_GENERATED_KEYS);
			// 调用Statement对象的getGeneratedKeys()方法获取Resultset对象
			// 再从Resultset对象中获取新生成的主键值
			rs = stmt.getGeneratedKeys();
			// If several keys come back, the last one is kept.
			while (rs.next()) {
				id = rs.getInt(1);
			}
			stmt.close();
		} catch (SQLException ex) {
			System.err.println("" + ex.getMessage());
		}
		return id;
	}

	public static int executeUpdate(String sql, Object... params) {
		ResultSet rs = null;
		int id = -1;
		try {
			connect();
			PreparedStatement pstmt = conn.prepareStatement(sql, java.sql.Statement.RETURN_GENERATED_KEYS);
			// 参数绑定，不把请求内容直接拼进SQL
			for (int i = 0; i < params.length; i++) {
				// JDBC parameters are 1-based, so params[0] binds to the first ?.
				pstmt.setObject(i + 1, params[i]);
			}
			pstmt.executeUpdate();
			rs = pstmt.getGeneratedKeys();
			while (rs.next()) {
				id = rs.getInt(1);
			}
			pstmt.close();
		} catch (SQLException ex) {
			System.err.println("" + ex.getMessage());
		}
		return id;
	}

	public void closeStmt() {
		try {
			stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void closeConn() {
		try {
			conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static void close(ResultSet rs) {
		try {
			// Closes the statement behind rs, which also closes rs; any failure, including a null
			// rs, is ignored.
			rs.getStatement().close();
		} catch (Exception ex) {

		}
	}

}
