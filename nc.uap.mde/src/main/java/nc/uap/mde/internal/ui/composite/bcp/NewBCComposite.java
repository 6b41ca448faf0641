package nc.uap.mde.internal.ui.composite.bcp;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Input of a new business component: name, display name and whether to create the default source
 * folders. Each change of the name is reported to the observable's observers.
 */
public class NewBCComposite extends BusinessComponentComposite {

	private Button createDefaultFoldersButton;

	private BCPObservable observable;

	public NewBCComposite(Composite parent, int style) {
		super(parent, style);
		// Sets its own layout data, so the parent must use a GridLayout.
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		createDefaultFoldersButton = new Button(this, SWT.CHECK);
		createDefaultFoldersButton.setText(Messages.NewBCComposite_CreateDefaultFolders);
		// Ticked by default, so default folders are created unless the user clears it.
		createDefaultFoldersButton.setSelection(true);
		// Spans both columns, under the two label and text pairs.
		createDefaultFoldersButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		// Only edits to the name notify observers; edits to the display name do not.
		getBcpNameText().addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// With no observable set, edits are not reported.
				if (observable != null) {
					// notifyObservers does nothing unless the changed flag is set first, and it
					// clears the flag afterwards.
					observable.setChanged();
					observable.notifyObservers();
				}
			}
		});
	}

	public void setObservable(BCPObservable observable) {
		this.observable = observable;
	}

	public String getBcpName() {
		return getBcpNameText().getText();
	}

	public String getBcpDisplay() {
		return getBcpDisplayText().getText();
	}

	/**
	 * Whether the default source folders are to be created.
	 */
	public boolean getSelection() {
		return createDefaultFoldersButton.getSelection();
	}
}
