/*
 * Pairs one avatar image string with a selection flag, false until set, so a grid tile can be
 * drawn as chosen or not.
 */
package com.bramelia.co.ui.me.bean;

public class AvatarListBean {

    private String avatarimg;
    private Boolean isselect=false;

    public String getAvatarimg() {
        return avatarimg;
    }

    public void setAvatarimg(String avatarimg) {
        this.avatarimg = avatarimg;
    }

    public Boolean getIsselect() {
        return isselect;
    }

    public void setIsselect(Boolean isselect) {
        this.isselect = isselect;
    }
}
