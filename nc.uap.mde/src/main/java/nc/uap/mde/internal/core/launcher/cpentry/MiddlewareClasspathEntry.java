/*
 * Presents a project's default runtime classpath with the client library container removed. It
 * wraps an existing DefaultProjectClasspathEntry for the same Java project, asks that wrapped
 * entry to resolve the entries, and drops each one whose path equals the Module_Client_Library
 * container path; getTypeId and getName give the filtered entry its own identity and localized
 * label.
 */
package nc.uap.mde.internal.core.launcher.cpentry;

import java.util.ArrayList;
import java.util.List;

import nc.uap.mde.internal.core.MDEClassPathContainerID;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.internal.launching.DefaultProjectClasspathEntry;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;

/**
 * middleware classpath entry，
 * 在默认项目 classpath 的基础上去掉客户端库容器
 * 
 * @see {@link DefaultProjectClasspathEntry}
 * 
 */
public class MiddlewareClasspathEntry extends DefaultProjectClasspathEntry {

    public static final String TYPE_ID = "nc.uap.mde.MiddlewareClasspathEntry";

    /**
     * Resolution is delegated to this wrapped entry rather than to the inherited superclass
     * behaviour.
     */
    private DefaultProjectClasspathEntry dpce;

    public MiddlewareClasspathEntry(DefaultProjectClasspathEntry dpce) {
        super(dpce.getJavaProject());
        this.dpce = dpce;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jdt.internal.launching.DefaultProjectClasspathEntry#getTypeId()
     */
    @Override
    public String getTypeId() {
        return TYPE_ID;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jdt.internal.launching.DefaultProjectClasspathEntry#getName()
     */
    @Override
    public String getName() {
        return Messages.MiddlewareClasspathEntry_MiddlewareDefaultCP;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jdt.internal.launching.DefaultProjectClasspathEntry#getRuntimeClasspathEntries(org.eclipse.debug.core.ILaunchConfiguration)
     */
    @Override
    public IRuntimeClasspathEntry[] getRuntimeClasspathEntries(ILaunchConfiguration configuration) throws CoreException {
        IRuntimeClasspathEntry[] entries = dpce.getRuntimeClasspathEntries(configuration);
        List<IRuntimeClasspathEntry> list = new ArrayList<IRuntimeClasspathEntry>(8);
        // 排除客户端库容器 Module_Client_Library
        for (IRuntimeClasspathEntry entry : entries) {
            IPath path = entry.getPath();
            // Comparison is by exact path equality, so entries under any other path pass through
            // unchanged and keep their order.
            if (!path.equals(MDEClassPathContainerID.Module_Client_Library.getPath())) {
                list.add(entry);
            }
        }
        // Yields an empty array when nothing was resolved or every resolved entry was the client
        // library container.
        return list.toArray(new IRuntimeClasspathEntry[0]);
    }

}
