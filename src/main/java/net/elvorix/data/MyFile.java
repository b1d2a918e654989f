/*
 * Holds one file row: the name, date, path and size text that FileListAdapter reads, plus a second
 * date that is set only through set_Date2.
 */
package net.elvorix.data;

public class MyFile {

	private String Name;
	private String date;
	private String date2;
	private String path;
	private String i_size;
	private int myNum;

	public MyFile() {
		Name = "";
		date = "";
		date2 = "";
		path = "/sdcard/";
		i_size = "";
		myNum = 0;
	}

	/**
	 * Unlike the no-argument constructor, this one leaves date2 null.
	 */
	public MyFile(String _Name, String Date, String Path, String _i_size) {
		Name = _Name;
		date = Date;
		path = Path;
		i_size = _i_size;

	}

	public void setI_size(String _i_size) {
		i_size = _i_size;
	}

	public String getI_size() {
		return i_size;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return Name;
	}

	public String getDate() {
		return date;
	}

	public void set_Date2(String _i_date2) {
		date2 = _i_date2;
	}

	public String getDate2() {
		return date2;
	}

}
