/*
 * Names the library classpath containers; each constant's path is the fixed container root plus
 * its name, for example nc.uap.mde.library.container/Ant_Library.
 */
package nc.uap.mde.internal.core;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public enum MDEClassPathContainerID {
	

	Ant_Library,
	
	Product_Common_Library,
	
	Middleware_Library,
	
	Framework_Library,
	
	Module_Public_Library,
	
	Module_Client_Library,
	
	Module_Private_Library,
	
	Module_Lang_Library,
	
	Generated_EJB,
	
	;
	public IPath getPath(){
		return new Path("nc.uap.mde.library.container").append(this.name());
	}

}
