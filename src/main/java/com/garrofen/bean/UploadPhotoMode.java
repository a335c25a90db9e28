/*
 * Groups what one photo upload carries: unique code, bill number and worker number, plus two lists
 * of ItemPhotoBean. One list is the required images and the other is the not-required
 * notMustImages. isOSD classifies the bill by its number's prefix.
 */
package com.garrofen.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class UploadPhotoMode {

     private String uniqueCode;
     private String billNo;
     private String workerNo;
     /**
      * Both lists are stored as passed, not copied, so later changes by the caller show up here.
      */
     private List<ItemPhotoBean> images;
     private List<ItemPhotoBean> notMustImages;

     public String getBillNo() {
          return billNo;
     }

     public List<ItemPhotoBean> getImages() {
          return images;
     }

     public List<ItemPhotoBean> getNotMustImages() {
          return notMustImages;
     }

     public String getUniqueCode() {
          return uniqueCode;
     }

     public String getWorkerNo() {
          return workerNo;
     }

     // 判断单号是否以 OSD 开头
     public boolean isOSD() {
          // The null check comes first, so a missing bill number gives false instead of throwing.
          // The prefix test is case-sensitive: "OSD123" gives true and "osd123" gives false.
          return billNo != null && billNo.startsWith("OSD");
     }

     public void setBillNo(String billNo) {
          this.billNo = billNo;
     }

     public void setImages(List<ItemPhotoBean> images) {
          this.images = images;
     }

     public void setNotMustImages(List<ItemPhotoBean> notMustImages) {
          this.notMustImages = notMustImages;
     }

     public void setUniqueCode(String uniqueCode) {
          this.uniqueCode = uniqueCode;
     }

     public void setWorkerNo(String workerNo) {
          this.workerNo = workerNo;
     }

     @Override
     public String toString() {
          // Leaves out workerNo, so two uploads that differ only by worker print the same.
          return "UploadPhotoMode{" +
                  "uniqueCode='" + uniqueCode + '\'' +
                  ", billNo='" + billNo + '\'' +
                  ", images=" + images +
                  ", notMustImages=" + notMustImages +
                  '}';
     }
}
