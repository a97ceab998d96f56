package q.pickerview.listener;

/**
 * Notified with the index of the item the wheel settled on.
 */
public interface OnItemSelectedListener {
    /**
     * callback method when item selected.
     *
     * @param index item's index
     */
    void onItemSelected(int index);
}
