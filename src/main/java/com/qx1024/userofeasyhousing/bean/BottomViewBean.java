/*
 * Groups the Android views of one bottom-bar item so that code can reach them through a single
 * object: a text view, an item image, dot and wave images, two RelativeLayouts and a MyTextView
 * tip. It only holds references and does not create or lay out any view. Unlike the listing beans
 * it is not Serializable, because it holds views that belong to a live screen.
 */
package com.qx1024.userofeasyhousing.bean;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import qx1024.customeview.MyTextView;

public class BottomViewBean {
    private TextView tv;
    private ImageView itemimg;
    private ImageView dotimg;
    private ImageView waveimg;
    private RelativeLayout mainre;
    /**
     * textTips is declared on the same line as itemImgRe.
     */
    private RelativeLayout itemImgRe;    private MyTextView textTips;

    public RelativeLayout getItemImgRe() {
        return itemImgRe;
    }

    public void setItemImgRe(RelativeLayout itemImgRe) {
        this.itemImgRe = itemImgRe;
    }

    public MyTextView getTextTips() {
        return textTips;
    }

    public void setTextTips(MyTextView textTips) {
        this.textTips = textTips;
    }

    public RelativeLayout getMainre() {
        return mainre;
    }

    public void setMainre(RelativeLayout mainre) {
        this.mainre = mainre;
    }


    /**
     * The fourth argument is stored as itemImgRe. Neither constructor sets dotimg or waveimg, so
     * those stay null until their setters are called.
     */
    public BottomViewBean(TextView tv, ImageView itemimg, RelativeLayout mainre, RelativeLayout relativeLayout, MyTextView textTips) {
        this.tv = tv;
        this.itemimg = itemimg;
        this.mainre=mainre;
        this.itemImgRe=relativeLayout;
        this.textTips=textTips;
    }

    /**
     * textTips stays null with this constructor.
     */
    public BottomViewBean(TextView tv, ImageView itemimg, RelativeLayout mainre,RelativeLayout relativeLayout) {
        this.tv = tv;
        this.itemimg = itemimg;
        this.mainre=mainre;
        this.itemImgRe=relativeLayout;
    }



    public TextView getTv() {
        return tv;
    }

    public void setTv(TextView tv) {
        this.tv = tv;
    }

    public ImageView getItemimg() {
        return itemimg;
    }

    public void setItemimg(ImageView itemimg) {
        this.itemimg = itemimg;
    }

    public ImageView getDotimg() {
        return dotimg;
    }

    public void setDotimg(ImageView dotimg) {
        this.dotimg = dotimg;
    }

    public ImageView getWaveimg() {
        return waveimg;
    }

    public void setWaveimg(ImageView waveimg) {
        this.waveimg = waveimg;
    }


}
