/*
 * Holds one client record as a mutable bean: each field is written through its setter and read
 * back through its matching getter, with no validation, conversion or cross-field check. Values
 * are stored exactly as given, so a caller that passes null to a setter gets null back, even for
 * fields that start as empty strings. Two ids are ints, one field is a raw list, and every other
 * field is a String, including those named as dates, flags and counters.
 */
package com.brireno.mypromo.classi;

import java.util.ArrayList;

public class class_client {

    /**
     * Both int ids default to 0, so a getter returning 0 cannot tell an unset id from one
     * explicitly set to 0.
     */
    private int CLI_Id = 0;
    private int CLI_SYS_Id = 0;
    /**
     * These String fields default to the empty string, so an unset one reads back as "" rather
     * than null until a setter stores something else.
     */
    private String CLI_Card = "";
    private String CLI_Family_Card = "";
    private String CLI_First_Name = "";
    private String CLI_Last_Name = "";
    private String CLI_Address = "";
    private String CLI_Street_Number = "";
    private String CLI_Postal_Code = "";
    private String CLI_City = "";
    private String CLI_Place = "";
    private String CLI_District = "";
    private String CLI_Country = "";
    private String CLI_Phone = "";
    private String CLI_Mobile_Phone = "";
    private String CLI_Email = "";
    private String CLI_Gender = "";
    private String CLI_Staff = "";
    private String CLI_Birth_Date = "";
    private String CLI_Birth_Place = "";
    private String CLI_Fiscal_Code = "";
    /**
     * The agreement fields are Strings rather than booleans, so any test a caller makes on them
     * must compare the exact stored text, with "" as the unset value.
     */
    private String CLI_Agreement_1 = "";
    private String CLI_Agreement_2 = "";
    private String CLI_Agreement_3 = "";
    private String CLI_Notes = "";
    private String CLI_Informations = "";
    private String CLI_Card_Status= "";
    private String CLI_Substription_Date = "";
    private String CLI_Modified_Date = "";

    /**
     * This group defaults to null instead of "", so readers must null-check these values before
     * calling String methods such as equals on them, unlike the fields above.
     */
    private String CLI_Printed_Today = null;
    private String CLI_Played_Today = null;
    private String CLI_Enabled = null;
    private String CLI_Extra1 = null;
    private String CLI_Extra2 = null;
    private String CLI_Extra3 = null;
    private String CLI_Extra4 = null;
    private String CLI_Extra5 = null;
    private String SYS_System = null;


    /**
     * Raw ArrayList with no element type, starting null. Elements come back as Object and need a
     * cast, and a null check must come before any iteration.
     */
    private ArrayList COU_Coupons = null;

    /**
     * Setters store the argument as is, with no range or format check, so negative or repeated ids
     * are accepted.
     */
    public void setCLI_Id(int CLI_Id) {
        this.CLI_Id = CLI_Id;
    }

    public void setCLI_SYS_Id(int CLI_SYS_Id) {
        this.CLI_SYS_Id = CLI_SYS_Id;
    }

    /**
     * Passing null here replaces the "" default with null, so getCLI_Card can then return null.
     */
    public void setCLI_Card(String CLI_Card) {
        this.CLI_Card = CLI_Card;
    }

    public void setCLI_Family_Card(String CLI_Family_Card) {
        this.CLI_Family_Card = CLI_Family_Card;
    }

    public void setCLI_First_Name(String CLI_First_Name) {
        this.CLI_First_Name = CLI_First_Name;
    }

    public void setCLI_Last_Name(String CLI_Last_Name) {
        this.CLI_Last_Name = CLI_Last_Name;
    }

    public void setCLI_Address(String CLI_Address) {
        this.CLI_Address = CLI_Address;
    }

    public void setCLI_Street_Number(String CLI_Street_Number) {
        this.CLI_Street_Number = CLI_Street_Number;
    }

    public void setCLI_Postal_Code(String CLI_Postal_Code) {
        this.CLI_Postal_Code = CLI_Postal_Code;
    }

    public void setCLI_City(String CLI_City) {
        this.CLI_City = CLI_City;
    }

    public void setCLI_Place(String CLI_Place) {
        this.CLI_Place = CLI_Place;
    }

    public void setCLI_District(String CLI_District) {
        this.CLI_District = CLI_District;
    }

    public void setCLI_Country(String CLI_Country) {
        this.CLI_Country = CLI_Country;
    }

    public void setCLI_Phone(String CLI_Phone) {
        this.CLI_Phone = CLI_Phone;
    }

    public void setCLI_Mobile_Phone(String CLI_Mobile_Phone) {
        this.CLI_Mobile_Phone = CLI_Mobile_Phone;
    }

    public void setCLI_Email(String CLI_Email) {
        this.CLI_Email = CLI_Email;
    }

    public void setCLI_Gender(String CLI_Gender) {
        this.CLI_Gender = CLI_Gender;
    }

    public void setCLI_Staff(String CLI_Staff) {
        this.CLI_Staff = CLI_Staff;
    }

    /**
     * Stored as a raw String with no parsing, so any format the caller supplies, including an
     * empty one, is kept and returned unchanged.
     */
    public void setCLI_Birth_Date(String CLI_Birth_Date) {
        this.CLI_Birth_Date = CLI_Birth_Date;
    }

    public void setCLI_Birth_Place(String CLI_Birth_Place) {
        this.CLI_Birth_Place = CLI_Birth_Place;
    }

    public void setCLI_Fiscal_Code(String CLI_Fiscal_Code) {
        this.CLI_Fiscal_Code = CLI_Fiscal_Code;
    }

    public void setCLI_Agreement_1(String CLI_Agreement_1) {
        this.CLI_Agreement_1 = CLI_Agreement_1;
    }

    public void setCLI_Agreement_2(String CLI_Agreement_2) {
        this.CLI_Agreement_2 = CLI_Agreement_2;
    }

    public void setCLI_Agreement_3(String CLI_Agreement_3) {
        this.CLI_Agreement_3 = CLI_Agreement_3;
    }

    public void setCLI_Notes(String CLI_Notes) {
        this.CLI_Notes = CLI_Notes;
    }

    public void setCLI_Informations(String CLI_Informations) {
        this.CLI_Informations = CLI_Informations;
    }

    public void setCLI_Card_Status(String CLI_Card_Status) {
        this.CLI_Card_Status = CLI_Card_Status;
    }

    public void setCLI_Substription_Date(String CLI_Substription_Date) {
        this.CLI_Substription_Date = CLI_Substription_Date;
    }

    public void setCLI_Modified_Date(String CLI_Modified_Date) {
        this.CLI_Modified_Date = CLI_Modified_Date;
    }

    /**
     * These setters for the null-default fields accept any string, and storing null puts the field
     * back in its initial state.
     */
    public void setCLI_Printed_Today(String CLI_Printed_Today) {
        this.CLI_Printed_Today = CLI_Printed_Today;
    }

    public void setCLI_Played_Today(String CLI_Played_Today) {
        this.CLI_Played_Today = CLI_Played_Today;
    }

    public void setCLI_Enabled(String CLI_Enabled) {
        this.CLI_Enabled = CLI_Enabled;
    }

    public void setCLI_Extra1(String CLI_Extra1) {
        this.CLI_Extra1 = CLI_Extra1;
    }

    public void setCLI_Extra2(String CLI_Extra2) {
        this.CLI_Extra2 = CLI_Extra2;
    }

    public void setCLI_Extra3(String CLI_Extra3) {
        this.CLI_Extra3 = CLI_Extra3;
    }

    public void setCLI_Extra4(String CLI_Extra4) {
        this.CLI_Extra4 = CLI_Extra4;
    }

    public void setCLI_Extra5(String CLI_Extra5) {
        this.CLI_Extra5 = CLI_Extra5;
    }

    public void setSYS_System(String SYS_System) {
        this.SYS_System = SYS_System;
    }

    /**
     * Getters return the stored value directly. Because String is immutable, callers cannot change
     * this object's state through a returned value.
     */
    public int getCLI_Id() {
        return CLI_Id;
    }

    public int getCLI_SYS_Id() {
        return CLI_SYS_Id;
    }

    public String getCLI_Card() {
        return CLI_Card;
    }

    public String getCLI_Family_Card() {
        return CLI_Family_Card;
    }

    public String getCLI_First_Name() {
        return CLI_First_Name;
    }

    public String getCLI_Last_Name() {
        return CLI_Last_Name;
    }

    public String getCLI_Address() {
        return CLI_Address;
    }

    public String getCLI_Street_Number() {
        return CLI_Street_Number;
    }

    public String getCLI_Postal_Code() {
        return CLI_Postal_Code;
    }

    public String getCLI_City() {
        return CLI_City;
    }

    public String getCLI_Place() {
        return CLI_Place;
    }

    public String getCLI_District() {
        return CLI_District;
    }

    public String getCLI_Country() {
        return CLI_Country;
    }

    public String getCLI_Phone() {
        return CLI_Phone;
    }

    public String getCLI_Mobile_Phone() {
        return CLI_Mobile_Phone;
    }

    public String getCLI_Email() {
        return CLI_Email;
    }

    public String getCLI_Gender() {
        return CLI_Gender;
    }

    public String getCLI_Staff() {
        return CLI_Staff;
    }

    public String getCLI_Birth_Date() {
        return CLI_Birth_Date;
    }

    public String getCLI_Birth_Place() {
        return CLI_Birth_Place;
    }

    public String getCLI_Fiscal_Code() {
        return CLI_Fiscal_Code;
    }

    public String getCLI_Agreement_1() {
        return CLI_Agreement_1;
    }

    public String getCLI_Agreement_2() {
        return CLI_Agreement_2;
    }

    public String getCLI_Agreement_3() {
        return CLI_Agreement_3;
    }

    public String getCLI_Notes() {
        return CLI_Notes;
    }

    public String getCLI_Informations() {
        return CLI_Informations;
    }

    /**
     * Returns "" until set, so callers comparing it should expect the empty string, not null, as
     * the unset value unless a setter has stored null.
     */
    public String getCLI_Card_Status() {
        return CLI_Card_Status;
    }

    public String getCLI_Substription_Date() {
        return CLI_Substription_Date;
    }

    public String getCLI_Modified_Date() {
        return CLI_Modified_Date;
    }

    public String getCLI_Printed_Today() {
        return CLI_Printed_Today;
    }

    public String getCLI_Played_Today() {
        return CLI_Played_Today;
    }

    public String getCLI_Enabled() {
        return CLI_Enabled;
    }

    public String getCLI_Extra1() {
        return CLI_Extra1;
    }

    public String getCLI_Extra2() {
        return CLI_Extra2;
    }

    public String getCLI_Extra3() {
        return CLI_Extra3;
    }

    public String getCLI_Extra4() {
        return CLI_Extra4;
    }

    public String getCLI_Extra5() {
        return CLI_Extra5;
    }

    public String getSYS_System() {
        return SYS_System;
    }

    /**
     * When non-null, this returns the list reference itself rather than a copy, so a change a
     * caller makes to the returned list is seen by every other reader of this object.
     */
    public ArrayList getCOU_Coupons() { return COU_Coupons;}

}
