package q.pickerview.bean;

import q.pickerview.model.IPickerViewData;

/**
 * 行政区域基类 (province, city, area from cityes.json): its id and name; the picker shows the name.
 */
public class AdBaseBean implements IPickerViewData {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
