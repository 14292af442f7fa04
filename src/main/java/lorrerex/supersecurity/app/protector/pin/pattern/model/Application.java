/*
 * Plain value holder for an installed app's label, package name and lock state; the label and
 * package are fixed at construction, and only the status can change afterwards.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.model;

/**
 * One AppLock row. Status "1" means the app is locked, "0" that it is open.
 */
public class Application {
	String appname;
	String apppackage;
	String status;

	public Application() {
	}

	public Application(String appname, String apppackage, String status) {
		this.appname = appname;
		this.apppackage = apppackage;
		this.status = status;
	}

	public String getAppname() {
		return appname;
	}

	public String getApppackage() {
		return apppackage;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
