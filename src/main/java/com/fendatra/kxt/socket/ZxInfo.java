package com.fendatra.kxt.socket;

import com.a.a.a.a_2;

public class ZxInfo extends InfoBase {
    /**
     * Not annotated, so it is not read from the item's JSON. ZxJsonProcessor copies it from the
     * enclosing ZxData.
     */
    private String group;
    /**
     * Display time text filled by ZxJsonProcessor from getTime().
     */
    private String MainActi_ListV_Time;
    @a_2(a = "Title")
    public String Title;
    @a_2(a = "Content")
    public String Content;//内容
    @a_2(a = "Hyperlink")
    public String Hyperlink;//超链接
    @a_2(a = "IsStress")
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

    @a_2(a = "Praise")
    public int Praise;//点赞
    @a_2(a = "Title")
    public String getTitle() {
        return Title;
    }

    @a_2(a = "Title")
    public void setTitle(String Title) {
        this.Title = Title;
    }


    @a_2(a = "Content")
    public String getContent() {
        return Content;
    }

    @a_2(a = "Content")
    public void setContent(String Content) {
        this.Content = Content;
    }

    @a_2(a = "Hyperlink")
    public String getHyperlink() {
        return Hyperlink;
    }

    @a_2(a = "Hyperlink")
    public void setHyperlink(String Hyperlink) {
        this.Hyperlink = Hyperlink;
    }

    @a_2(a = "Praise")
    public int getPraise() {
        return Praise;
    }

    @a_2(a = "Praise")
    public void setPraise(int Praise) {
        this.Praise = Praise;
    }

    @Override
    public int getAlias() {
        return 0;
    }

    /**
     * Annotated under the same IsStress key as the public field, so both forms address one JSON
     * value.
     */
    @a_2(a = "IsStress")
    public void setIsStress(boolean isStress) {
        IsStress = isStress;
    }
    @a_2(a = "IsStress")
    public boolean isIsStress() {
        return IsStress;
    }

    @Override
    public String toString() {
        // Returns only the IsStress flag as "true" or "false".
        return IsStress +"";
    }
}
