/**
 * Holds one update's descriptive strings (id, title, intro, date, version bounds, link, file, info
 * text) plus ready-to-install and required flags, accessed through plain getters and setters.
 * Every constructor starts upfile and infotxt as "" and required as false, and the two
 * constructors without strings set all string fields to "".
 */
class UpdateEntry {
	private String id;
	private String title;
	private String intro;
	private String date;
	private String minver;
	private String maxver;
	private String link;
	private String upfile;
	private String infotxt;
	private boolean ready2install;
	private boolean required;
	
	/**
	 * ready2install starts false here, so callers mark an entry installable later with setR2I.
	 */
	public UpdateEntry(String uid, String utitle, String uintro, String udate, String uminv, String umaxv, String ulink) {
		id = uid;
		title = utitle;
		intro = uintro;
		date = udate;
		minver = uminv;
		maxver = umaxv;
		link = ulink;
		ready2install = false;
		required = false;
		upfile = "";
		infotxt = "";
	}
	
	/**
	 * Makes an entry carrying only the ready-to-install flag, with every string empty.
	 */
	public UpdateEntry(boolean r2i) {
		ready2install = r2i;
		id = "";
		title = "";
		intro = "";
		date = "";
		minver = "";
		maxver = "";
		link = "";
		upfile = "";
		required = false;
		infotxt = "";
	}
	
	public UpdateEntry() {
		id = "";
		title = "";
		intro = "";
		date = "";
		minver = "";
		maxver = "";
		link = "";
		upfile = "";
		required = false;
		ready2install = false;
		infotxt = "";
	}
	
	public String getDate() {return date;}
	public String getMinVer() {return minver;}
	public String getMaxVer() {return maxver;}
	public String getLink() {return link;}
	public String getId() {return id;}
	public String getTitle() {return title;}
	public String getIntro() {return intro;}
	public String getUpFile() {return upfile;}
	public String getInfoText() {return infotxt;}
	public boolean getR2I() {return ready2install;}
	public boolean getReq() {return required;}
	public void setDate(String udate) {date = udate;}
	public void setMinVer(String uminv) {minver = uminv;}
	public void setMaxVer(String umaxv) {maxver = umaxv;}
	public void setLink(String ulink) {link = ulink;}
	public void setId(String uid) {id = uid;}
	public void setTitle(String utitle) {title = utitle;}	
	public void setIntro(String uintro) {intro = uintro;}	
	public void setUpFile(String uf) {upfile = uf;}	
	public void setInfoText(String inf) {infotxt = inf;}	
	public void setR2I(boolean r2i) {ready2install = r2i;}	
	public void setReq(boolean req) {required = req;}	
}
