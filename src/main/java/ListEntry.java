/**
 * Holds a list id, two int indexes and a key string, with getters and setters; the constructor's
 * second argument fills cbind and its third fills lind.
 */
class ListEntry {
	private int listid;
	private int lind;
	private int cbind;
	private String keyid;
	
	public ListEntry(int l, int i, int lb, String kid) {
		listid = l;
		cbind = i;
		lind = lb;
		keyid = kid;
	}
	
	public int getListId() {return listid;}
	public int getCbInd() {return cbind;}
	public int getLbInd() {return lind;}
	public String getKeyId() {return keyid;}
	public void setListId(int l) {listid = l;}
	public void setCbInd(int i) {cbind = i;}
	public void setLbInd(int lb) {lind = lb;}
	public void setKeyId(String kid) {keyid = kid;}
}
