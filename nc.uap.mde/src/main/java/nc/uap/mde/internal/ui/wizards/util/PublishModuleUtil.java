/*
 * Registers a module in the development database's md_module table unless a row with the same id
 * already exists. The single static method runs a progress runnable in the wizard container. The
 * runnable opens a connection from ConnectionService, counts matching rows, inserts one row when
 * the count is zero, and closes both statements and the connection in a finally block. SQL
 * failures are logged and shown in an error dialog, while connection and runnable failures are
 * only logged.
 */
package nc.uap.mde.internal.ui.wizards.util;

import com.yonyou.uap.studio.connection.ConnectionService;
import com.yonyou.uap.studio.connection.exception.ConnectionException;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import nc.uap.mde.MDEPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardContainer;

/**
 * 将项目所对应的模块发布到开发库
 * 
 */
public class PublishModuleUtil {

	/**
	 * 发布模块到开发库md_module表，已存在则不再发布
	 * 
	 * @param container
	 * @param moduleName
	 */
	public static void doPublishModule( final IWizardContainer container, final String moduleName) {		

		try {
			// fork is false, so the runnable executes in the UI thread, which lets it open
			// MessageDialog directly; the second argument makes it cancelable.
			container.run(false, true, new IRunnableWithProgress() {

				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask("开始发布该模块到开发库md_module表...", 100);
					Connection conn = null;
					try {
						conn = ConnectionService.getConnection();
					} catch (ConnectionException e) {
						MDEPlugin.getDefault().getLog()
								.log(new Status(Status.ERROR, "nc.uap.mde", e.getMessage(), e));
						// A failed connection is logged without any dialog, and no statement has
						// been opened yet at this point.
						return;
					}

					PreparedStatement ps = null, ps2 = null;
					ResultSet rs = null;
					try {
						ps = conn.prepareStatement("select count(1) from md_module where id=?");
						ps.setString(1, moduleName);
						monitor.subTask("查询该模块是否存在...");
						rs = ps.executeQuery();
						// If no row comes back, the method neither inserts nor reports anything.
						if (rs.next()) {
							int count = rs.getInt(1);
							if (count > 0) {
								// 已经存在，不再发布
								monitor.subTask("查询该模块已存在,不再发布");
								monitor.worked(90);
							} else {
								// 未存在，插入
								monitor.subTask("查询该模块未发布，开始发布");
								monitor.worked(50);
								// Columns id, name, displayname, description and help all take the
								// module name; isactive, versiontype, creator, modifier and dr are
								// fixed literals in the SQL.
								ps2 = conn
										.prepareStatement("insert into md_module( id,name,displayname,"
												+ "  description, help,  modifytime,"
												+ "   ts,createtime,isactive, versiontype, creator,modifier,  dr) "
												+ "values(?,?,?,?,?,?,?,?,'Y',0,'UAP-STUDIO','UAP-STUDIO',0)");
								// One local-time string in the yyyy-MM-dd HH:mm:ss pattern fills
								// modifytime, ts and createtime, so all three carry the same
								// value.
								String s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
								ps2.setString(1, moduleName);
								ps2.setString(2, moduleName);
								ps2.setString(3, moduleName);
								ps2.setString(4, moduleName);
								ps2.setString(5, moduleName);
								ps2.setString(6, s);
								ps2.setString(7, s);
								ps2.setString(8, s);

								// An update count below one means no row was written, which is
								// reported with the same dialog as an SQL error.
								if (ps2.executeUpdate() < 1) {
									MessageDialog.openError(container.getShell(), "失败",
											"发布模块到开发库md_module表失败，请查看开发库并手工插入数据。");
								}
								monitor.worked(90);
							}
						}
					} catch (SQLException e) {
						MDEPlugin.getDefault().getLog()
								.log(new Status(Status.ERROR, "nc.uap.mde", e.getMessage(), e));
						MessageDialog.openError(container.getShell(), "失败",
								"发布模块到开发库md_module表失败，请查看开发库并手工插入数据。");
					} finally {
						// ps2 is still null when the module already existed, since it is only
						// prepared on the insert path.
						ConnectionService.closeQuietly(null, ps2, null);						
						ConnectionService.closeQuietly(conn, ps, rs);
					}
					monitor.worked(100);
				}
			});
		} catch (InvocationTargetException e) {
			MDEPlugin.getDefault().getLog().log(new Status(Status.ERROR, "nc.uap.mde", e.getMessage(), e));
		} catch (InterruptedException e) {
			MDEPlugin.getDefault().getLog().log(new Status(Status.ERROR, "nc.uap.mde", e.getMessage(), e));
		}

	}

}
