/*
 * Stand-in for ConnectionService of the connection service plug-in that the publish-module job
 * imports; that plug-in cannot be had (see README, Stand-ins). It opens a JDBC connection to the
 * development database through the PostgreSQL driver.
 */
package com.yonyou.uap.studio.connection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.postgresql.Driver;

import com.yonyou.uap.studio.connection.exception.ConnectionException;

/**
 * Connections to the development database. The JDBC URL, user and password come from the system
 * properties mde.db.url, mde.db.user and mde.db.password, else from the environment variables
 * MDE_DB_URL, MDE_DB_USER and MDE_DB_PASSWORD, else jdbc:postgresql://localhost:5432/mde with user
 * and password mde.
 */
public class ConnectionService {

	private static String setting(String property, String variable, String defaultValue) {
		String value = System.getProperty(property);
		if (value == null) {
			value = System.getenv(variable);
		}
		return value == null ? defaultValue : value;
	}

	public static Connection getConnection() throws ConnectionException {
		String url = setting("mde.db.url", "MDE_DB_URL", "jdbc:postgresql://localhost:5432/mde");
		Properties info = new Properties();
		info.setProperty("user", setting("mde.db.user", "MDE_DB_USER", "mde"));
		info.setProperty("password", setting("mde.db.password", "MDE_DB_PASSWORD", "mde"));
		try {
			Connection connection = new Driver().connect(url, info);
			if (connection == null) {
				throw new SQLException("Not a PostgreSQL JDBC URL: " + url);
			}
			return connection;
		} catch (SQLException e) {
			throw new ConnectionException("Cannot connect to " + url + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Closes whichever of them is not null, the result set first; failures are ignored.
	 */
	public static void closeQuietly(Connection connection, Statement statement, ResultSet resultSet) {
		close(resultSet);
		close(statement);
		close(connection);
	}

	private static void close(AutoCloseable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				// quietly
			}
		}
	}
}
