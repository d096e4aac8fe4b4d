/*
 * An abstract chain node; hasParent is true when getParent returns non-null.
 */
package chain;

public abstract class ChainLink {
	public abstract ChainLink getParent();
	public abstract String getLabel();
	public boolean hasParent(){
		return getParent()!=null;
	}
}
