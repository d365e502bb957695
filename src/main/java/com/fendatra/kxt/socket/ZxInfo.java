/*
 * Holds one news item: its title, content, link, stress flag and praise count are bound to JSON
 * keys by fastjson. group and MainActi_ListV_Time carry no annotation, and ZxJsonProcessor fills
 * them in after parsing.
 */
package com.fendatra.kxt.socket;

import com.alibaba.fastjson.annotation.JSONField;

public class ZxInfo extends InfoBase {
    /**
     * Copied from the enclosing ZxData's Group by ZxJsonProcessor.
     */
    private String group;
    /**
     * Holds the display form of the inherited time, set by ZxJsonProcessor through
     * KxDateFormat.format_date.
     */
    private String MainActi_ListV_Time;
    @JSONField(name = "Title")
    public String Title;
    @JSONField(name = "Content")
    public String Content;//内容
    @JSONField(name = "Hyperlink")
    public String Hyperlink;//超链接
    @JSONField(name = "IsStress")
    public boolean IsStress;//是否有重点标注  true有,false没有


    public String getMainActi_ListV_Time() {
        return MainActi_ListV_Time;
    }

    public void setMainActi_ListV_Time(String MainActi_ListV_Time) {
        this.MainActi_ListV_Time = MainActi_ListV_Time;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    @JSONField(name = "Praise")
    public int Praise;//点赞
    @JSONField(name = "Title")
    public String getTitle() {
        return Title;
    }

    @JSONField(name = "Title")
    public void setTitle(String Title) {
        this.Title = Title;
    }


    @JSONField(name = "Content")
    public String getContent() {
        return Content;
    }

    @JSONField(name = "Content")
    public void setContent(String Content) {
        this.Content = Content;
    }

    @JSONField(name = "Hyperlink")
    public String getHyperlink() {
        return Hyperlink;
    }

    @JSONField(name = "Hyperlink")
    public void setHyperlink(String Hyperlink) {
        this.Hyperlink = Hyperlink;
    }

    @JSONField(name = "Praise")
    public int getPraise() {
        return Praise;
    }

    @JSONField(name = "Praise")
    public void setPraise(int Praise) {
        this.Praise = Praise;
    }

    @Override
    public int getAlias() {
        return 0;
    }

    /**
     * Named differently from the field, but the annotation binds this and isIsStress to the JSON
     * key "IsStress".
     */
    @JSONField(name = "IsStress")
    public void setIsStress(boolean isStress) {
        IsStress = isStress;
    }
    @JSONField(name = "IsStress")
    public boolean isIsStress() {
        return IsStress;
    }

    @Override
    public String toString() {
        return IsStress +"";
    }
}
