/*
 * Holds four on/off settings as booleans that all start false on a new instance; the accessors
 * only read and write them.
 */
package com.cyrodor.chuangyebao.info;

public class SystemSettingInfo {
    private boolean isDisturb;
    private boolean isNewMsg;
    private boolean isSound;
    private boolean isVibration;

    public boolean isDisturb() {
        return isDisturb;
    }

    public boolean isNewMsg() {
        return isNewMsg;
    }

    public boolean isSound() {
        return isSound;
    }

    public boolean isVibration() {
        return isVibration;
    }

    /**
     * Setters drop the is prefix while getters keep it, so disturb, newMsg, sound and vibration
     * are the JavaBean property names.
     */
    public void setDisturb(boolean isDisturb) {
        this.isDisturb = isDisturb;
    }

    public void setNewMsg(boolean isNewMsg) {
        this.isNewMsg = isNewMsg;
    }

    public void setSound(boolean isSound) {
        this.isSound = isSound;
    }

    public void setVibration(boolean isVibration) {
        this.isVibration = isVibration;
    }
}
