/*
 * One photo slot in a form: image, opinion, remark, type, title, tip text and sample graph, plus
 * display and required flags and a local bitmap path. It has plain getters and setters, and a
 * toString that prints every field.
 */
package com.garrofen.bean;

import androidx.annotation.Keep;

@Keep
public class ItemPhotoBean {
    String image;
    String opinion;
    String remark;

    String type;
    //    是否展示该项
    public boolean isDisplay() {return display;}
    //    维修说明图
    String sampleGraph;
    /**
     * boolean, so a slot is hidden unless display is set to true.
     */
    boolean display;
    /**
     * Also false unless set, so a slot is optional by default.
     */
    boolean required;
    String title;

    public String getType() {
        return type;
    }

    public String getImage() {return image;}
    public String getOpinion() {
        return opinion;
    }
    public String getRemark() {return remark;}
    public String getSampleGraph() {
        return sampleGraph;
    }
    //    照片下面提示灰色字
    String tipStr;
    public String getTipStr() {return tipStr;}

    public String getTitle() {return title;}
    public boolean isRequired() {return required;}
    public void setDisplay(boolean display) {this.display = display;}
    public void setImage(String image) {this.image = image;}
    public void setOpinion(String opinion) {this.opinion = opinion;}

    public void setRemark(String remark) {this.remark = remark;}
    public void setRequired(boolean required) {this.required = required;}
    public void setSampleGraph(String sampleGraph) {this.sampleGraph = sampleGraph;}
    public void setTipStr(String tipStr) {this.tipStr = tipStr;}
    public void setTitle(String title) {this.title = title;}

    public void setType(String type) {this.type = type;}


    /**
     * Stored alongside the remote image field; nothing in this class links the two values.
     */
    String localBitmapPath;

    public String getLocalBitmapPath() {return localBitmapPath;}

    public void setLocalBitmapPath(String localBitmapPath) {this.localBitmapPath = localBitmapPath;}

    @Override
    public String toString() {
        // Null string fields print as 'null' inside the quotes.
        final StringBuilder sb = new StringBuilder("ItemPhotoBean{");
        sb.append(", image='").append(image).append('\'');
        sb.append(", opinion='").append(opinion).append('\'');
        sb.append(", remark='").append(remark).append('\'');
        sb.append(", type='").append(type).append('\'');
        sb.append(", display=").append(display);
        sb.append(", required=").append(required);
        sb.append(", sampleGraph='").append(sampleGraph).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", tipStr='").append(tipStr).append('\'');
        sb.append(", localBitmapPath='").append(localBitmapPath).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
