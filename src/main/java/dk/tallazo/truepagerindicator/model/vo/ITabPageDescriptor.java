/*
 * Maps a page position to the descriptor holding its name and icon ids.
 */
package dk.tallazo.truepagerindicator.model.vo;

public interface ITabPageDescriptor {
	public TruePageDescriptor getPageDescriptor(int position);
}
