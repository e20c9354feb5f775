/*
 * Holds one booked coupon entry as a mutable bean in which every field, ids and timestamps
 * included, is a String that starts as "" and passes through its setter and getter unchanged.
 */
package com.brireno.mypromo.classi;

public class class_coupon_booked {

    /**
     * Ids are text, so comparing them needs equals, not ==, since == compares String references.
     */
    private String COU_Id = "";

    private String COU_CLI_Id = "";
    private String COU_PRO_Id = "";
    private String COU_INT_Id = "";
    private String COU_Card = "";
    private String COU_Date_Time = "";
    private String COU_Code = "";
    private String COU_Barcode = "";
    /**
     * COU_Used and COU_Booked_Only hold flags as text rather than booleans. A caller testing them
     * must compare against the exact stored string, and an unset one returns "".
     */
    private String COU_Used = "";
    private String COU_Used_Date_Time = "";
    private String COU_Booked_Only = "";
    private String CLI_Client= "";
    private String INT_Interface = "";
    /**
     * Unlike the raw list of the same name in class_client, this COU_Coupons is a single String.
     */
    private String COU_Coupons = "";

    public String getCOU_Id() {
        return COU_Id;
    }

    public void setCOU_Id(String COU_Id) {
        this.COU_Id = COU_Id;
    }

    public String getCOU_CLI_Id() {
        return COU_CLI_Id;
    }

    public void setCOU_CLI_Id(String COU_CLI_Id) {
        this.COU_CLI_Id = COU_CLI_Id;
    }

    public String getCOU_PRO_Id() {
        return COU_PRO_Id;
    }

    public void setCOU_PRO_Id(String COU_PRO_Id) {
        this.COU_PRO_Id = COU_PRO_Id;
    }

    public String getCOU_INT_Id() {
        return COU_INT_Id;
    }

    public void setCOU_INT_Id(String COU_INT_Id) {
        this.COU_INT_Id = COU_INT_Id;
    }

    public String getCOU_Card() {
        return COU_Card;
    }

    public void setCOU_Card(String COU_Card) {
        this.COU_Card = COU_Card;
    }

    public String getCOU_Date_Time() {
        return COU_Date_Time;
    }

    public void setCOU_Date_Time(String COU_Date_Time) {
        this.COU_Date_Time = COU_Date_Time;
    }

    public String getCOU_Code() {
        return COU_Code;
    }

    public void setCOU_Code(String COU_Code) {
        this.COU_Code = COU_Code;
    }

    public String getCOU_Barcode() {
        return COU_Barcode;
    }

    public void setCOU_Barcode(String COU_Barcode) {
        this.COU_Barcode = COU_Barcode;
    }

    public String getCOU_Used() {
        return COU_Used;
    }

    /**
     * Setting null here overrides the "" default, so later getCOU_Used calls return null and a
     * call such as getCOU_Used().equals(...) would throw.
     */
    public void setCOU_Used(String COU_Used) {
        this.COU_Used = COU_Used;
    }

    public String getCOU_Used_Date_Time() {
        return COU_Used_Date_Time;
    }

    public void setCOU_Used_Date_Time(String COU_Used_Date_Time) {
        this.COU_Used_Date_Time = COU_Used_Date_Time;
    }

    public String getCOU_Booked_Only() {
        return COU_Booked_Only;
    }

    public void setCOU_Booked_Only(String COU_Booked_Only) {
        this.COU_Booked_Only = COU_Booked_Only;
    }

    public String getCLI_Client() {
        return CLI_Client;
    }

    public void setCLI_Client(String CLI_Client) {
        this.CLI_Client = CLI_Client;
    }

    public String getINT_Interface() {
        return INT_Interface;
    }

    public void setINT_Interface(String INT_Interface) {
        this.INT_Interface = INT_Interface;
    }

    public String getCOU_Coupons() {
        return COU_Coupons;
    }

    public void setCOU_Coupons(String COU_Coupons) {
        this.COU_Coupons = COU_Coupons;
    }
}
