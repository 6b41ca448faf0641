/*
 * Property tester that is true only when the receiver is a Java element whose project
 * CoreUtility.isModuleProject accepts; property, args and expectedValue are ignored.
 */
package nc.uap.mde.internal.util;

import nc.uap.mde.util.CoreUtility;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaElement;

public class MDEPropertyTester extends PropertyTester {

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if (receiver instanceof IJavaElement) {
			IJavaElement element = (IJavaElement) receiver;
			IProject project = element.getJavaProject().getProject();

			return CoreUtility.isModuleProject(project);
		}
		return false;
	}

}
