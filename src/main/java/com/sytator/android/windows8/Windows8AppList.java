package com.sytator.android.windows8;

/**
 * An installed app that can be launched: its name, process, package and launcher class. Sorts by
 * name.
 */
public class Windows8AppList implements Comparable<Windows8AppList> {
	private String appName;
	private String processName;
	private String packageName;
	private String className;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	@Override
	public int compareTo(Windows8AppList other) {
		return appName.compareToIgnoreCase(other.appName);
	}
}
