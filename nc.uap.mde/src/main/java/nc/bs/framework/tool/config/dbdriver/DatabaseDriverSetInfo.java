/*
 * Holds an array of database driver entries through a plain getter and setter.
 */
package nc.bs.framework.tool.config.dbdriver;

public class DatabaseDriverSetInfo {
	private DatabaseDriverInfo[] database;

	public DatabaseDriverInfo[] getDatabase() {
		return database;
	}

	public void setDatabase(DatabaseDriverInfo[] database) {
		this.database = database;
	}
}
