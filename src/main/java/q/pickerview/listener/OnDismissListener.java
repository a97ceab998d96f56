/*
 * Single-method callback that receives an untyped Object when a dismissal happens.
 */
package q.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
