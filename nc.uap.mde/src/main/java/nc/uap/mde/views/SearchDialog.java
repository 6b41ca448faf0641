/*
 * Shows a modal search window over the IndexManager index and lets the user pick one module, upm
 * file or component entry. Each text change, throttled to one search per 100 ms, reruns the
 * search, drops duplicates, optionally drops non-public entries and lists the rest with row
 * numbers. The static displayedItem list is kept in the same order as the rows, so a selection
 * index maps straight to its IndexItem. Confirming with Enter, double-click or OK either opens the
 * entry's file and selects its component, or stores the entry for getSelectedItem, depending on
 * openType; either way the shell closes. open() blocks in the event loop until then, so callers
 * read getSelectedItem after it returns.
 */
package nc.uap.mde.views;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.editor.basic.BasicXMLEditor;
import nc.uap.mde.editor.basic.Utils;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SearchDialog extends Dialog {

	
	private Shell dialogShell;
	private Text inputText;
	private Label pgLabel;
	private ProgressBar progressBar;
	private Button OkBtn;
	private Button cancelBtn;
	private List matchingList;
	private Text locationText;
	private Button filterBtn;
	private Menu menu;
	public MenuItem reIndexItem ;
	public MenuItem upmNameFilterItem;
	public MenuItem componentNameFilterItem;
	public MenuItem moduleNameFilterItem;
	/**
	 * Search switches for module, upm and component names, passed to IndexManager.search; fP
	 * decides whether non-public entries stay listed. Each starts true to match the check items'
	 * initial state and is flipped by its menu item.
	 */
	public boolean fM = true;
	public boolean fU = true;
	public boolean fC = true;
	public boolean fP = true;
	/** 
	 * 用于关闭对话框时将选择对象返回
	 */
	private IndexItem selectedItem;
	public MenuItem showPrivateItem;
	/**
	 * Static, so it is shared by every dialog and keeps the last results after a dialog closes;
	 * element i is the entry shown in row i of matchingList.
	 */
	static java.util.List<IndexItem> displayedItem = new ArrayList<IndexItem>();


	/**
	 * True makes a confirmation open the entry in the editor; false only records it in
	 * selectedItem before closing.
	 */
	private boolean openType = true;
	
	/**
	 * The style argument is not used; the Dialog is always created with SWT.RESIZE. Widgets must
	 * exist before listeners are added, and the final call fills the list with whatever the static
	 * results hold from an earlier search.
	 */
	public SearchDialog(Shell parent, int style, boolean openType) {
		super(parent, SWT.RESIZE);
		selectedItem = null;
		this.openType = openType;
		InitGui();
		addFilterListener();
		addListeners();
		displayItems(displayedItem);
	}

	public void setInputString(String search) {
		if (search != null) {
			inputText.setText(search);
			// Setting the text fires the modify listener too, which can put off a search within 100
			// ms; calling reSearch here makes sure the results match the text at once.
			reSearch();
		}
	}

	private void addFilterListener() {
		filterBtn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// The menu is built on the first click only and reused afterwards, so listeners
				// are attached once and the check states persist while the dialog is open.
				if(menu == null) {
					menu = new Menu(dialogShell, SWT.NONE);
					reIndexItem = new MenuItem(menu, SWT.PUSH);
					reIndexItem.setText("redo index");
					reIndexItem.setSelection(true);
					new MenuItem(menu, SWT.SEPARATOR);
					moduleNameFilterItem = new MenuItem(menu, SWT.CHECK);
					moduleNameFilterItem.setText("match module name");
					moduleNameFilterItem.setSelection(true);
					upmNameFilterItem = new MenuItem(menu, SWT.CHECK);
					upmNameFilterItem.setText("match upm file name");
					upmNameFilterItem.setSelection(true);
					componentNameFilterItem = new MenuItem(menu, SWT.CHECK);
					componentNameFilterItem.setText("match component name");
					componentNameFilterItem.setSelection(true);
					new MenuItem(menu, SWT.SEPARATOR);
					showPrivateItem = new MenuItem(menu, SWT.CHECK);
					showPrivateItem.setText("show private component");
					showPrivateItem.setSelection(true);
					moduleNameFilterItem.addSelectionListener(new SelectionAdapter(){
						public void widgetSelected(SelectionEvent e) {
							fM  = !fM;
							reSearch();
						}
					});
					upmNameFilterItem.addSelectionListener(new SelectionAdapter(){
						public void widgetSelected(SelectionEvent e) {
							fU  = !fU;
							reSearch();
						}
					});
					componentNameFilterItem.addSelectionListener(new SelectionAdapter(){
						public void widgetSelected(SelectionEvent e) {
							fC  = !fC ;
							reSearch();
						}
					});
					showPrivateItem.addSelectionListener(new SelectionAdapter(){
						public void widgetSelected(SelectionEvent e) {
							fP =!fP ;
							reSearch();
						}
					});
					// Rebuilds the whole index, not just the current results, and then searches
					// again inside initIndexManager.
					reIndexItem.addSelectionListener(new SelectionAdapter(){
						public void widgetSelected(SelectionEvent e) {
							initIndexManager(true);
						}
					});
				}
				menu.setVisible(true);
			}
		});
	}
	
	private void reSearch() {
		matchingList.removeAll();
		displayedItem.clear();
		// Blank or whitespace-only input leaves the list empty rather than searching for
		// everything.
		if(inputText.getText() != null && inputText.getText().trim().length() > 0) {
			String searchStr = inputText.getText();
			java.util.List<IndexItem> list = IndexManager.getInstance().search(searchStr.toLowerCase(),fM,fU,fC,true);
			// Duplicates are found by display text plus location: two hits both shown as "Foo" at
			// the same location keep only the first, while the same name at two locations keeps
			// both.
			Set<String> filtSet = new HashSet<String>();
			for (IndexItem indexItem : list) {
				if(!filtSet.contains(indexItem.toString() + indexItem.getLocation())) {
					displayedItem.add(indexItem);
					filtSet.add(indexItem.toString() + indexItem.getLocation());
				}
			}
			filterPrivate(fP);
		}
	}
	
	/**
	 * 过滤私有组件
	 * @param showPrivate 是否显示私有组件
	 */
	private void filterPrivate(boolean showPrivate) {
		// Hidden private items leave displayedItem too, so a row index still points to its entry.
		matchingList.removeAll();
		// When hiding, a new list of public entries replaces the static field, so later selection
		// lookups use the filtered order: with results [A public, B private, C public], rows 0 and
		// 1 become A and C.
		if(!showPrivate){
			java.util.List<IndexItem> pubList = new ArrayList<IndexItem>();
			for (IndexItem indexItem : displayedItem) {
				if(indexItem.isPublic())
					pubList.add(indexItem);
			}
			displayedItem = pubList;
			displayItems(pubList);
			matchingList.update();
			matchingList.setSelection(0);
		}
		else
			displayItems(displayedItem);
	}
	
	/**
	 * Appends rows without clearing, so callers empty matchingList first; the first row, if any,
	 * is then selected.
	 */
	private void displayItems(final java.util.List<IndexItem> result) {
		IndexItem item = null;
		for(int i = 0; i < result.size(); i++){
			item = result.get(i);
			matchingList.add(iString(i, 5) + item.toString());
		}
		matchingList.update();
		matchingList.setSelection(0);
	}
	
	/**
	 * Left-aligns the row number in a field of the given width: i = 7, length 5 gives "7" plus
	 * four spaces, "7    ". Numbers of five or more digits get no padding and are not cut.
	 */
	private String iString(int i,int length){
		StringBuilder sb = new StringBuilder(String.valueOf(i));
		int inv = sb.length();
		if(sb.length() < length)
			for(int k=0; k<length-inv; k++)
				sb.append(" ");
		return sb.toString();
	}

	/**
	 * Reads the entry at the list's selection index; the field is cleared first so an empty list
	 * shows no stale location.
	 */
	private void showSelectedLocation() {
		locationText.setText("");
		if (matchingList.getItemCount() > 0) {
			IndexItem item = displayedItem.get(matchingList.getSelectionIndex());
			if(item != null)
				locationText.setText(item.getLocation());
		}
	}

	private void addListeners() {
		inputText.addModifyListener(new ModifyListener() {
			long last = System.currentTimeMillis();
			// Runs on the UI thread through timerExec and checks disposal because the dialog may
			// have closed before it fires; it re-enters modifyText, which applies the 100 ms test
			// again.
			Runnable later = new Runnable() {
				public void run() {
					if (!inputText.isDisposed())
						modifyText(null);
				}
			};

			public void modifyText(ModifyEvent e) {
				// Changes that come within 100 ms of the last search are searched 100 ms after the
				// last of them, so the list catches up with the text once typing pauses.
				if (System.currentTimeMillis() - last < 100) {
					inputText.getDisplay().timerExec(100, later);
					return;
				}
				reSearch();
				showSelectedLocation();
				// The timestamp moves only after a real search, so a delayed call that arrives 100
				// ms or more after it goes ahead.
				last = System.currentTimeMillis();
			}
		});

		inputText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// if press return
				if (e.keyCode == SWT.CR && e.stateMask == SWT.NONE) {
					if(openType) {
						openSelection();
					}else{
						//否则获取选择对象，关闭对话框
						setSelectedItem();
					}
				} else if (e.keyCode == SWT.ARROW_DOWN && e.stateMask == SWT.NONE) {
					// Arrow keys move the list selection from within the text field; the bounds
					// checks keep it in place at the ends, for example Up at row 0 gives -1 and is
					// ignored.
					int selectedIndex = matchingList.getSelectionIndex() + 1;
					if (selectedIndex < matchingList.getItemCount()) {
						matchingList.setSelection(selectedIndex);
						showSelectedLocation();
					}
				} else if (e.keyCode == SWT.ARROW_UP && e.stateMask == SWT.NONE) {
					int selectedIndex = matchingList.getSelectionIndex() - 1;
					if (selectedIndex > -1) {
						matchingList.setSelection(selectedIndex);
						showSelectedLocation();
					}
				}
			}
		});

		// update location if selection change
		matchingList.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				showSelectedLocation();
			}
		});

		this.matchingList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				if(openType) {
					openSelection();
				}else {
					setSelectedItem();
				}
			}
		});

		this.matchingList.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// if press return
				if (e.keyCode == SWT.CR && e.stateMask == SWT.NONE) {
					if(openType) {
						openSelection();
					}else{
						setSelectedItem();
					}
				}
			}
		});

		OkBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(openType) {
					openSelection();
				}else {
					setSelectedItem();
				}
			}
		});

		cancelBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				dialogShell.dispose();
			}
		});
	}
	
	/**
	 * The shell is disposed even if the lookup throws, in which case selectedItem keeps its
	 * previous value, null for a fresh dialog.
	 */
	private void setSelectedItem() {
		IndexItem item = null;
		try {
			item = displayedItem.get(matchingList.getSelectionIndex());
			selectedItem = item;
		} catch(Exception ex) {
			MDEPlugin.getDefault().getLog().log(
					new Status(IStatus.ERROR, "nc.uap.mde", ex.getMessage(), ex));
		}finally {
			dialogShell.dispose();
		}
	}

	private void openSelection() {
		IndexItem item = null;
		// Any failure, including a missing active editor, is logged, and the window is still
		// closed by finally.
		try {
			item = displayedItem.get(matchingList.getSelectionIndex());
			File upmFile = new File(item.getLocation());
			// The resource view, when present, is moved to the entry's module, file and component
			// before the file is opened.
			UpmResourceView upmView = Utils.getUpmView();
			if(upmView != null )
				upmView.setSelection(item.getModule(), item.getUpmFile(), item.getCompName());
			
			UpmResourceView.openFile(upmFile);
			// The component is selected in whichever editor is active after openFile returns.
			BasicXMLEditor bxe = Utils.getActiveEditor();
			bxe.selectComponent(item.getCompName());
		} catch(Exception ex) {
			MDEPlugin.getDefault().getLog().log(
					new Status(IStatus.ERROR, "nc.uap.mde", ex.getMessage(), ex));
		} finally {
			dialogShell.dispose();
		}
	}

	/**
	 * The text field is disabled while indexing so typing cannot start searches against a
	 * half-built index; finally re-enables it even on the early return when an index already
	 * exists and reload is false.
	 */
	private synchronized void initIndexManager(boolean reload) {
		inputText.setEnabled(false);
		try {
			IndexManager im = IndexManager.getInstance();
			if (!reload) {
				if (im.isIndexed())
					return;
			}
			progressBar.setVisible(true);
			pgLabel.setText("indexing...");
			// The progress bar is handed to IndexManager for updates during the build; setting 100
			// afterwards fills it before it is hidden, and reSearch refreshes the results from the
			// new index.
			IndexManager.getInstance().initIndexManagerSync(reload, progressBar);
			progressBar.setSelection(100);
			progressBar.setVisible(false);
			pgLabel.setText("");
			reSearch();
		} finally {
			inputText.setEnabled(true);
		}
	}
	
	/**
	 * Centers the shell using the AWT screen size: a 1920×1080 screen and a 554×396 shell give a
	 * location of (683, 342). The index is built after the shell is shown so the progress bar is
	 * visible, and the loop then dispatches events until a confirm or Cancel disposes the shell.
	 */
	public void open() {
		try {
			Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
			Point shellSize = dialogShell.getSize();
			dialogShell.setLocation(new Point((scrSize.width - shellSize.x) / 2,
					(scrSize.height - shellSize.y) / 2));
			
			dialogShell.open();
			initIndexManager(false);
			inputText.forceFocus();
			
			Display display = dialogShell.getDisplay();
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch(Exception e) {
			MDEPlugin.getDefault().getLog().log(
					new Status(IStatus.ERROR, "nc.uap.mde", e.getMessage(), e));
		}
	}
	
	private void InitGui() {
		Shell parent = getParent();
		// The shell, not the Dialog object, carries the application-modal style; pack is followed
		// by setSize, so the window opens at 554×396 whatever its packed size.
		dialogShell = new Shell(parent,
				SWT.APPLICATION_MODAL | SWT.MAX | SWT.RESIZE);
		// The shared image of the plug-in's registry, disposed with the plug-in.
		dialogShell.setImage(MDEPlugin.getImage("editor_icon.gif"));
		GridLayout dialogShellLayout = new GridLayout();
		dialogShellLayout.horizontalSpacing = 0;
		dialogShellLayout.marginLeft = 10;
		dialogShellLayout.marginRight = 10;
		dialogShell.setLayout(dialogShellLayout);
		dialogShell.layout();
		dialogShell.pack();
		dialogShell.setSize(554, 396);
		dialogShell.setText("upm search");
		{
			Composite compositeTop = new Composite(dialogShell, SWT.NONE);
			GridLayout compositeTopLayout = new GridLayout();
			compositeTopLayout.numColumns = 2;
			GridData compositeTopLData = new GridData();
			compositeTopLData.grabExcessHorizontalSpace = true;
			compositeTopLData.horizontalAlignment = GridData.FILL;
			compositeTop.setLayoutData(compositeTopLData);
			compositeTop.setLayout(compositeTopLayout);
			{
				Label inputLabel = new Label(compositeTop, SWT.WRAP);
				inputLabel.setText("Enter module, file or component name.");
			}
			{
				GridData labelInputLData = new GridData();
				labelInputLData.horizontalAlignment = GridData.END;
				labelInputLData.grabExcessHorizontalSpace = true;
				filterBtn = new Button(compositeTop, SWT.ARROW | SWT.DOWN | SWT.FLAT);
				filterBtn.setLayoutData(labelInputLData);
			}
		}
		{
			GridData cmdInputLData = new GridData();
			cmdInputLData.horizontalAlignment = GridData.FILL;
			cmdInputLData.grabExcessHorizontalSpace = true;
			cmdInputLData.heightHint = 18;
			inputText = new Text(dialogShell, SWT.BORDER);
			inputText.setLayoutData(cmdInputLData);
		}
		{
			{
				Label matchingItemLabel = new Label(dialogShell,
						SWT.NONE);
				GridData matchingItemLabelLData = new GridData();
				matchingItemLabelLData.horizontalIndent = 3;
				matchingItemLabel.setLayoutData(matchingItemLabelLData);
				matchingItemLabel.setText("Matching items");
			}
			// matchingListLData
			GridData matchingListLData = new GridData();
			matchingListLData.grabExcessHorizontalSpace = true;
			matchingListLData.horizontalAlignment = GridData.FILL;
			matchingListLData.grabExcessVerticalSpace = true;
			matchingListLData.verticalAlignment = GridData.FILL;
			matchingList = new List(dialogShell, SWT.BORDER | SWT.V_SCROLL);
			matchingList.setLayoutData(matchingListLData);
		}

		{
			GridData matchingLabelLData = new GridData();
			matchingLabelLData.grabExcessHorizontalSpace = true;
			matchingLabelLData.horizontalAlignment = GridData.FILL;
			matchingLabelLData.heightHint = 20;
			locationText = new Text(dialogShell, SWT.NONE);
			locationText.setLayoutData(matchingLabelLData);
			locationText.setBackground(SWTResourceManager.getColor(
					212,208, 200));
		}
		// compositeDown
		{
			Composite compositeDown = new Composite(dialogShell, SWT.NONE);
			GridLayout compositeBottomLayout = new GridLayout();
			// Six equal columns are filled as label 1, progress bar 3, OK 1, Cancel 1.
			compositeBottomLayout.numColumns = 6;
			compositeBottomLayout.makeColumnsEqualWidth = true;
			compositeBottomLayout.horizontalSpacing = 10;
			GridData compositeBottomLData = new GridData();
			compositeBottomLData.heightHint = 35;
			compositeBottomLData.horizontalAlignment = GridData.FILL;
			compositeBottomLData.verticalAlignment = GridData.END;
			compositeBottomLData.grabExcessHorizontalSpace = true;
			compositeDown.setLayoutData(compositeBottomLData);
			compositeDown.setLayout(compositeBottomLayout);
			{
				GridData pgLabelL = new GridData();
				pgLabelL.widthHint = 60;
				pgLabelL.heightHint = 12;
				pgLabelL.grabExcessHorizontalSpace = true;
				pgLabel = new Label(compositeDown, SWT.NONE);
				pgLabel.setLayoutData(pgLabelL);
			}
			{
				GridData progrTmp = new GridData();
				progrTmp.grabExcessHorizontalSpace = true;
				progrTmp.horizontalSpan = 3;
				progressBar = new ProgressBar(compositeDown, SWT.SMOOTH);
				progressBar.setVisible(false);
				progressBar.setLayoutData(progrTmp);
			}
			{
				OkBtn = new Button(compositeDown, SWT.PUSH | SWT.CENTER);
				GridData btLData = new GridData();
				btLData.widthHint = 45;
				btLData.heightHint = 22;
				btLData.horizontalAlignment = GridData.END;
				btLData.grabExcessHorizontalSpace = true;
				OkBtn.setLayoutData(btLData);
				OkBtn.setText("OK");
			}
			{
				cancelBtn = new Button(compositeDown, SWT.PUSH | SWT.CENTER);
				GridData btLData = new GridData();
				btLData.grabExcessHorizontalSpace = true;
				btLData.horizontalAlignment = GridData.CENTER;
				cancelBtn.setLayoutData(btLData);
				cancelBtn.setText("Cancel");
			}
		}
	}
	
	/**
	 * Set only by setSelectedItem, so it stays null after Cancel, after closing the window, or
	 * when openType is true.
	 */
	public IndexItem getSelectedItem() {
		return selectedItem;
	}
}
