/*
 * Holds one installed app's package name and display label, with plain getters and setters; both
 * stay null until set.
 */
package com.norvetra.flashalert;

public class AppModel  {

    private String packageName;
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label){
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
