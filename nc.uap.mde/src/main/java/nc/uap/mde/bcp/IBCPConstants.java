package nc.uap.mde.bcp;

public interface IBCPConstants {
	/**
	 * 构件元文件
	 */
	String META_INF = "META-INF";
	
	/** BCP源文件夹 */
	String BCP_SRC = "src";
	
	/** BCP公有源文件夹 */
	String BCP_SRC_PUBLIC = "src/public";
	
	/** BCP客户端源文件夹 */
	String BCP_SRC_CLIENT = "src/client";
	
	
	/** BCP私有源文件夹 */
	String BCP_SRC_PRIVATE = "src/private";
	
	
	/** 构件资源路径 */ 
	String BCP_RESOURCES = "/resources";
	
	/** BCP测试源文件夹 */
	String BCP_SRC_TEST = "src/test";
	
	/** BCP输出目录 */
	String BCP_SRC_OUT = "classes";
	
	/** BCP打包目录 */
	String BCP_META_INF = "META-INF";
	
	/** BCP打包目录 */
	String BCP_METADATA = "METADATA";
	
	/**
	 * BCP核心配置文件
	 */
	String MANIFEST_XML = "manifest.xml";
	
	/** 字符集 */
	String CharSet = "utf-8";
	
	/** BCP工程性质 */
	String BCP_NATURE = "nc.uap.mde.BizCompProjectNature";
	
	/** IMG BCP Icon */
	String IMG_BCP_ICON = "bcp-icon.gif";
	
	/** IMG folder Icon */
	String IMG_FOLDER_ICON = "folder.png";
	
	/**
	 * Starts empty and is static and mutable, so any writer changes it for every reader in the
	 * same class loader.
	 */
	public static String BCP_Main_Manifest_Timestamp = "";
}
