/*
 * Holds eleven text values, data1 through data11, in the encoded form they were set with. Setters
 * store the argument unchanged, and each getter runs the stored value through
 * Base64Utils.decodeToString on every call, with nothing cached. Callers therefore pass
 * already-encoded text in and read plain text out. Because the class is Serializable, the encoded
 * form is what gets serialized.
 */
package com.melletor.lib.bean;

import com.melletor.lib.utils.Base64Utils;

import java.io.Serializable;

/**
 * Fields are stored Base64-encoded; the getters return the decoded text.
 */
public class UserFileInfo implements Serializable {

    /**
     * Each field starts as an empty string rather than null, so a getter called before its setter
     * still hands a non-null value to the decoder.
     */
    private String data10 = "";



    private String data11 = "";





    private String data9 = "";



    private String data1 = "";

    private String data2 = "";

    private String data3 = "";

    private String data4 = "";

    private String data5 = "";

    private String data6 = "";

    private String data7 = "";

    private String data8 = "";

    /**
     * Decodes on every read instead of caching the result, so a value changed through the setter
     * is seen at once and repeated reads repeat the decoding work.
     */
    public String getData10() {
        return Base64Utils.decodeToString(data10);
    }

    /**
     * Stores the argument exactly as given with no encoding, so passing plain text here means the
     * matching getter will try to decode it; a null argument replaces the empty default.
     */
    public void setData10(String data10) {
        this.data10 = data10;
    }



    public String getData11() {
        return Base64Utils.decodeToString(data11);
    }

    public void setData11(String data11) {
        this.data11 = data11;
    }



    public String getData9() {
        return Base64Utils.decodeToString(data9);
    }

    public void setData9(String data9) {
        this.data9 = data9;
    }


    public String getData1() {
        return Base64Utils.decodeToString(data1);
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }



    public String getData2() {
        return Base64Utils.decodeToString(data2);
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public String getData3() {
        return Base64Utils.decodeToString(data3);
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public String getData4() {
        return Base64Utils.decodeToString(data4);
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }

    public String getData5() {
        return Base64Utils.decodeToString(data5);
    }

    public void setData5(String data5) {
        this.data5 = data5;
    }

    public String getData6() {
        return Base64Utils.decodeToString(data6);
    }

    public void setData6(String data6) {
        this.data6 = data6;
    }

    public String getData7() {
        return Base64Utils.decodeToString(data7);
    }

    public void setData7(String data7) {
        this.data7 = data7;
    }

    public String getData8() {
        return Base64Utils.decodeToString(data8);
    }

    public void setData8(String data8) {
        this.data8 = data8;
    }

}
