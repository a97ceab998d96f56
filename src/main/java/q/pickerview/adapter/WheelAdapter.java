package q.pickerview.adapter;

/** 
 * Wheel adapter.
 */
public interface WheelAdapter<T> {

	/**
	 * Number of items the wheel holds; getItem and indexOf work against this count.
	 */
	public abstract int getItemsCount();

	/**
	 * Gets a string for an item
	 * @param index the item index
	 * @return the item string or null
	 */
	public abstract T getItem(int index);

	/**
	 * Gets a item position
	 * @param o the item
	 * @return the item position
	 */
	public abstract int indexOf(T o);
}
