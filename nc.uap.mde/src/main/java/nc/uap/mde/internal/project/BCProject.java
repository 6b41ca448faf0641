/*
 * Extends the MDE project model with a business-component manifest read from manifest.xml and a
 * timestamp kept in the shared properties under "bcp.manifest.ts". The project-taking constructor
 * runs init, which loads the properties through the base class and then reads the manifest,
 * caching it in a field. On save, a dirty manifest first drives a rebuild of source folders
 * gathered from every business component, is then written back to manifest.xml, and has its file
 * timestamp recorded, all before the base save writes the properties file.
 */
package nc.uap.mde.internal.project;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.bcp.definition.BCPManifest;
import nc.uap.mde.bcp.definition.BusinessComponent;
import nc.uap.mde.bcp.utils.BCPUtils;
import nc.uap.mde.internal.ui.model.bcp.BCPSourceFolder;
import nc.uap.mde.util.LogUtility;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * BCProject实现.
 */
public class BCProject extends MDEProject {
    /** manifest文件(manifest.xml)的更新时间戳 */
    private String manifest_ts;
    /** BCP描述器 */
    private BCPManifest bcpManifest;

    /**
     * 构造方法.
     * 
     * @param project IProject指定的项目对象.
     */
    public BCProject(IProject project) {
        super(project);
    }

    public BCProject() {

    }

    /**
     * 获取manifest文件的更新时间戳.
     * 
     * @return manifest文件的更新时间戳
     */
    public String getManifest_ts() {
        return manifest_ts;
    }

    /**
     * 设置manifest文件的更新时间戳，用来比较相关资源的变化.
     * 
     * @param manifest_ts manifest文件的更新时间戳
     */
    public void setManifest_ts(String manifest_ts) {
        this.manifest_ts = manifest_ts;
    }

    @Override
    protected void storeProperties() {
        super.storeProperties();
        // Filling a missing timestamp with the current millisecond time keeps the stored value
        // non-null, which Properties.setProperty requires, since it throws NullPointerException on
        // a null value.
        if (this.manifest_ts == null) {
            this.manifest_ts = String.valueOf(System.currentTimeMillis());
        }
        properties.setProperty("bcp.manifest.ts", manifest_ts);
    }

    @Override
    protected void loadProperties() {
        super.loadProperties();
        // A properties file without the key reads back as "0".
        this.manifest_ts = properties.getProperty("bcp.manifest.ts",
                "0");
    }

    /**
     * 获取BC的manifest文件.
     * 
     * @return an IFile.
     */
    public IFile getManifestFile() {
        return getProject().getFile("manifest.xml");
    }

    /**
     * 读取BC的manifest文件.
     * 
     * @return 一个manifest对象
     */
    public BCPManifest getManifest() {
        // After a failed read the exception is only logged and an empty manifest is cached
        // instead, so later calls return that same object and never retry the file.
        if (bcpManifest == null) {
            try {
                bcpManifest = (BCPManifest) BCPUtils.read(getManifestFile());
            } catch (CoreException e) {
                LogUtility.log(e);
            }
            if (bcpManifest == null) {
                bcpManifest = new BCPManifest(true);
            }
        }
        return bcpManifest;
    }

    @Override
    public void save() throws IOException, CoreException {
        // getManifest reads the manifest when init never ran, as with the no-arg constructor of a
        // project nature.
        if (getManifest().isDirty()) {
            List<BusinessComponent> businessComponentList = bcpManifest.getBusinessComponentList();
            List<BCPSourceFolder> allSourceFolderList = new ArrayList<BCPSourceFolder>();
            for (BusinessComponent comp : businessComponentList) {
                allSourceFolderList.addAll(BCPUtils.checkBCFolder(this.getProject(), null, comp));
            }
            // The folder lists from all components are merged first so the project is rebuilt in
            // one call.
            BCPUtils.rebuildBCPProject(this.getProject(), allSourceFolderList);

            IFile manifestFile = getManifestFile();
            BCPUtils.writeObjectXml2File(manifestFile, bcpManifest,
                    MDEPlugin.getActiveWorkbenchShell(), null);

            // 更新manifest文件的时间戳
            this.setManifest_ts(String.valueOf(manifestFile.getLocalTimeStamp()));
        }
        // Runs after the timestamp update, so the base save, through storeProperties, writes the
        // new timestamp into the properties file.
        super.save();
    }

    @Override
    protected void init() {
        // The base init loads the properties first; the manifest is then read eagerly.
        super.init();
        // 预先加载manifest文件
        this.getManifest();
    }
}
