/*
 * Holds an array of classpath containers for a module: the array starts null, the setter replaces
 * it wholesale, and each add grows it by copying into an array one slot longer.
 */
package nc.uap.mde.internal.model;

import nc.uap.mde.internal.core.MDEClasspathContainer;

/**
 * 模块实体对象，包含模块所需要的相关设置信息.
 */
public class ModuleEntry {
    /** 相关的MDEClassPath信息 */
    private MDEClasspathContainer[] fCPContainers;
    
    /**
     * 模块实体对象构造器.
     */
    public ModuleEntry() {

    }

    /**
     * 设置相关的MDEClasspathContainer.
     * 
     * @param containers MDEClassPathContainer，如果已存在，则覆盖。
     */
    public void setMDEClasspathContainers(MDEClasspathContainer[] containers) {
        this.fCPContainers = containers;
    }

    /**
     * 获取相关的MDEClasspathContainer.
     * 
     * @return 一个MDEClasspathContainer数组
     */
    public MDEClasspathContainer[] getMDEClasspathContainers() {
        return fCPContainers;
    }

    /**
     * 在现有容器数组末尾添加一个MDEClasspathContainer.
     * 
     * @param container 指定一个待添加的容器
     */
    public void addMDEClasspathContainer(MDEClasspathContainer container) {
        // A null array, whether never set or set to null, counts as empty, so the first add yields
        // a one-element array; every add copies the whole old array, so n adds cost about n²/2
        // element copies in all.
        if (fCPContainers != null) {
            MDEClasspathContainer[] newContainers = new MDEClasspathContainer[fCPContainers.length + 1];
            System.arraycopy(fCPContainers, 0, newContainers, 0, fCPContainers.length);
            newContainers[fCPContainers.length] = container;
            fCPContainers = newContainers;
        } else {
            fCPContainers = new MDEClasspathContainer[1];
            fCPContainers[0] = container;
        }
    }
}
