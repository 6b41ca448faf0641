/*
 * Shared string constants for project natures, builder and launch identifiers, entry-point class
 * names, environment-variable keys and module properties. As interface fields they are implicitly
 * static and final, and compile-time constants are inlined into callers, so changing one requires
 * recompiling every user.
 */
package nc.uap.mde;

public interface IMDEConstants {
	/** NC模块工程性质 */
	public static final String MODULE_NATURE = "nc.uap.mde.ModuleProjectNature";

	/** MDE类库容器ID */
	public static final String MDE_LIBRARY_CONTAINER_ID = "nc.uap.mde.library.container";
	
	/**NC模块工程构建器ID*/
	public static final String MODULE_CONIFG_BUILDER_ID ="nc.uap.mde.ModuleBuilder";
	
	/**NC运行命令ID*/
	public static final String NC_LAUNCH_ID = "nc.uap.mde.launch";
	
	/**NC junit测试运行命令ID*/
	public static final String NC_LAUNCH_JUNIT_ID = "nc.uap.mde.junit.launch";
	
	/**NC Java Applet运行命令ID*/
	public static final String NC_LAUNCH_JAVAAPPLET_ID = "nc.uap.mde.javaapplet.launch";
	
	/** NC 服务端入口类*/
	public static final String SERVER_MAIN_CLASS = "ufmiddle.start.tomcat.StartDirectServer";
	
	/**NC 客户端入口类*/
	public static final String JSTARTER_CLASS = "nc.starter.test.JStarter";
	
	/**中间件classpath提供者*/
	public static final String MW_CLASSPATH_PROVIDER = "nc.uap.mde.MiddlewareClasspathProvider";
	
	/**环境变量中NC_HOME的key*/
	public static final String FIELD_NC_HOME = "FIELD_NC_HOME";
	
	/**环境变量中NC的modules部署路径*/
	public static final String MODULES_NC_HOME = "MODULES_NC_HOME";
	
	/**增量加载的时候需要排除的模块名*/
	public static final String FIELD_EX_MODULES = "FIELD_EX_MODULES";
	
	/**
	 * The value is the constant's own name, spelling included, so lookups must use this exact
	 * text.
	 */
	public static final String FIELD_CLINET_IP = "FIELD_CLINET_IP";
	
	public static final String FIELD_CLINET_PORT= "FIELD_CLINET_PORT";
	
	/**
	 * Like the neighbouring keys, its value is simply its own name.
	 */
	public static final String EXCEPT_JAR_NC_HOME = "EXCEPT_JAR_NC_HOME";
	
	/**模块属性.模块名 */
	public static final String MODULE_NAME_PROPERTY = "module.name";

	/**模块属性.默认配置 */
	public static final String MODULE_CONFIG_PROPERTY = "module.defConfig";
	
	/**meta-inf/manifest.xml 时间戳*/
	public static final String BCP_MANIFEST_TS = "bcp.manifest.ts";
	
	//LFW Server
	/**LFW 服务端入口类*/
	public static final String LFW_SERVER_MAIN_CLASS = "nc.uap.mde.internal.core.launcher.LFWStartEntry";
	
	/**
	 * Same text as IBCPConstants.META_INF and IBCPConstants.BCP_META_INF.
	 */
	public static final String META_INF="META-INF";
	
	/**
	 * Differs from FIELD_NC_HOME, whose value is "FIELD_NC_HOME", so the two keys are not
	 * interchangeable.
	 */
	public static final String NC_HOME="NC_HOME";
}
