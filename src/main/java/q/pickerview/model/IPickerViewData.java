/*
 * Implemented by data items to supply the text a picker shows for them.
 */
package q.pickerview.model;

/** 
 * IPickerViewData:PickerView可直接使用的数据类型
 */
public interface IPickerViewData {

    String getPickerViewText();
}
