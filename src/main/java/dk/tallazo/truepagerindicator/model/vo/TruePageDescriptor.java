/*
 * Mutable value pair of two int ids, one naming a page and one for its icon; the constructor sets
 * both, and each setter later replaces one.
 */
package dk.tallazo.truepagerindicator.model.vo;

public class TruePageDescriptor {
	int nameResId;
	int icoResId;
	
	public TruePageDescriptor(int nameResId, int icoResId) {
		super();
		this.nameResId = nameResId;
		this.icoResId = icoResId;
	}
	
	public int getNameResId() {
		return nameResId;
	}
	
	public void setNameResId(int nameResId) {
		this.nameResId = nameResId;
	}
	
	public int getIcoResId() {
		return icoResId;
	}
	
	public void setIcoResId(int icoResId) {
		this.icoResId = icoResId;
	}
}
