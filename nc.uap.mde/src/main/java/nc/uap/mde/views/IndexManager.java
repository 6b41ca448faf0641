/*
 * Builds and queries an in-memory Lucene index of the components declared in upm files. It reads
 * those files from the modules folder of the NC home and from workspace projects that have a
 * module name. A full rebuild replaces the RAM directory and parses each file with a plain string
 * scanner into IndexItem objects. It then writes one Lucene document per item and reopens the
 * shared searcher so queries see the new data. A single-file update deletes the documents for one
 * module and file name and re-adds that file's components. Rebuild and update run under the
 * instance lock because they share the writer, directory and searcher.
 */
package nc.uap.mde.views;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.internal.project.MDEProject;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.Field.Index;
import org.apache.lucene.document.Field.Store;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriter.MaxFieldLength;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.ProgressBar;

public class IndexManager {

	public static IndexManager manager = new IndexManager();
	
	/**
	 * RAM-only store, replaced by a new one on every full rebuild, so the searcher must be
	 * reopened afterwards to read it.
	 */
	Directory directory;
	/**
	 * Created fresh for each rebuild or update and closed at its end; addToIndex assumes it is
	 * open.
	 */
	IndexWriter writer;
	/**
	 * Null until openSearcher first succeeds; a search before that fails inside its try block and
	 * returns an empty list.
	 */
	private IndexSearcher searcher;
	/**
	 * Tokenizes and lowercases text at index time, which is why search and updateIndex lowercase
	 * their terms.
	 */
	Analyzer analyzer = new StandardAnalyzer(Version.LUCENE_30);
	
	
	/**
	 * Set only after a full rebuild closes its writer; upmFileChanged ignores changes until then.
	 */
	boolean indexed = false;
	
	private IndexManager(){
		directory = new RAMDirectory();
	}
	
	public static IndexManager getInstance(){
		return manager;
	}
	
	/**
	 * Schedules a background rebuild when forced or when no index exists yet, and returns before
	 * the job runs; the job rebuilds and then reopens the searcher.
	 */
	public synchronized void initIndexManager(boolean force){
		if(force || !isIndexed()){
			Job job = new Job("make index for upm resources") {
				@Override
				public IStatus run(IProgressMonitor monitor) {
					reIndexAllUpms(null);
					openSearcher();
					return Status.OK_STATUS;
				}
			};
			job.schedule();
		}
	}
	
	/**
	 * Runs the same rebuild and searcher reopen on the calling thread, reporting progress to the
	 * bar when one is given.
	 */
	public synchronized void initIndexManagerSync(boolean force,ProgressBar bar){
		reIndexAllUpms(bar);
		openSearcher();
	}

	/**
	 * A failing close is ignored; if opening fails, the field keeps pointing at the old, already
	 * closed searcher.
	 */
	public void openSearcher(){
		try {
			if(searcher!=null){
				try {
					searcher.close();
				} catch (Exception e) {
				}
			}
			// The true flag opens the index read-only.
			searcher = new IndexSearcher(directory, true);
		} catch (Exception e) {
		}
	}
	public boolean isIndexed() {
		return indexed;
	}

	public void setIndexed(boolean indexed) {
		this.indexed = indexed;
	}
	/**
	 * Adds one document per item to the open writer and commits once after the loop, so an empty
	 * list only commits. The bar moves from its current value by up to weight points. Any
	 * exception is logged and the remaining items are skipped.
	 */
	private void addToIndex(List<IndexItem> items,ProgressBar bar,int weight){
		try {
			int init = 0;
			if(bar != null){
				init = bar.getSelection();
			}
			Document doc = null;
			Field moduleField = null;
			Field deployedModuleField = null;
			Field upmField = null;
			Field compNameField = null;
			Field locationField = null;
			Field publicField = null;
			for(int i = 0 ; i < items.size() ; i++){
				IndexItem item = items.get(i);
				if(bar != null){
					// Integer arithmetic: with 10 items, weight 40 and a start of 50, item 5 sets
					// the bar to 50 + 5*40/10 = 70.
					bar.setSelection(init + i*weight/items.size());
				}
				doc = new Document();
				moduleField = new Field(IndexItem.FIELD_MODULE,item.getModule(),
						Store.YES,Index.ANALYZED);
				doc.add(moduleField);
				
				// A missing deployed module becomes an empty string so the Field always gets a
				// non-null value.
				String dm = item.getDeployedModule()==null?"":item.getDeployedModule();
				deployedModuleField = new Field(IndexItem.FIELD_DEPLOYED_MODULE,dm,
						Store.NO,Index.ANALYZED);
				doc.add(deployedModuleField);
				
				// For a dotted name, the last segment is also indexed under the same field, so
				// a.b.c also matches c. A leading dot at index 0 does not count.
				if(dm.indexOf(".")>0){
					String shortName = dm.substring(dm.lastIndexOf('.')+1);
					Field shortNameField = new Field(IndexItem.FIELD_DEPLOYED_MODULE,shortName,
							Store.NO,Index.ANALYZED);
					doc.add(shortNameField);
				}
				upmField = new Field(IndexItem.FIELD_UPM,
						item.getUpmFile(),Store.YES,Index.ANALYZED);
				doc.add(upmField);
				
				compNameField = new Field(IndexItem.FIELD_COMPNAME,
						item.getCompName(),Store.YES,Index.ANALYZED);
				doc.add(compNameField);
				// Location and the public flag are stored but not indexed: they come back in
				// results but cannot be matched.
				locationField = new Field(IndexItem.FIELD_LOCATION,
						item.getLocation(),Store.YES,Index.NO);
				doc.add(locationField);
				
				publicField = new Field(IndexItem.FIELD_PUBLIC,
						item.isPublic()?"true":"false",Store.YES,Index.NO);
				doc.add(publicField);
				// Aliases, like the deployed module, are indexed but not stored, so process cannot
				// return them.
				for (String alia : item.getAlias()) {
					Field aliasField = new Field(IndexItem.FIELD_ALIAS,
							alia,Store.NO,Index.ANALYZED);
					doc.add(aliasField);
				}
				writer.addDocument(doc);
			}
			writer.commit();
		} catch (Exception e1) {
			MDEPlugin.getDefault().getLog().log(
					new Status(IStatus.ERROR,"nc.uap.mde",e1.getMessage(),e1));
		}
	}
	
	/**
	 * Defaults to prefix matching: each word gets a trailing wildcard.
	 */
	public List<IndexItem> search(final String input, boolean fM, boolean fU,
			boolean fC, boolean searchAlias) {
		return search(input, fM, fU, fC, searchAlias, true);
	}

	/**
	 * Splits the input on single spaces. Each word becomes a group of SHOULD clauses over the
	 * selected fields, and each group is added as MUST, so a document matches only when every word
	 * hits at least one selected field. Example: "ab cd" with only fM gives (deployed:ab* OR
	 * module:ab*) AND (deployed:cd* OR module:cd*).
	 */
	public List<IndexItem> search(final String input, boolean fM, boolean fU,
			boolean fC, boolean searchAlias, boolean cast) {
		String[] tags = input.split(" ");
		BooleanQuery mutiClauseQuery = new BooleanQuery();
		for (String tag : tags) {
			BooleanQuery query = new BooleanQuery();
			// Lowercased like the terms the StandardAnalyzer indexed.
			String queryString = tag.toLowerCase();
			if (cast) {
				// Without cast the word is still a WildcardQuery, so any * or ? the user typed
				// keeps its wildcard meaning.
				queryString += "*";
			}
			if (fM) {
				query.add(new BooleanClause(new WildcardQuery(new Term(
						IndexItem.FIELD_DEPLOYED_MODULE, queryString)),
						Occur.SHOULD));
			}
			if (fM) {
				query.add(new BooleanClause(new WildcardQuery(new Term(
						IndexItem.FIELD_MODULE, queryString)), Occur.SHOULD));
			}

			if (fU) {
				query.add(new BooleanClause(new WildcardQuery(new Term(
						IndexItem.FIELD_UPM, queryString)), Occur.SHOULD));
			}
			if (fC) {
				query.add(new BooleanClause(new WildcardQuery(new Term(
						IndexItem.FIELD_COMPNAME, queryString)), Occur.SHOULD));
			}
			// Aliases are searched only together with component names.
			if (fC && searchAlias) {
				query.add(new BooleanClause(new WildcardQuery(new Term(
						IndexItem.FIELD_ALIAS, queryString)), Occur.SHOULD));
			}
			mutiClauseQuery.add(query, Occur.MUST);
		}
		List<IndexItem> resultSet = new ArrayList<IndexItem>();
		try {
			// Integer.MAX_VALUE asks for every hit, in score order.
			TopDocs topDocs = searcher
					.search(mutiClauseQuery, Integer.MAX_VALUE);
			if (topDocs != null) {
				ScoreDoc[] hits = topDocs.scoreDocs;
				if (hits.length > 0) {
					for (int i = 0; i < hits.length; i++) {
						Document doc = searcher.doc(hits[i].doc);
						resultSet.add(process(doc));
					}
					return resultSet;
				}
			}
		} catch (Exception e1) {
			// Any failure, including a searcher that was never opened, is logged and returns the
			// items collected so far, possibly none.
			MDEPlugin.getDefault().getLog().log(
					new Status(IStatus.ERROR, "nc.uap.mde", e1.getMessage(), e1));
		}
		return resultSet;
	}
	
	/**
	 * Reads stored fields only, so the deployed module and aliases stay unset on the returned
	 * item.
	 */
	public static IndexItem process(Document doc){
		IndexItem item = new IndexItem();
		item.setModule(doc.getField(IndexItem.FIELD_MODULE).stringValue());
		item.setUpmFile(doc.getField(IndexItem.FIELD_UPM).stringValue());
		item.setCompName(doc.getField(IndexItem.FIELD_COMPNAME).stringValue());
		item.setLocation(doc.getField(IndexItem.FIELD_LOCATION).stringValue());
		item.setPublic(Boolean.valueOf(doc.getField(IndexItem.FIELD_PUBLIC).stringValue()));
		return item;
	}
	
	/**
	 * Does nothing until a full index exists; otherwise the update runs in a background job.
	 */
	public void upmFileChanged(final String m,final File file){
		// make sure the index manager has built the index.
		if(!indexed){
			return;
		}
		Job job = new Job("make index for upm resources") {
			@Override
			public IStatus run(IProgressMonitor monitor) {
				updateIndex(m,file);
				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}
	
	/**
	 * A null module defaults to the name of the file's grandparent folder, so
	 * modules/foo/META-INF/x.upm gives foo. Old documents for that module and file are deleted
	 * before the file is parsed again, and the searcher is reopened at the end so queries see the
	 * change.
	 */
	private synchronized void updateIndex(String m,File file){
		String module = m;
		if(module == null){
			module = file.getParentFile().getParentFile().getName();
		}
		try {
			writer = new IndexWriter(directory,analyzer, MaxFieldLength.UNLIMITED);
			BooleanQuery query = new BooleanQuery();
			// Both terms are lowercased to match what the analyzer stored.
			query.add(new BooleanClause(
					new TermQuery(new Term(IndexItem.FIELD_MODULE, module
							.toLowerCase())), Occur.MUST));
			query.add(new BooleanClause(new WildcardQuery(new Term(
					IndexItem.FIELD_UPM, file.getName().toLowerCase())),
					Occur.MUST));
			writer.deleteDocuments(query);
			List<IndexItem> items = new ArrayList<IndexItem>();
			List<IndexItem> comps = getContent(file);
			for (IndexItem item : comps) {
				item.setModule(module);
				item.setUpmFile(file.getName());
				item.setLocation(file.getAbsolutePath());
				items.add(item);
			}
			addToIndex(items,null,0);
			writer.close();
			openSearcher();
		} catch (IOException e) {
			MDEPlugin.getDefault().getLog().log(new Status(IStatus.ERROR,"nc.uap.mde",e.getMessage(),e));
		}
	}
	
	/**
	 * Starts from a new empty RAMDirectory, dropping the old index; the searcher keeps reading the
	 * old directory until openSearcher runs. The bar goes to 1, then modules move it by about 50
	 * and their documents by up to 40 more. It then jumps to 90, and workspace files take it to
	 * nearly 100.
	 */
	private synchronized void reIndexAllUpms(ProgressBar bar) {
		try {
			directory=new RAMDirectory();
			writer = new IndexWriter(directory,analyzer, MaxFieldLength.UNLIMITED);
			if(bar != null){
				bar.setSelection(1);
			}
			indexModules(bar);
			if(bar != null){
				bar.setSelection(90);
			}
			indexWorkspace(bar);
			writer.close();
			// Reached only without an IOException, so a failed rebuild leaves the flag unchanged.
			indexed = true;
		} catch (IOException e) {
			MDEPlugin.getDefault().getLog().log(new Status(IStatus.ERROR,"nc.uap.mde",e.getMessage(),e));
		}
	}
		
	/**
	 * Collects components from every .upm file in workspace projects that have a module name and
	 * adds them in one batch. Items without a deployed module take the project's module name.
	 * Resources at or below a linked resource are skipped.
	 */
	private void indexWorkspace(ProgressBar bar) {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject[] projs =	workspace.getRoot().getProjects();
		if(projs != null){
			final List<IndexItem> items = new ArrayList<IndexItem>();
			for (final IProject proj : projs) {
				MDEProject mdeProj = new MDEProject(proj);
				if(mdeProj.getModuleName()!=null){
					try {
						proj.accept(new IResourceVisitor() {
							
							public boolean visit(IResource resource) throws CoreException {
								boolean linked = false;
								Object o = resource;
					            // Walks up the parent chain, so anything inside a linked folder
					            // counts as linked; returning true still lets the visitor descend.
					            while(o != null) {
					                if(((IResource) o).isLinked()) {
					                	linked = true;
					                    break;
					                }
					                o = ((IResource) o).getParent();
					            }
					            if(linked){
					            	return true;
					            }
								if(resource.getName().endsWith(".upm")){
									File upm = resource.getLocation().toFile();
									List<IndexItem> comps = getContent(upm);
									for (IndexItem item : comps) {
										item.setModule(mdeProj.getModuleName());
										item.setUpmFile(upm.getName());
										item.setLocation(upm.getAbsolutePath());
										if(item.getDeployedModule()==null){
											item.setDeployedModule(mdeProj.getModuleName());
										}
										items.add(item);
									}
									return true;
								}
								IFolder folder = resource.getAdapter(IFolder.class);
								if(folder!=null){
									return true;
								}
								return true;
							}
						});
					} catch (CoreException e) {
						MDEPlugin.getDefault().getLog().log(new Status(IStatus.ERROR,"nc.uap.mde",e.getMessage(),e));
					}
				}
			}
			if(bar != null){
				bar.setSelection(bar.getSelection()+5);
			}
			addToIndex(items,bar,5);
		}
	}

	/**
	 * Only subfolders of NC home's modules folder that contain META-INF/module.xml count. Each
	 * such folder's name becomes the module of every component parsed from its META-INF upm files.
	 */
	private void indexModules(ProgressBar bar) {
		String ncHome = MDEPlugin.getNCHome();
		File mdir = new File(ncHome,"modules");
		if(!mdir.exists()){
			return;
		}
			File[] ms = mdir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					File f = new File(pathname,"META-INF/module.xml");
					return f.exists();
				}
			});
			List<IndexItem> items = new ArrayList<IndexItem>();
			int init = 0;
			if(bar != null){
				init = bar.getSelection();
			}
			for (int i = 0 ; i < ms.length ; i++) {
				File module = ms[i];
				if(bar != null){
					// Example: 4 modules starting from 1 set the bar to 1, 13, 26 and 38.
					bar.setSelection(init + i*50/ms.length);
				}
				File mi = new File(module,"META-INF");
				File[] upms = mi.listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
						// The suffix is checked without the dot, so any name ending in upm is
						// taken.
						return name.endsWith("upm");
					}
				});
				for (File upm : upms) {
					List<IndexItem> comps = getContent(upm);
					for (IndexItem item : comps) {
						item.setModule(module.getName());
						item.setUpmFile(upm.getName());
						item.setLocation(upm.getAbsolutePath());
						items.add(item);
					}
				}
			}
			addToIndex(items,bar,40);
	}
	

	/**
	 * Never returns an empty list. A read or parse failure yields one placeholder item carrying an
	 * error text, and a file with no public or private component yields one carrying a not-found
	 * text. Either way, each file still appears in the index.
	 */
	private List<IndexItem> getContent(File upm) {
		List<IndexItem> ret = new ArrayList<IndexItem>();
		InputStream is = null;
		try {
			is = new FileInputStream(upm);
			ret = getContent(is);
		} catch (Throwable e) {
			MDEPlugin.getDefault().getLog().log(
					new Status(IStatus.ERROR, "nc.uap.mde", e.getMessage(), e));
			IndexItem spItem = new IndexItem();
			spItem.setCompName("Exception catched when indexer scanning this upm file.");
			ret.add(spItem);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		if (ret == null || ret.size() == 0) {
			IndexItem spItem = new IndexItem();
			spItem.setCompName("No component find in this upm file.");
			ret.add(spItem);
		}
		return ret;
	}

	/**
	 * Reads the whole stream as text in the platform default charset. XML comments are removed
	 * before scanning, so commented-out components are not found.
	 */
	private List<IndexItem> getContent(InputStream is) throws Throwable {
		StringBuilder content = new StringBuilder();
		byte[] buffer = new byte[1024];
		int l = -1;
		while ((l = is.read(buffer)) > 0) {
			content.append(new String(buffer, 0, l));
		}
		String c = content.toString();
		// (?s) lets . match newlines, and the lazy .*? ends each match at the first closing -->.
		content = new StringBuilder(c.replaceAll("<!--(?s).*?-->", ""));
		return visitContent(content);
	}

	/**
	 * Takes the first quoted value after the first "name" text between <module and the following
	 * >, so <module name="a.b"> gives a.b. Returns null when there is no module tag or no such
	 * value inside it.
	 */
	private String getDeoloyedModuleName(StringBuilder content) {
		String name = null;
		int moduleStart = content.indexOf("<module");
		if(moduleStart<0){
			return null;
		}
		int attrEnd = content.indexOf(">",moduleStart);
		int start = content.indexOf("name",moduleStart);
		if (start < attrEnd && start > 0) {
			int quoteStart = content.indexOf("\"", start);
			int quoteEnd = content.indexOf("\"", quoteStart + 1);
			if (quoteStart > 0 && quoteEnd > 0 && quoteStart < quoteEnd
										&& quoteEnd < attrEnd) {
				name = content.substring(quoteStart + 1, quoteEnd);
				return name;
			}
		}
		return null;
	}
	/**
	 * Scans each <component ... /component span in order. A span after the first <public and
	 * before the first /public is public and carries the deployed module; one inside the private
	 * section is private; others are dropped. Scanning starts at 1, and start must be above 0, so
	 * a tag at offset 0 is never used.
	 */
	private List<IndexItem> visitContent(StringBuilder content) {
		List<IndexItem> comps = new ArrayList<IndexItem>();
		String deployedModule = getDeoloyedModuleName(content);
		int pubStart = content.indexOf("<public");
		int pubEnd = content.indexOf("/public");
		int privateStart = content.indexOf("<private");
		int privateEnd = content.indexOf("/private");
		int from = 1;
		while (true) {
			int start = content.indexOf("<component", from);
			// Searching from start ensures the closing tag found belongs after this opening tag.
			int end = content.indexOf("/component", start > 0 ? start : from);
			if (start > 0 && end > 0 && end > start) {
				int comEnd = content.indexOf("-->", end);
				int comStart = content.indexOf("<!--", end);
				boolean inCom = false;
				// A --> after the component's end with no <!-- before it means the component lies
				// inside a comment.
				if (comEnd > 0 && comEnd < comStart) {
					inCom = true;
				}
				if (!inCom) {
					IndexItem item = null;
					if (start > pubStart && end < pubEnd) {
						item = new IndexItem();
						item.setDeployedModule(deployedModule);
						item.setPublic(true);
					} else if (start > privateStart && end < privateEnd) {
						item = new IndexItem();
						item.setPublic(false);
					}
					if (item != null) {
						resolveCompoent(content.substring(start, end), item);
						comps.add(item);
					}
				}
				// Continuing from the closing tag keeps the scan moving forward and finds the next
				// component.
				from = end;
			} else {
				break;
			}
		}
		return comps;
	}

	/**
	 * The name comes from the first quoted value after "name" in the opening tag. Failing that,
	 * the first interface body becomes the name, and later interface bodies and the implementation
	 * body become aliases. An empty result falls back to "anonymous".
	 */
	private void resolveCompoent(String txt, IndexItem item) {
		String name = null;
		Set<String> alias = new HashSet<String>();
		int attrEnd = txt.indexOf(">");
		int start = txt.indexOf("name");
		if (start < attrEnd && start > 0) {
			int quoteStart = txt.indexOf('\"', start);
			int quoteEnd = txt.indexOf('\"', quoteStart + 1);
			if (quoteStart > 0 && quoteEnd > 0 && quoteStart < quoteEnd) {
				name = txt.substring(quoteStart + 1, quoteEnd);
			}
		}
		start = txt.indexOf("supportAlias");
		if (start < attrEnd && start > 0) {
			int quoteStart = txt.indexOf('\"', start);
			int quoteEnd = txt.indexOf('\"', quoteStart + 1);
			if (quoteStart > 0 && quoteEnd > 0 && quoteStart < quoteEnd) {
				String temp = txt.substring(quoteStart + 1, quoteEnd);
				if (Boolean.valueOf(temp.trim())) {
				}
			}
		}
		int from = attrEnd;
		int numOfIntf = 0;
		while (true) {
			start = txt.indexOf("<interface", from);
			int end = txt.indexOf("/interface", start > 0 ? start : from);
			if (start > 0 && end > 0 && end > start) {
				numOfIntf++;
				// A missing opening or closing interface tag ends the loop.
				from = end;
			} else {
				break;
			}
			String cut = txt.substring(start, end);
			start = cut.indexOf(">");
			// The body is the text between the first > and the next <, so
			// <interface>x.Y</interface> gives x.Y.
			end = cut.indexOf("<",start);
			if(start > 0 && end > 0 && end > start){
				if(name==null){
					name = cut.substring(start+1,end).trim();
				}else{
					alias.add(cut.substring(start+1,end).trim());
				}
			}
		}
		start = txt.indexOf("<implementation");
		int end = txt.indexOf("/implementation");
		if (start > 0 && end > 0 && end > start) {
			String cut = txt.substring(start, end);
			start = cut.indexOf(">");
			end = cut.indexOf("<",start);
			if(start > 0 && end > 0 && end > start){
				if(name==null){
					name = cut.substring(start+1,end).trim();
				}else{
					alias.add(cut.substring(start+1,end).trim());
				}
			}
		}
		if(name==null||name.trim().length()<1){
			 name = "anonymous";
		}
		// A dotted name adds its last segment as an alias, so a.b.C adds C.
		int dot = name.indexOf(".");
		if(dot>0){
			alias.add(name.substring(name.lastIndexOf('.')+1));
		}
		for (String a : alias) {
			dot = a.indexOf(".");
			if(dot>0){
				item.getAlias().add(a.substring(a.lastIndexOf('.')+1));
			}
		}
		// The full alias strings are added as well, so an alias x.Y can be found as both x.Y and
		// Y.
		item.getAlias().addAll(alias);
		item.setCompName(name);
	}

	

}
