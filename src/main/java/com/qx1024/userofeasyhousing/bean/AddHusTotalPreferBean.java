/*
 * Gathers the earlier listing steps into one serializable object: the house details bean, the
 * certificate pictures bean, and two string maps named equipParm and recommedParm. It has no logic
 * of its own. The constructor and the setters store the references they are given, so a later
 * change to a passed map or bean shows through this object. Any of the four parts may be null,
 * because nothing here checks them.
 */
package com.qx1024.userofeasyhousing.bean;

import java.io.Serializable;
import java.util.Map;

public class AddHusTotalPreferBean implements Serializable {

    private AddHusMsgPreferDataBean msgPreferDataBean;
    private AddHusCardPreferDataBean cardPreferDataBean;
    private Map<String, String> equipParm;
    private Map<String, String> recommedParm;

    public AddHusTotalPreferBean(AddHusMsgPreferDataBean msgPreferDataBean,
                                 AddHusCardPreferDataBean cardPreferDataBean,
                                 Map<String, String> equipParm,
                                 Map<String, String> recommedParm) {
        this.msgPreferDataBean = msgPreferDataBean;
        this.cardPreferDataBean = cardPreferDataBean;
        this.equipParm = equipParm;
        this.recommedParm = recommedParm;
    }

    public AddHusMsgPreferDataBean getMsgPreferDataBean() {
        return msgPreferDataBean;
    }

    public void setMsgPreferDataBean(AddHusMsgPreferDataBean msgPreferDataBean) {
        this.msgPreferDataBean = msgPreferDataBean;
    }

    public AddHusCardPreferDataBean getCardPreferDataBean() {
        return cardPreferDataBean;
    }

    public void setCardPreferDataBean(AddHusCardPreferDataBean cardPreferDataBean) {
        this.cardPreferDataBean = cardPreferDataBean;
    }

    public Map<String, String> getEquipParm() {
        return equipParm;
    }

    /**
     * Despite its parameter name, this sets equipParm and leaves the house details bean's postParm
     * unchanged.
     */
    public void setEquipParm(Map<String, String> postParm) {
        this.equipParm = postParm;
    }

    public Map<String, String> getRecommedParm() {
        return recommedParm;
    }

    public void setRecommedParm(Map<String, String> recommedParm) {
        this.recommedParm = recommedParm;
    }

    @Override
    public String toString() {
        // The certificate bean has no toString override, so it prints with Object's default
        // class-and-hash form.
        return "AddHusTotalPreferBean{" +
                "msgPreferDataBean=" + msgPreferDataBean +
                ", cardPreferDataBean=" + cardPreferDataBean +
                ", equipParm=" + equipParm +
                ", recommedParm=" + recommedParm +
                '}';
    }


}
