/*
 * Project model that keeps a module name and a default config file name in a .module_prj
 * properties file at the project root, and adds or removes the module builder from the build spec
 * on configure and deconfigure. The project-taking constructor runs init, which only when that
 * file exists loads it, copies its values into the fields and deletes any NC_HOME folder in the
 * project. save pushes the fields into the shared Properties object through storeProperties and
 * writes it out; subclasses extend both property hooks and call the base versions first.
 */
package nc.uap.mde.internal.project;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import nc.uap.mde.util.CoreUtility;
import nc.uap.mde.util.LogUtility;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * MDE的项目模型.
 */
public class MDEProject extends BaseProject {
    /** 产品线模块名称 */
    private String moduleName = "testbill";
    /** 产品线默认描述文件 */
    private String moduleConfig = "module.xml";

    /** 相关的属性设置文件 */
    protected Properties properties = new Properties();

    /**
     * MDEProject构造方法.
     */
    public MDEProject() {
    }

    /**
     * MDEProject构造方法.
     * 
     * @param project 指定的项目对象
     */
    public MDEProject(IProject project) {
        super.setProject(project);
        // init is overridable and runs inside this constructor, so a subclass's init runs before
        // that subclass's own field initializers; a subclass field with an initializer would
        // overwrite what its init set.
        this.init();
    }

    public void configure() throws CoreException {
        addToBuildSpec("nc.uap.mde.ModuleBuilder");
    }

    public void deconfigure() throws CoreException {
        removeFromBuildSpec("nc.uap.mde.ModuleBuilder");
    }

    /**
     * get the product module name
     * 
     * @return module name
     */
    public String getModuleName() {
        return moduleName;
    }

    /**
     * The path of the product module folder in NC_HOME
     * 
     * @return IPath
     */
    public IPath getModuleFolderInNCHome() {
        IPath basePath = CoreUtility.getModulesFolderPath();
        return basePath.append(getModuleName());
    }

    /**
     * 获取默认的描述器名称.
     * 
     * @return 默认的描述器名称
     */
    public String getDefaultModuleConfig() {
        return moduleConfig;
    }

    /**
     * 设置当前的模块名称.该名称与项目名称不同。
     * 
     * @param moduleName 当前的模块名称
     */
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * 设置默认的描述器名称.
     * 
     * @param moduleConfig 默认的描述器名称
     */
    public void setDefaultModuleConfig(String moduleConfig) {
        this.moduleConfig = moduleConfig;
    }

    /**
     * 做一些初始化工作，该方法在构造项目对象时调用.
     */
    protected void init() {
        IFile file = this.getProjectConfigFile();
        // Without the file the fields keep "testbill" and "module.xml" and the Properties object
        // stays empty.
        if (file.exists()) {
            try {
                // load must precede loadProperties, which only reads the Properties object that
                // load fills. Any exception here, including one from the folder delete, is logged
                // and init returns normally.
                this.load();
                this.loadProperties();
                // 删除项目中的NC_HOME目录
                IFolder folder = this.getProject().getFolder("NC_HOME");
                if (folder.exists()) {
                    folder.delete(true, null);
                }
            } catch (Exception e) {
                LogUtility.log(e);
            }
        }
    }

    /**
     * 获取相关的module配置文件.
     * 
     * @return 项目的module配置文件
     */
    protected IFile getProjectConfigFile() {
        return getProject().getFile(".module_prj");
    }

    /**
     * 更新项目相关的配置属性信息.
     */
    protected void storeProperties() {
        // put goes straight to the underlying Hashtable, so a null module name or config name
        // would throw NullPointerException.
        this.properties.put("module.name", this.moduleName);
        this.properties.put("module.defConfig", this.moduleConfig);
    }

    /**
     * 从配置属性文件中加载相关项目信息.
     */
    protected void loadProperties() {
        this.moduleName = this.properties.getProperty(
                "module.name", "testbill");
        this.moduleConfig = this.properties.getProperty(
                "module.defConfig",
                "module.xml");
    }

    /**
     * 加载项目配置文件
     * 
     * @throws CoreException
     * @throws IOException
     */
    protected void load() throws CoreException, IOException {
        InputStream in = this.getProjectConfigFile().getContents();
        try {
            this.properties.load(in);
        } finally {
            in.close();
        }
    }

    public void save() throws IOException, CoreException {
        this.storeProperties();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Properties.store still writes a comment line for the empty string, followed by a
        // timestamp line, above the key=value pairs.
        properties.store(baos, "");
        baos.close();
        // The whole file content is buffered in memory and handed to CoreUtility as a stream;
        // closing byte-array streams has no effect.
        ByteArrayInputStream stream = new ByteArrayInputStream(baos.toByteArray());
        // 生成配置文件
        CoreUtility.writeFileContent(getProjectConfigFile(), stream, null, null);

        stream.close();
    }
}
