/*
 * Builds a form for editing an aspect: a class field and a component field, each with a browse
 * button, above a RefEditPanel. The constructor lays out the widgets first and only then attaches
 * the button listeners, because those listeners refer to buttons and text fields created during
 * layout. The class browse button accepts a chosen Java class only if it carries an annotation
 * named Aspect. The component browse button copies a name from a SearchDialog. saveDataToModle
 * copies both fields into an Aspect and then lets the reference panel add its own data.
 */
package nc.uap.mde.editor.basic.composit;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.editor.basic.Utils;
import nc.uap.mde.editor.basic.ncmodel.Aspect;
import nc.uap.mde.views.IndexItem;
import nc.uap.mde.views.SearchDialog;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IAnnotation;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.internal.ui.dialogs.OpenTypeSelectionDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionDialog;

public class AspectComposite extends Composite {

	private Composite northPanel;
	private Text rText;
	private Text cText;
	private Button cBrowse;
	private Button rBrowse;
	private RefEditPanel listRefPanel;

	public AspectComposite(Composite parent, int style) {
		super(parent, style);
		initGUI();
		// Must run after initGUI, because it registers listeners on cBrowse and rBrowse, which
		// exist only once initNorth has run.
		addActionListeners();
	}

	private void addActionListeners() {

		cBrowse.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// show off dialog to select type
				Object[] result = new Object[0];
				// The second argument allows several classes to be picked at once, and the loop
				// below handles each of them.
				SelectionDialog dialog = new OpenTypeSelectionDialog(null,
						true, PlatformUI.getWorkbench().getProgressService(),
						null, IJavaSearchConstants.CLASS);
				dialog.setTitle("Find Type");
				dialog.setMessage("Enter type name prefix or pattern");
				if (dialog.open() == Window.OK) {
					result = dialog.getResult();
					if (result.length > 0) {
						// Types are checked in selection order. The first one with an Aspect
						// annotation fills the class field and ends the handler, and each type
						// before it that lacks the annotation shows its own message. Example:
						// picking A (unannotated) and then B (annotated) shows one message for A,
						// then sets the field to B's name.
						for (int i = 0; i < result.length; i++) {

							IType type = (IType) result[i];
							try {
								IAnnotation[] annos = type.getAnnotations();
								if(annos.length > 0){
									for (int x = 0; x < annos.length; x++) {
										// The annotation's element name is compared with the exact
										// string "Aspect".
										if(annos[x].getElementName().equals("Aspect")){
											cText.setText(type.getFullyQualifiedName());
											return;
										}
									}
								}
								MessageDialog.openInformation(getShell(), "not valid aspect class!", "aspect class must be annotated with @Aspect annotation!");
							} catch (JavaModelException e1) {
								// A type whose annotations cannot be read is logged and skipped,
								// and the loop goes on with the next selected type.
								MDEPlugin.getDefault().getLog().log(new Status(IStatus.ERROR, "nc.uap.mde", e1.getMessage(), e1));
							}
						}
					}
				}
			}
		});

		rBrowse.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The dialog is parented to this panel's shell; when nothing is picked, the
				// component field keeps its old text.
				SearchDialog dialog = new SearchDialog(getShell(), SWT.NONE,false);
				dialog.open();
				IndexItem item = dialog.getSelectedItem();
				if (item != null) {
					rText.setText(item.getCompName());
				}
			}
		});

	}

	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			thisLayout.makeColumnsEqualWidth = true;
			this.setLayout(thisLayout);

			initNorth();

			GridData listRefPanelLData = new GridData();
			listRefPanelLData.grabExcessHorizontalSpace = true;
			listRefPanelLData.horizontalAlignment = GridData.FILL;
			listRefPanel = new RefEditPanel(this, SWT.NONE);
			listRefPanel.setLayoutData(listRefPanelLData);
			this.layout();
		} catch (Exception e) {
			// Failures are logged rather than thrown, so construction still completes, possibly
			// with some children missing.
			MDEPlugin.getDefault().getLog().log(new Status(IStatus.ERROR, "nc.uap.mde", e.getMessage(), e));
		}
	}

	private void initNorth() {
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;

		northPanel = new Composite(this, SWT.NONE);
		GridLayout northPanelLayout = new GridLayout();
		// Six columns hold the label, text field and button for the class, then the same three for
		// the component, so all six widgets share one row.
		northPanelLayout.numColumns = 6;
		northPanel.setLayout(northPanelLayout);
		northPanel.setLayoutData(gd);

		Label cLabel = new Label(northPanel, SWT.NONE);
		cLabel.setText("Aspect类名:");
		GridData tgd = new GridData();
		tgd.grabExcessHorizontalSpace = true;
		tgd.horizontalAlignment = GridData.FILL;
		cText = new Text(northPanel, SWT.BORDER);
		cText.setLayoutData(tgd);
		cBrowse = new Button(northPanel, SWT.PUSH | SWT.CENTER);
		cBrowse.setText("查找");

		Label rLabel = new Label(northPanel, SWT.NONE);
		rLabel.setText("组件:");
		GridData rTextLData = new GridData();
		rTextLData.horizontalAlignment = GridData.FILL;
		// Both text fields grab excess width, so extra horizontal space is split between them.
		rTextLData.grabExcessHorizontalSpace = true;
		rText = new Text(northPanel, SWT.BORDER);
		rText.setLayoutData(rTextLData);
		rBrowse = new Button(northPanel, SWT.PUSH | SWT.CENTER);
		rBrowse.setText("查找");
	}

	/**
	 * Writes the class field, then the component field, each passed through Utils.adapt, and
	 * finally hands the same Aspect to the reference panel.
	 */
	public void saveDataToModle(Aspect aspect) {
		aspect.setClazz(Utils.adapt(cText.getText()));
		aspect.setComponent(Utils.adapt(rText.getText()));
		this.listRefPanel.saveDataToModle(aspect);
	}

}
