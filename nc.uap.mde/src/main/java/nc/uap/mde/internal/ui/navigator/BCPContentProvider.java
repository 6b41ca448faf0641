/*
 * Replaces what the Java navigator content shows under an open business component project with its
 * own nodes: one node per business component in the project's manifest, plus one libraries node.
 * These nodes are cached per project. The whole cache is dropped when the manifest timestamp
 * differs from the last one read, when the viewer input changes, or on dispose. Node children come
 * from the JDT content provider that inputChanged finds, so no node shows children before that
 * call. getPipelinedParent maps a package fragment root back to the node that lists it, and
 * interceptRemove turns a removed folder into its package fragment.
 */
package nc.uap.mde.internal.ui.navigator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.uap.mde.bcp.definition.BCPManifest;
import nc.uap.mde.bcp.definition.BusinessComponent;
import nc.uap.mde.bcp.utils.BCPUtils;
import nc.uap.mde.internal.project.BCProject;
import nc.uap.mde.internal.ui.model.bcp.BCPSourceFolder;
import nc.uap.mde.util.CoreUtility;
import nc.uap.mde.util.LogUtility;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.ICommonContentExtensionSite;
import org.eclipse.ui.navigator.INavigatorContentExtension;
import org.eclipse.ui.navigator.INavigatorContentService;
import org.eclipse.ui.navigator.IPipelinedTreeContentProvider;
import org.eclipse.ui.navigator.PipelinedShapeModification;
import org.eclipse.ui.navigator.PipelinedViewerUpdate;

/**
 * <p>
 * 业务组件Java项目“文件夹”节点(即“源”和“库”类型的节点）的内容的内容提供者对象。
 * </p>
 * 
 *
 */
public class BCPContentProvider implements IPipelinedTreeContentProvider {
    
    /**
     * Shared empty result for getChildren and getElements.
     */
    private static final Object[] NO_CHILDREN = new Object[0];

    /**
     * Id of the JDT content extension whose provider becomes the delegate in inputChanged.
     */
    private static final String JAVA_EXTENSION_ID = "org.eclipse.jdt.java.ui.javaContent"; //$NON-NLS-1$
    /**
     * JDT's internal classpath container class, loaded by reflection. When it cannot be loaded it
     * is null, and container nodes are then neither filtered out nor recognized.
     */
    private static Class<?> INTERNAL_CONTAINER_CLASS;
    /**
     * Local timestamp of the last manifest read. One value is shared by every project, so reading
     * any manifest with a different timestamp clears the cached nodes of all projects.
     */
    private long manifest_ts;
    /**
     * Viewer from the last inputChanged call; each new BCPJavaProject receives it.
     */
    private CommonViewer commonViewer;
    static {
        try {
            // Any Throwable is caught, including class loading errors, so this provider still
            // loads when that internal class is missing.
            INTERNAL_CONTAINER_CLASS = Class
                    .forName("org.eclipse.jdt.internal.ui.packageview.ClassPathContainer"); //$NON-NLS-1$
        }
        catch (Throwable e) {
            INTERNAL_CONTAINER_CLASS = null;
        }
    }
    /**
     * The JDT Java content provider. It stays null until inputChanged finds the Java extension,
     * and while it is null no node shows children.
     */
    private ITreeContentProvider delegateContentProvider;
    /**
     * Cached top-level nodes per project, filled by getBCPJavaProjectNodes.
     */
    private final Map<IProject, Set<IBCPNode>> bcpNodes = new HashMap<IProject, Set<IBCPNode>>();

    public void getPipelinedChildren(Object aParent, Set theCurrentChildren) {
        try {
            if (aParent instanceof IProject) {
                final IProject project = (IProject) aParent;
                // Closed projects and non-BCP projects keep the children that other extensions
                // supplied.
                if (project.isOpen() && BCPUtils.isBCPProject(project)) {
                    // Java contributions are removed first, so the project shows the BCP nodes in
                    // place of its Java view. Those nodes come from the cache when it holds them.
                    cleanJavaContribution(theCurrentChildren);
                    theCurrentChildren.addAll(getBCPJavaProjectNodes(project));
                }
            }
        }
        catch (CoreException ce) {
            // A failure is logged, and the child set keeps whatever changes were already made to
            // it.
            LogUtility.log(ce);
        }
    }

    /**
     * 移除Java内容扩展提供的子节点
     * 
     * @param theCurrentChildren Set
     */
    private void cleanJavaContribution(Set theCurrentChildren) {
        IJavaElement element = null;
        Object child;
      // Entries are removed through the iterator, which allows dropping them from the set while
      // walking it.
      for (Iterator iter = theCurrentChildren.iterator(); iter.hasNext();) {
          child = iter.next();

          // A resource is dropped only when JavaCore maps it to a Java element that exists, such
          // as a source folder. Resources with no existing Java element stay.
          if (child instanceof IResource
                  && (element = JavaCore.create((IResource) child)) != null && element.exists()) {
              iter.remove();
          }
          else if (child instanceof IJavaElement) {
              iter.remove();
          }
          else if (INTERNAL_CONTAINER_CLASS != null
                  && INTERNAL_CONTAINER_CLASS.isInstance(child))
              iter.remove();

      }

    }

    /**
     * 获取项目的业务组件节点及库节点
     * 
     * @param project IProject
     * @return Set
     * @throws CoreException 
     */
    private Set<IBCPNode> getBCPJavaProjectNodes(IProject project) throws CoreException {
          BCProject bcprj = CoreUtility.createBCProject(project);
      IFile file = bcprj.getManifestFile();
      // Timestamp of the manifest on disk. It is compared below with the cached value and with the
      // value stored in the BC project.
      long ts = file.getLocalTimeStamp();
      //若manifest文件发生变化则更新bcpNodes
      if(manifest_ts != ts){
          // Any difference, older or newer, clears the nodes of every project, not just this one.
          bcpNodes.clear();
          manifest_ts = ts;
      }
      Set<IBCPNode> result = bcpNodes.get(project);
      // On a cache miss the nodes are rebuilt from the manifest.
      if (result == null) {
          IProgressMonitor monitor = null;
          result = new HashSet<IBCPNode>();
          List<BCPSourceFolder> allSourceFolderList = new ArrayList<BCPSourceFolder>();
          // Without a manifest, only the libraries node is produced.
          if (file.exists()) {
              BCPManifest bcManifest = (BCPManifest)BCPUtils.read(file.getContents(), file.getCharset());
              List<BusinessComponent> businessComponentList = bcManifest.getBusinessComponentList();
              for (BusinessComponent businessComponent : businessComponentList) {
                 // Collects every component's source folders for the rebuild below, while one node
                 // per component is added. No progress monitor is passed.
                 List<BCPSourceFolder> sourceFolderList = BCPUtils.checkBCFolder(project, monitor, businessComponent);
                 allSourceFolderList.addAll(sourceFolderList);//拼装各个组件的sourcefolderList
                 result.add(new BCPJavaProject(commonViewer, project, businessComponent));//生成所有的根结点
              }
          }
          // Added on every miss, even when the manifest is absent or lists no components.
          result.add(new BCPJavaLibraries(project));
          // Cached before the rebuild, so a failing rebuild or save still leaves these nodes in
          // the cache.
          bcpNodes.put(project, result);
          //更新manifest文件的时间戳
          long bcpmain_manifest_ts = bcprj.getManifest_ts() == null ? 0 : Long.parseLong(bcprj.getManifest_ts());
          // A stored value that is unset counts as 0. Example: stored 1000 and manifest now 2000,
          // so the stored value becomes 2000, the project is rebuilt from the collected folders,
          // and the settings are saved. A later read at 2000 skips this step, and an older
          // manifest never triggers it.
          if(bcpmain_manifest_ts<ts){
              bcprj.setManifest_ts(String.valueOf(ts));
              BCPUtils.rebuildBCPProject(project,allSourceFolderList);
              //保存BC项目配置
                 try {
                      // Saves the new timestamp with the BC project; an IOException is only
                      // logged.
                      bcprj.save();
                 }
                 catch (IOException e) {
                    LogUtility.log(e);
                }
          }
      }
      return result;
  }

    

    /**
     * Adds no root elements; this provider contributes only through getPipelinedChildren.
     */
    public void getPipelinedElements(Object anInput, Set theCurrentElements) {
    }

    public Object getPipelinedParent(Object anObject, Object aSuggestedParent) {
        try {
            // Only package fragment roots are mapped; anything else gets a null parent.
            if (!(anObject instanceof IPackageFragmentRoot)) {
                if (isClasspathContainer(anObject)) {
                }
                return null;
            }

            final IPackageFragmentRoot root = (IPackageFragmentRoot) anObject;
            // External roots get no BCP parent.
            if (root.isExternal()) {
                return null;
            }

            // The parent is the node that shows the root among its children.
            if (aSuggestedParent instanceof IJavaProject) {
                // A Java project given as the suggested parent is used without the BCP project
                // check; a plain project must pass that check.
                return getParentNode(getBCPJavaProjectNodes(((IJavaProject) aSuggestedParent).getProject()), root);
            }
            else if (aSuggestedParent instanceof IProject
					&& BCPUtils.isBCPProject((IProject) aSuggestedParent)) {
				return getParentNode(getBCPJavaProjectNodes((IProject) aSuggestedParent), root);
            }
        }
        catch (CoreException ce) {
            LogUtility.log(ce);
        }

        return null;
    }

    /**
     * The node whose children hold the root, or null when no node shows it.
     */
    private IBCPNode getParentNode(Set<IBCPNode> nodes, IPackageFragmentRoot root) {
        // Example: root /P/pu/src is found among the children of component pu's node; the
        // libraries node is asked as well. Before inputChanged supplies a delegate, every node has
        // no children, so the result is null.
        for (IBCPNode node : nodes) {
            if (Arrays.asList(getChildren(node)).contains(root))
                return node;
        }
        return null;
    }

    /**
     * Returns the addition unchanged.
     */
    public PipelinedShapeModification interceptAdd(PipelinedShapeModification anAddModification) {
        Object parent = anAddModification.getParent();
        if (parent instanceof IPackageFragmentRoot) {
            IPackageFragmentRoot sourceFolder = (IPackageFragmentRoot) parent;
            IProject realProject = sourceFolder.getJavaProject().getProject();
            if(BCPUtils.isBCPProject(realProject)){
            }
        }

        return anAddModification;
    }

    public PipelinedShapeModification interceptRemove(PipelinedShapeModification aRemoveModification) {

        Object parent = aRemoveModification.getParent();
        Set children = aRemoveModification.getChildren();
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            Object object = iter.next();
            if (object instanceof IFolder) {
                // On a JavaModelException the folder stays in the set and the loop moves on.
                try {
                    final IPackageFragment locatePackageFragment = locatePackageFragment((IFolder) object);
                    // The first folder that maps to a package fragment in a writable local root is
                    // swapped for that fragment, and the method returns at once. The set is
                    // therefore never iterated after it changes, and the other children stay as
                    // they were.
                    if (locatePackageFragment != null) {
                        aRemoveModification.getChildren().remove(object);
                        aRemoveModification.getChildren().add(locatePackageFragment);
                        return aRemoveModification;
                    }
                }
                catch (JavaModelException e) {
                }
            }
        }
        if (parent instanceof IPackageFragmentRoot) {
            IPackageFragmentRoot sourceFolder = (IPackageFragmentRoot) parent;
            IProject realProject = sourceFolder.getJavaProject()
                    .getProject();
            if(BCPUtils.isBCPProject(realProject)){
		    }
        }
        return aRemoveModification;
    }

    /**
     * <code>locatePackageFragment</code> 定位IFolder的包树节点
     * 
     * @param folder IFolder
     * @return IPackageFragment 如果能定位返回节点,否则返回<code>null</code>
     * @throws JavaModelException
     */
    private IPackageFragment locatePackageFragment(IFolder folder) throws JavaModelException {
        final IJavaElement elem = JavaCore.create(folder);
        if (elem instanceof IPackageFragment) {
            final IPackageFragment packageFragment = (IPackageFragment) elem;

            IJavaElement javaElement = packageFragment;
            // Walks up the parents to each enclosing root. A read-only or external root does not
            // stop the walk, and if no root qualifies the result is null.
            while (javaElement != null) {
                if (javaElement instanceof IPackageFragmentRoot) {
                    final IPackageFragmentRoot fragmentRoot = (IPackageFragmentRoot) javaElement;
                    // Returns the package fragment itself, not its root.
                    if (!fragmentRoot.isReadOnly() && !fragmentRoot.isExternal())
                        return packageFragment;
                }
                javaElement = javaElement.getParent();
            }
        }
        return null;
    }

    /**
     * Always returns false, which tells the framework the refresh targets were not changed.
     */
    public boolean interceptRefresh(PipelinedViewerUpdate aRefreshSynchronization) {
        Set refreshTargets = aRefreshSynchronization.getRefreshTargets();

        for (Iterator iter = refreshTargets.iterator(); iter.hasNext();) {
            Object refreshTargge = iter.next();
            if (refreshTargge instanceof IPackageFragmentRoot) {

                IPackageFragmentRoot sourceFolder = (IPackageFragmentRoot) refreshTargge;
                IProject realProject = sourceFolder.getJavaProject()
                        .getProject();
                if(BCPUtils.isBCPProject(realProject))
                {
                }
            }

        }
        return false;
    }

    public boolean interceptUpdate(PipelinedViewerUpdate anUpdateSynchronization) {

        Set refreshTargets = anUpdateSynchronization.getRefreshTargets();
        
        for (Iterator iter = refreshTargets.iterator(); iter.hasNext();) {
            Object refreshTargge = iter.next();
            if (refreshTargge instanceof IPackageFragmentRoot) {

                IPackageFragmentRoot sourceFolder = (IPackageFragmentRoot) refreshTargge;
                //Java项目不可用时跳过
                if(sourceFolder.getJavaProject() == null || !sourceFolder.getJavaProject().exists() || !sourceFolder.getJavaProject().isOpen())
                {
                	continue;
                }
                IProject realProject = sourceFolder.getJavaProject()
                        .getProject();
                if(BCPUtils.isBCPProject(realProject))
                {
                }
            }

        }
        return false;
    }

    public void init(ICommonContentExtensionSite aSite) {
    }

    public Object[] getChildren(Object parentElement) {
        // Each node builds its own children through the JDT content provider; until that provider
        // is set, every node is empty.
        if (this.delegateContentProvider != null && parentElement instanceof IBCPNode) {
            return ((IBCPNode) parentElement).getChildren(delegateContentProvider);
        }
        return NO_CHILDREN;
    }

    public Object getParent(Object element) {
        // A node's parent is its project.
        if (element instanceof IBCPNode) { return ((IBCPNode) element).getProject(); }
        return null;
    }

    public boolean hasChildren(Object element) {
        // True for every node, even one whose getChildren would be empty, so the viewer offers
        // expansion before children are computed.
        return element instanceof IBCPNode;
    }

    public Object[] getElements(Object inputElement) {
        return NO_CHILDREN;
    }

    public void dispose() {
        // Drops the cached nodes; the next getPipelinedChildren call rebuilds them.
        this.bcpNodes.clear();
    }

    public void inputChanged(Viewer aViewer, Object oldInput, Object newInput) {
        // Any other kind of viewer leaves the delegate, the viewer field and the cache unchanged.
        if (aViewer instanceof CommonViewer) {
            this.commonViewer = (CommonViewer) aViewer;
            INavigatorContentService service = ((CommonViewer) aViewer).getNavigatorContentService();
            INavigatorContentExtension javaext = service.getContentExtensionById(JAVA_EXTENSION_ID);
            // When the Java extension is absent, the delegate from an earlier call, or null, stays
            // in place.
            if (javaext != null)
                this.delegateContentProvider = (ITreeContentProvider) javaext.getContentProvider();
            // Cleared so that nodes are built again with the new viewer and delegate.
            this.bcpNodes.clear();
        }
        

    }

    public void restoreState(IMemento aMemento) {
    }
    public void saveState(IMemento aMemento) {

    }
    public boolean isClasspathContainer(Object o) {
        // False whenever the container class could not be loaded.
        if (INTERNAL_CONTAINER_CLASS != null && INTERNAL_CONTAINER_CLASS.isInstance(o))
            return true;
        return false;
    }

}
