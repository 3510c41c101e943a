/*
 * Serializable bean for the body of a dialog-type message: a title and content for the message, a
 * dialog title, and an optional extra button. That button is described by hasExtraButton,
 * buttonName and buttonAction, which the setters store independently without checking each other.
 * Because it is Serializable, it can be put into an Intent or Bundle as a Serializable extra.
 */
package com.nearme.priravel.promotion.modle;

import java.io.Serializable;

/**
 * Dialog类型对应的消息体
 *
 */
public class DialogMsgModle implements Serializable {
    /**
     * Fixed at 1L, so serialized instances stay readable only while the field layout stays
     * compatible with this id.
     */
    private static final long serialVersionUID = 1L;
    private String msgTitle;
    private String msgContent;
    private String dialogTitle;
    private boolean hasExtraButton;
    private String buttonName;
    private String buttonAction;

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public boolean isHasExtraButton() {
        return hasExtraButton;
    }

    public void setHasExtraButton(boolean hasExtraButton) {
        this.hasExtraButton = hasExtraButton;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getButtonAction() {
        return buttonAction;
    }

    public void setButtonAction(String buttonAction) {
        this.buttonAction = buttonAction;
    }

}
