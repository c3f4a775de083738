/*
 * Plain holder for one district: an int id and a name, set and read through accessors with no
 * checks.
 */
package com.galbetix.eleventh.utils;

public class DistrictModel {
    private int id;
    private String districtName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }
}
