/*
 * Editor annotation that holds a message and a marker severity and draws its own icon. paint
 * centres the error, warning or info icon from the JDT plug-in horizontally at the top of the
 * given rectangle.
 */
package nc.uap.mde.editor.basic.validation;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jdt.internal.ui.JavaPluginImages;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationPresentation;
import org.eclipse.jface.text.source.ImageUtilities;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;

public class MarkAnnotation extends Annotation implements IAnnotationPresentation {

	private String text;
	private int severity;
	
	public MarkAnnotation(String text,int severity) {
		this.text = text;
		this.severity = severity;
	}
	
	@Override
	public String getText() {
		return text;
	}
	
	@Override
	public int getLayer() {
		// Layer zero places it in the lowest layer.
		return 0;
	}

	@Override
	public void paint(GC gc, Canvas canvas, Rectangle r) {
		// Severities other than error, warning and info draw nothing.
		if(this.severity == IMarker.SEVERITY_ERROR ){
			ImageUtilities.drawImage(
					JavaPluginImages.get("org.eclipse.jdt.ui.error_obj.gif"), //$NON-NLS-1$
					gc,
					canvas,
					r,
					SWT.CENTER,
					SWT.TOP);
		}else if(this.severity == IMarker.SEVERITY_WARNING){
			ImageUtilities.drawImage(
					JavaPluginImages.get("org.eclipse.jdt.ui.warning_obj.gif"), //$NON-NLS-1$
					gc,
					canvas,
					r,
					SWT.CENTER,
					SWT.TOP);
		}else if(this.severity == IMarker.SEVERITY_INFO ){
			ImageUtilities.drawImage(
					JavaPluginImages.get("org.eclipse.jdt.ui.info_obj.gif"), //$NON-NLS-1$
					gc,
					canvas,
					r,
					SWT.CENTER,
					SWT.TOP);
		}
	}
	
	

}
