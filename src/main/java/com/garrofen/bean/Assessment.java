/*
 * A plain holder for a scored assessment: title, description, category, remark, score, a list of
 * items, and min and max values. The setters store values exactly as given; nothing here relates
 * the score to minValue or maxValue.
 */
package com.garrofen.bean;

import java.util.List;

public class Assessment {
    private String title;
    private String description;
    private int score;
    private String remark;
    private String category;
    /**
     * Raw List, so the element type is unchecked here and readers must cast each item themselves.
     */
    private List items;
    private int minValue;
    private int maxValue;

    public String getTitle() {return title;}
    public String getDescription() {return description;}
    public int getScore() {return score;}
    public String getRemark() {return remark;}
    public String getCategory() {return category;}
    public List getItems() {return items;}
    public int getMinValue() {return minValue;}
    public int getMaxValue() {return maxValue;}
    public void setTitle(String title) {this.title = title;}
    public void setDescription(String description) {this.description = description;}
    public void setScore(int score) {this.score = score;}
    public void setRemark(String remark) {this.remark = remark;}
    public void setCategory(String category) {this.category = category;}
    public void setItems(List items) {this.items = items;}
    public void setMinValue(int minValue) {this.minValue = minValue;}
    public void setMaxValue(int maxValue) {this.maxValue = maxValue;}
}
