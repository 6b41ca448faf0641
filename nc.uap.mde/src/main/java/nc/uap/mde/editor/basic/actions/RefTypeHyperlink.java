/*
 * A hyperlink to an indexed component: opening it syncs the resource view to the component, opens
 * the component's file and selects the component in the editor that then becomes active.
 */
package nc.uap.mde.editor.basic.actions;

import java.io.File;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.editor.basic.BasicXMLEditor;
import nc.uap.mde.editor.basic.Utils;
import nc.uap.mde.views.IndexItem;
import nc.uap.mde.views.UpmResourceView;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.hyperlink.IHyperlink;

public class RefTypeHyperlink implements IHyperlink {

	private IndexItem comp;
	private IRegion region;

	public RefTypeHyperlink(IRegion region, IndexItem comp) {
		this.region = region;
		this.comp = comp;
	}

	public void open() {
		// The view is synced before the file opens, and the active editor is fetched only
		// afterwards so that selectComponent acts on the newly opened file; any failure is written
		// to the plugin log instead of propagating.
		try {
			File file = new File(this.comp.getLocation());

			UpmResourceView view = Utils.getUpmView();
			if (view != null) {
				view.setSelection(this.comp.getModule(),
						this.comp.getUpmFile(), this.comp.getCompName());
			}
			UpmResourceView.openFile(file);
			BasicXMLEditor editor = Utils.getActiveEditor();
			editor.selectComponent(this.comp.getCompName());
		} catch (Exception e) {
			MDEPlugin.getDefault()
					.getLog()
					.log(new Status(IStatus.ERROR, "nc.uap.mde", e
							.getMessage(), e));
		}

	}

	public IRegion getHyperlinkRegion() {
		return this.region;
	}

	public String getHyperlinkText() {
		return this.comp.toString();
	}

	public String getTypeLabel() {
		return "referenced component : " + this.comp.toString() + " --> "
				+ this.comp.getLocation();
	}

}
