/*
 * Holds the localized message strings used by the actions in this package. NLS fills each public
 * static String field from the resource bundle named by BUNDLE_NAME, matching each field name to a
 * key. The loading happens once in the static initializer, when the class is first used. The class
 * is never instantiated.
 */
package nc.uap.mde.internal.ui.action.mde;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Names the properties bundle, without locale suffix or extension, that NLS reads the keys
	 * from.
	 */
	private static final String BUNDLE_NAME = "nc.uap.mde.internal.ui.action.mde.messages"; //$NON-NLS-1$
	/**
	 * Each field name must equal a key in the bundle; a field with no matching key gets a
	 * placeholder text from NLS instead of a value.
	 */
	public static String ConvertToModuleProjectAction_ConvertToMDE;
	public static String ExportModuleAction_Error;
	public static String ExportModuleAction_ErrorMsg;
	public static String ForceCopyModuleFilesAction_CopyFiles;
	public static String ForceCopyModuleFilesAction_ForceCopy;
	public static String ForceCopyModuleFilesAction_TaskMDE;
	public static String LaunchNCMonitorAction_LaunchNCMonitor;
	public static String LaunchNCMonitorAction_MonitorFolderNotExsits;
	public static String LaunchNCMonitorAction_NCLaunch;
	public static String LinkNCHomeInProjectAction_LinkMsg;
	public static String LinkNCHomeInProjectAction_TaskLink;
	public static String LinkNCHomeInProjectAction_TaskMDE;
	public static String RemoveNCHomeInProjectAction_RemoveNCHome;
	public static String RemoveNCHomeInProjectAction_TaskMDE;
	public static String RemoveNCHomeInProjectAction_TaskUnlinkNCHome;
	public static String Springxml2java_GenJavaContent;
	public static String Springxml2java_getJavaFile;
	public static String Springxml2java_getPath;
	public static String Springxml2java_TaskGenJava;
	public static String Springxml2java_WriteJavaFile;
	public static String Springxml2javaHelper_0;
	public static String Springxml2javaHelper_GenJava;
	public static String Springxml2javaHelper_GenJavaFileContent;
	public static String Springxml2javaHelper_GetJavaFile;
	public static String Springxml2javaHelper_GetPath;
	public static String Springxml2javaHelper_WriteJavaFile;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor prevents instances, since only the static fields are used.
	 */
	private Messages() {
	}
}
