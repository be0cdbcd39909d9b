/*
 * Holds one VM's settings as read from one conf.yml entry, with a getter and setter for each
 * field. ReaderYaml fills the fields directly through package access instead of calling the
 * setters, so any check added to a setter would not run for values loaded from the file.
 */
package com.oracle.smartDB;

public class Vmconfig {
    /**
     * Number parsed from the YAML entry's count text by Integer.valueOf.
     */
    Integer count;
    String compartmentId;
    String shape;
    /**
     * ocpu and mem are kept as text, so nothing in this class checks that they are numbers.
     */
    String ocpu;
    String mem;
    String imageId;
    /**
     * Parsed from text with Long.valueOf, so it is null only if set that way through the setter.
     */
    Long BVSizeInGB;
    String subnetId;
    String freeTagValue;
    String freeTagKey;
    String vmName;
    String sshPubkey;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getCompartmentId() {
        return compartmentId;
    }

    public void setCompartmentId(String compartmentId) {
        this.compartmentId = compartmentId;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getOcpu() {
        return ocpu;
    }

    public void setOcpu(String ocpu) {
        this.ocpu = ocpu;
    }

    public String getMem() {
        return mem;
    }

    public void setMem(String mem) {
        this.mem = mem;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public Long getBVSizeInGB() {
        return BVSizeInGB;
    }

    public void setBVSizeInGB(Long BVSizeInGB) {
        this.BVSizeInGB = BVSizeInGB;
    }

    public String getSubnetId() {
        return subnetId;
    }

    public void setSubnetId(String subnetId) {
        this.subnetId = subnetId;
    }

    public String getFreeTagValue() {
        return freeTagValue;
    }

    public void setFreeTagValue(String freeTagValue) {
        this.freeTagValue = freeTagValue;
    }

    public String getFreeTagKey() {
        return freeTagKey;
    }

    public void setFreeTagKey(String freeTagKey) {
        this.freeTagKey = freeTagKey;
    }

    public String getVmName() {
        return vmName;
    }

    public void setVmName(String vmName) {
        this.vmName = vmName;
    }

    public String getSshPubkey() {
        return sshPubkey;
    }

    public void setSshPubkey(String sshPubkey) {
        this.sshPubkey = sshPubkey;
    }

    public String getCloudinit() {
        return cloudinit;
    }

    public void setCloudinit(String cloudinit) {
        this.cloudinit = cloudinit;
    }

    /**
     * Starts as an empty string, but ReaderYaml overwrites it, so a loaded entry without a
     * cloudinit key holds the text "null" instead.
     */
    String cloudinit="";

}
