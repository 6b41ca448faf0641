/*
 * Holds one index record: a module, a upm file name, a component name, a location, an alias list,
 * a deployed module and a public flag. Items sort by module, then by upm file, then by component
 * name. toString pads the first two fields so that items print in aligned columns.
 */
package nc.uap.mde.views;

import java.util.ArrayList;
import java.util.List;

public class IndexItem implements Comparable<IndexItem>{
	public static String FIELD_DEPLOYED_MODULE = "deployedModule";
	public static String FIELD_MODULE = "module";
	public static String FIELD_UPM = "upm";
	public static String FIELD_COMPNAME = "compName";
	public static String FIELD_LOCATION = "location";
	public static String FIELD_ALIAS = "alias";
	public static String FIELD_PUBLIC = "isPublic";
	private String module;
	private String upmFile;
	private String location;
	private String compName;
	/**
	 * Starts as an empty list, but setAlias can replace it with whatever list the caller passes.
	 */
	private List<String> alias = new ArrayList<String>();
	private String deployedModule;
	private boolean isPublic;
	
	public boolean isPublic() {
		return isPublic;
	}
	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}
	public String getModule() {
		return module;
	}
	public void setModule(String module) {
		this.module = module;
	}
	public String getUpmFile() {
		return upmFile;
	}
	public void setUpmFile(String upmFile) {
		this.upmFile = upmFile;
	}
	public String getCompName() {
		return compName;
	}
	public void setCompName(String compName) {
		this.compName = compName;
	}
	public List<String> getAlias() {
		return alias;
	}
	public void setAlias(List<String> alias) {
		this.alias = alias;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getDeployedModule() {
		return deployedModule;
	}
	public void setDeployedModule(String deployedModule) {
		this.deployedModule = deployedModule;
	}
	@Override
	public int compareTo(IndexItem o) {
		if(this.getModule().compareTo(o.getModule())==0){
			if(this.getUpmFile().compareTo(o.getUpmFile())==0){
				return this.getCompName().compareTo(o.getCompName());
			}
			return this.getUpmFile().compareTo(o.getUpmFile());
		}
		return this.getModule().compareTo(o.getModule()) ;
	}
	
	public String toString(){
		// Example: module "ab" pads to "ab" plus three spaces and a 16-character upm name gets no
		// padding, followed by " ->  " and the component name.
		return patchString(getModule(),5) + " ->  " + patchString(getUpmFile(),16) + " ->  " + getCompName();
	}
	
	/**
	 * Pads with spaces up to length; longer strings are returned unchanged, and equal-length ones
	 * get no padding because the loop runs zero times.
	 */
	private String patchString(String str, int length){
		if(str.length() > length)
			return str;
		else{
			StringBuilder b = new StringBuilder();
			for(int i=0;i<(length-str.length());i++){
				b.append(" ");
			}
			return str+b.toString();
		}
	}
}
