/*
 * Serializable record holding a name, a mode string and two Vectors of package names, one for all
 * packages and one for selected ones. Every field starts as null, and each setter stores the
 * reference it is given.
 */
package com.norvetra.flashalert;

import java.io.Serializable;
import java.util.Vector;

public class serializeg implements Serializable { 

	private String name = null;
	private Vector<String> packages = null;
	private Vector<String> selected = null;
	private String mode = null;
	
  
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPackages(Vector<String> packages) {
		this.packages = packages;
	}
	
	public Vector<String> getPackages() {
		return packages;
	}
	
	public void setMode(String mode) {
		this.mode = mode;
	}
	
	public void setSelected(Vector<String> selected) {
		this.selected = selected;
	}
	
	public Vector<String> getSelected() {
		return selected;
	}
	
	public String getMode() {
		return mode;
	}
}
