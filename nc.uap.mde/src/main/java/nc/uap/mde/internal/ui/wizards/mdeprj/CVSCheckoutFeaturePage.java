/*
 * Wizard page that collects a CVS repository location, credentials, connection method and port,
 * then lets the user test the connection and pick a tag for checkout. createControl builds three
 * stacked groups and a button row, registers listeners and starts the page incomplete. Edits to
 * the connection fields call setConnectionValidate(false), and the test-connection handler is the
 * one caller here that passes true, so page completion and the tag chooser both wait for a
 * successful test. getCVSRepositoryLocation reads the widgets on demand into a Properties map, and
 * the public getters resolve the trimmed module name as a remote folder at a tag.
 */
package nc.uap.mde.internal.ui.wizards.mdeprj;

import java.util.Properties;

import nc.uap.mde.MDEPlugin;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.team.internal.ccvs.core.CVSException;
import org.eclipse.team.internal.ccvs.core.CVSTag;
import org.eclipse.team.internal.ccvs.core.ICVSRemoteFolder;
import org.eclipse.team.internal.ccvs.core.ICVSRepositoryLocation;
import org.eclipse.team.internal.ccvs.core.connection.CVSRepositoryLocation;
import org.eclipse.team.internal.ccvs.ui.tags.TagSelectionDialog;
import org.eclipse.team.internal.ccvs.ui.tags.TagSource;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * 定义CVS检出需要的参数
 *
 */

public class CVSCheckoutFeaturePage extends WizardPage {

	// Store fixed data

	/**
	 *  The items for the link type
	 */
	protected static final String[] LINK_TYPES = new String[]{ "pserver", "pserverssh2", "ext", "extssh"};

	// Input fields
	private Text txtHost;
	private Text txtRepo;
	private Text txtModule;
	private Text txtUsername;
	private Text txtPwd;
	private Text txtTag;
	private Text txtPort;
	private Combo cmbLinkType;
	/**
	 * Radio pair deciding whether txtPort is sent: with portBtnInput selected the port key is set,
	 * otherwise it is left out of the location properties.
	 */
	private Button portBtnDefault;
	private Button portBtnInput;

	/**
	 * Tag used by getSelectionICVSRemoteFolder; it starts as CVSTag.DEFAULT and changes only when
	 * the tag dialog returns OK with a non-null result, with txtTag showing its name.
	 */
	private CVSTag selectionTag = CVSTag.DEFAULT;

	// Button area
	private Button btnCon;
	/**
	 * Enabled only while the connection is marked validated, because its handler queries the
	 * repository for tags.
	 */
	private Button btnTagSelection;
	private Button btnImport;

	private Composite pageContainer;

	/**
	 * Create the wizard page.
	 */
	protected CVSCheckoutFeaturePage(String pageName) {
		super(pageName);
		setTitle(Messages.CVSCheckoutFeaturePage_CheckOutFromCVS);
		setMessage(Messages.CVSCheckoutFeaturePage_CfgCVSProtocol);
	}

	/**
	 * Create contents of the wizard page.
	 */
	public void createControl(Composite parent) {
		pageContainer = new Composite(parent, SWT.NONE);
		// The wizard shows this composite as the page, so it must be set before the groups are
		// added to it.
		setControl(pageContainer);
		// One column, so each group and the button row stack vertically.
		pageContainer.setLayout(new GridLayout(1, false));

		// 组件宽度
		final int groupWidth = 559;
		
		// location
		createLocationGroup(pageContainer, groupWidth);
		// auth
		createAuthGroup(pageContainer, groupWidth);
		// port group
		createPortGroup(pageContainer, groupWidth);

		// 按钮区域
		createBtnArea();

		// Listeners are added after every widget exists, since registerListeners dereferences each
		// widget field.
		registerListeners();
		
		// The page opens incomplete with the tag button off until a connection test succeeds.
		setConnectionValidate(false);
	}

	/**
	 * 创建按钮区域
	 */
	private void createBtnArea() {
		Composite btnContainer = new Composite(pageContainer, SWT.NONE);
		// Right-aligned in the single-column page grid.
		btnContainer.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		FillLayout fl_btnContainer = new FillLayout(SWT.HORIZONTAL);
		fl_btnContainer.spacing = 5;
		btnContainer.setLayout(fl_btnContainer);

		btnImport = new Button(btnContainer, SWT.NONE);
		btnImport.setText(Messages.CVSCheckoutFeaturePage_ImportConnection);

		btnCon = new Button(btnContainer, SWT.NONE);
		btnCon.setText(Messages.CVSCheckoutFeaturePage_TestConnection);
	}

	// 创建CVS标识地址部分
	/**
	 * 位置组
	 */
	private void createLocationGroup(Composite container, int groupWidth) {
		Group group = new Group(container, SWT.NONE);
		GridData gd_group = new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1);
		gd_group.widthHint = groupWidth;
		group.setLayoutData(gd_group);
		group.setText(Messages.CVSCheckoutFeaturePage_Location);
		// Three columns: a label, then a text spanning two cells; the tag row splits those two
		// cells between the read-only text and the "..." button.
		group.setLayout(new GridLayout(3, false));

		Label lblHost = new Label(group, SWT.NONE);
		lblHost.setText(Messages.CVSCheckoutFeaturePage_Host);

		txtHost = new Text(group, SWT.BORDER);
		txtHost.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label label_1 = new Label(group, SWT.NONE);
		label_1.setText(Messages.CVSCheckoutFeaturePage_URL);

		txtRepo = new Text(group, SWT.BORDER);
		txtRepo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label label_2 = new Label(group, SWT.NONE);
		label_2.setText(Messages.CVSCheckoutFeaturePage_ModuleName);

		txtModule = new Text(group, SWT.BORDER);
		txtModule.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label lblTag = new Label(group, SWT.NONE);
		lblTag.setText(Messages.CVSCheckoutFeaturePage_Flag);

		txtTag = new Text(group, SWT.BORDER);
		txtTag.setText("HEAD"); //$NON-NLS-1$
		// The tag cannot be typed; it shows HEAD until the tag dialog supplies another name.
		txtTag.setEditable(false);
		txtTag.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		btnTagSelection = new Button(group, SWT.NONE);
		btnTagSelection.setText("..."); //$NON-NLS-1$
		// Stays disabled until setConnectionValidate(true) enables it.
		btnTagSelection.setEnabled(false);
	}

	/**
	 * 认证信息组
	 */
	private void createAuthGroup(Composite container, int groupWidth) {
		Group group = new Group(container, SWT.NONE);
		GridData gd_group = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_group.widthHint = groupWidth;
		group.setLayoutData(gd_group);
		group.setText(Messages.CVSCheckoutFeaturePage_Auth);
		group.setLayout(new GridLayout(2, false));

		Label label = new Label(group, SWT.NONE);
		GridData gd_label = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_label.widthHint = 61;
		label.setLayoutData(gd_label);
		label.setText(Messages.CVSCheckoutFeaturePage_User);

		txtUsername = new Text(group, SWT.BORDER);
		// Username is prefilled as anonymous, and the password starts empty.
		txtUsername.setText("anonymous"); //$NON-NLS-1$
		GridData gd_txtUsername = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtUsername.widthHint = 485;
		txtUsername.setLayoutData(gd_txtUsername);

		Label label_1 = new Label(group, SWT.NONE);
		label_1.setText(Messages.CVSCheckoutFeaturePage_PWD);

		// SWT.PASSWORD masks the typed characters.
		txtPwd = new Text(group, SWT.PASSWORD | SWT.BORDER);
		txtPwd.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
	}

	/**
	 * 端口处理方式组
	 */
	private void createPortGroup(Composite container, int groupWidth) {
		Group group = new Group(container, SWT.NONE);
		GridData gd_group = new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1);
		gd_group.heightHint = 85;
		gd_group.widthHint = groupWidth;
		group.setLayoutData(gd_group);
		group.setText(Messages.CVSCheckoutFeaturePage_Connection);
		group.setLayout(new GridLayout(2, false));

		Label label = new Label(group, SWT.NONE);
		label.setText(Messages.CVSCheckoutFeaturePage_ConnectionType);

		cmbLinkType = new Combo(group, SWT.NONE);
		cmbLinkType.setItems(LINK_TYPES);
		cmbLinkType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// The first link type, pserver, is selected by default.
		cmbLinkType.select(0);

		portBtnDefault = new Button(group, SWT.RADIO);
		portBtnDefault.setSelection(true);
		portBtnDefault.setText(Messages.CVSCheckoutFeaturePage_UseDefaultPort);
		// Empty label fills the second column so the custom-port radio starts a new row.
		new Label(group, SWT.NONE);

		portBtnInput = new Button(group, SWT.RADIO);
		portBtnInput.setText(Messages.CVSCheckoutFeaturePage_UsedPort);

		txtPort = new Text(group, SWT.BORDER);
		// Prefilled with 2401, but only sent when the custom-port radio is selected.
		txtPort.setText("2401"); //$NON-NLS-1$
		GridData gd_txtPort = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtPort.widthHint = 190;
		txtPort.setLayoutData(gd_txtPort);
	}

	/**
	 * 注册监听
	 */
	protected void registerListeners() {
		
		// One listener serves both Modify events on texts and Selection events on the radios.
		Listener listener = new Listener() {
			@SuppressWarnings({
				"unqualified-field-access", "boxing"
			})
			@Override
			public void handleEvent(Event event) {
				// Any edit that reaches setConnectionValidate marks the page incomplete and disables
				// tag selection, so a changed host, user or password forces a new connection test.
				// A module edit is ignored while the module name is non-blank; clearing it to
				// blank or whitespace makes the page incomplete.
				if (event.widget.equals(txtModule)) {
					if (!txtModule.getText().trim().equals("")) //$NON-NLS-1$
						return;
				} else if (event.widget.equals(txtPort)) {
					// Port edits are ignored while the default-port radio is selected, because
					// txtPort is then not sent.
					if (!portBtnInput.getSelection())
						return;
				}
				setConnectionValidate(false);
			}

		};
		
		txtHost.addListener(SWT.Modify, listener);
		txtRepo.addListener(SWT.Modify, listener);
		txtModule.addListener(SWT.Modify, listener);
		txtUsername.addListener(SWT.Modify, listener);
		txtPwd.addListener(SWT.Modify, listener);
		portBtnInput.addListener(SWT.Selection, listener);
		// Both radios invalidate, since switching changes whether a port key is sent.
		portBtnDefault.addListener(SWT.Selection, listener);
		txtPort.addListener(SWT.Modify, listener);

		// 分支
		btnTagSelection.addSelectionListener(new SelectionAdapter() {
			@SuppressWarnings("unqualified-field-access")
			@Override
			public void widgetSelected(SelectionEvent e) {
				Shell shell = getShell();
				TagSource tagSource = null;
				try {
					// Tags are listed from the module folder at the default tag; if building the
					// source fails, an error is shown and selectionTag is left as it was.
					tagSource = TagSource.create(getICVSRemoteFolder(CVSTag.DEFAULT));
				} catch (CVSException e1) {
					MessageDialog.openError(shell, null, e1.getMessage());
					return;
				}
				int includeFlags = TagSelectionDialog.INCLUDE_HEAD_TAG | TagSelectionDialog.INCLUDE_BRANCHES
						| TagSelectionDialog.INCLUDE_VERSIONS | TagSelectionDialog.INCLUDE_DATES;
				boolean showRecurse = true;
				String helpContext = "helpContent"; //$NON-NLS-1$
				TagSelectionDialog tagSelectionDialog = new TagSelectionDialog(shell, tagSource, getTitle(),
						getMessage(), includeFlags, showRecurse, helpContext);
				tagSelectionDialog.open();
				// Cancel or a null result keeps the previous tag.
				if (tagSelectionDialog.getReturnCode() == Window.OK && tagSelectionDialog.getResult() != null) {
					selectionTag = tagSelectionDialog.getResult();
					txtTag.setText(selectionTag.getName());
				}
			}
		});

		// 测试链接
		btnCon.addSelectionListener(new SelectionAdapter() {
			@SuppressWarnings("restriction")
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					ICVSRepositoryLocation location = getCVSRepositoryLocation();
					// A null progress monitor is passed. Building the location can throw too, and
					// both failures reach the same catch.
					location.validateConnection(null);
					setConnectionValidate(true);
					MessageDialog.openInformation(getShell(), null, Messages.CVSCheckoutFeaturePage_ConnectionPass);
				} catch (CVSException e1) {
					// The failure is logged with its stack under the plugin id before the message
					// is shown, and the page returns to incomplete.
					MDEPlugin.getDefault().getLog().log(new Status(Status.ERROR, "nc.uap.mde", e1.getMessage(), e1)); //$NON-NLS-1$
					MessageDialog.openError(getShell(), null, e1.getMessage());
					setConnectionValidate(false);
				}
			}
		});

		// 导入资源库连接
		btnImport.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ChooseCVSRepositoryDialog dialog = new ChooseCVSRepositoryDialog(getShell(), null, "MESSAGE"); //$NON-NLS-1$
				dialog.open();
				// The chooser's result is shown only when OK was pressed and at least one location
				// was chosen; only the first is displayed, as its toString.
				if (dialog.getReturnCode() == Window.OK && dialog.getResult() != null
						&& dialog.getResult().length > 0) {
					MessageDialog.openInformation(null, null, dialog.getResult()[0].toString());
				}
				
				new SelectionDialog(null){
					
				};
			}
		});
	}
	
	
	/**
	 * A single flag drives both the tag button and page completion, so they never disagree.
	 */
	protected void setConnectionValidate(boolean connectionFlag){
		if (connectionFlag){
			btnTagSelection.setEnabled(true);
			setPageComplete(true);
		}else{
			btnTagSelection.setEnabled(false);
			setPageComplete(false);
		}
	}

	/**
	 * 获取资源位置
	 */
	@SuppressWarnings("boxing")
	protected ICVSRepositoryLocation getCVSRepositoryLocation() throws CVSException {
		
		// 获取配置信息
		Properties configuration = new Properties();
		// The combo is SWT.NONE, so it stays editable; its text is the picked item or the typed type.
		configuration.put("connection", cmbLinkType.getText()); //$NON-NLS-1$
		// All values are trimmed, the password included, so leading or trailing spaces are
		// dropped.
		configuration.put("user", txtUsername.getText().trim()); //$NON-NLS-1$
		configuration.put("password", txtPwd.getText().trim()); //$NON-NLS-1$
		configuration.put("host", txtHost.getText().trim()); //$NON-NLS-1$
		// With the default-port radio the port key is absent, leaving the port to
		// CVSRepositoryLocation.fromProperties.
		if (portBtnInput.getSelection()) 
			configuration.put("port", txtPort.getText().trim()); //$NON-NLS-1$
		configuration.put("root", txtRepo.getText().trim()); //$NON-NLS-1$

		// Each call builds a new location from the current widget values; fromProperties may throw
		// CVSException on bad input.
		return CVSRepositoryLocation.fromProperties(configuration);
	}
	
	public ICVSRemoteFolder getSelectionICVSRemoteFolder() throws CVSException{
		// Reflects the last tag picked in the dialog, or CVSTag.DEFAULT if none was picked.
		return getICVSRemoteFolder(selectionTag);
	}
	
	public ICVSRemoteFolder getICVSRemoteFolder(CVSTag tag) throws CVSException{
		// The module name is trimmed before lookup, so surrounding whitespace is ignored.
		return getCVSRepositoryLocation().getRemoteFolder(txtModule.getText().trim(), tag);
	}
}
