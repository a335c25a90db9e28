/*
 * Holds two independent remark flags, saved and done, both false until set. Nothing here ties them
 * together, so done can be true while saved is false.
 */
package com.garrofen.bean;

public class RemarkCheckStatusBean {
        boolean remarkSaved;
        boolean remarkDone;

        public boolean getRemarkDone() {
                return remarkDone;
        }

        public boolean getRemarkSaved() {
                return remarkSaved;
        }

        public void setRemarkDone(boolean remarkDone) {
                this.remarkDone = remarkDone;
        }

        public void setRemarkSaved(boolean remarkSaved) {
                this.remarkSaved = remarkSaved;
        }
}
