/*
 * Holds one promotion record as a plain mutable bean: string identifiers, names, dates, titles,
 * text, two image fields and a settings string, two integer counters, and nine Boolean flags, of
 * which seven are per-weekday. The no-argument constructor gives every String field "" and both
 * counters 0, but leaves all Boolean fields null. Each accessor pair only reads or replaces one
 * field, with no validation, conversion or coupling between fields.
 */
package com.brireno.mypromo.classi;

public class class_coupon_prenotati {

	private String PRO_Id;
	private String PRO_SHO_Id;
	private String PRO_Name;
	/**
	 * Both dates are kept as raw strings, so nothing here parses them or checks that the begin
	 * date precedes the expiration date.
	 */
	private String PRO_Begin_Date;
	private String PRO_Expiration_Date;
	private String PRO_Title_1;
	private String PRO_Title_2;
	private String PRO_Description;
	private String PRO_Conditions;
	/**
	 * The two bitmap fields are opaque strings, stored and returned exactly as given.
	 */
	private String PRO_Bitmap_1;
	private String PRO_Bitmap_2;
	/**
	 * Neither counter is range-checked, so a printed count of 12 against a maximum of 10 is stored
	 * as is.
	 */
	private int PRO_Quantity_Max;
	private int PRO_Quantity_Printed;
	/**
	 * These are boxed Boolean objects, not primitives, so they can hold null in addition to true
	 * and false.
	 */
	private Boolean PRO_Enabled;
	private Boolean PRO_Quantity_Max_Daily;
	/**
	 * The seven weekday flags are independent fields, numbered 1 to 7, and this class attaches no
	 * calendar meaning to the numbers.
	 */
	private Boolean PRO_Enabled_Weekday_1;
	private Boolean PRO_Enabled_Weekday_2;
	private Boolean PRO_Enabled_Weekday_3;
	private Boolean PRO_Enabled_Weekday_4;
	private Boolean PRO_Enabled_Weekday_5;
	private Boolean PRO_Enabled_Weekday_6;
	private Boolean PRO_Enabled_Weekday_7;
	private String PRO_Settings;
	
	/**
	 * Strings start as "" and ints as 0, while every Boolean stays null until its setter runs.
	 */
	public class_coupon_prenotati(){
		this.PRO_Id = "";
		this.PRO_SHO_Id = "";
		this.PRO_Name = "";
		this.PRO_Begin_Date = "";
		this.PRO_Expiration_Date = "";
		this.PRO_Title_1 = "";
		this.PRO_Title_2 = "";
		this.PRO_Description = "";
		this.PRO_Conditions = "";
		this.PRO_Bitmap_1 = "";
		this.PRO_Bitmap_2 = "";
		this.PRO_Quantity_Max = 0;
		this.PRO_Quantity_Printed = 0;
		this.PRO_Settings = "";
	}

	public String getPRO_Id() {
		return PRO_Id;
	}

	public void setPRO_Id(String pRO_Id) {
		PRO_Id = pRO_Id;
	}

	public String getPRO_SHO_Id() {
		return PRO_SHO_Id;
	}

	public void setPRO_SHO_Id(String pRO_SHO_Id) {
		PRO_SHO_Id = pRO_SHO_Id;
	}

	public String getPRO_Name() {
		return PRO_Name;
	}

	public void setPRO_Name(String pRO_Name) {
		PRO_Name = pRO_Name;
	}

	public String getPRO_Begin_Date() {
		return PRO_Begin_Date;
	}

	public void setPRO_Begin_Date(String pRO_Begin_Date) {
		PRO_Begin_Date = pRO_Begin_Date;
	}

	public String getPRO_Expiration_Date() {
		return PRO_Expiration_Date;
	}

	public void setPRO_Expiration_Date(String pRO_Expiration_Date) {
		PRO_Expiration_Date = pRO_Expiration_Date;
	}

	public String getPRO_Title_1() {
		return PRO_Title_1;
	}

	public void setPRO_Title_1(String pRO_Title_1) {
		PRO_Title_1 = pRO_Title_1;
	}

	public String getPRO_Title_2() {
		return PRO_Title_2;
	}

	public void setPRO_Title_2(String pRO_Title_2) {
		PRO_Title_2 = pRO_Title_2;
	}

	public String getPRO_Description() {
		return PRO_Description;
	}

	public void setPRO_Description(String pRO_Description) {
		PRO_Description = pRO_Description;
	}

	public String getPRO_Conditions() {
		return PRO_Conditions;
	}

	public void setPRO_Conditions(String pRO_Conditions) {
		PRO_Conditions = pRO_Conditions;
	}

	public String getPRO_Bitmap_1() {
		return PRO_Bitmap_1;
	}

	public void setPRO_Bitmap_1(String pRO_Bitmap_1) {
		PRO_Bitmap_1 = pRO_Bitmap_1;
	}

	public String getPRO_Bitmap_2() {
		return PRO_Bitmap_2;
	}

	public void setPRO_Bitmap_2(String pRO_Bitmap_2) {
		PRO_Bitmap_2 = pRO_Bitmap_2;
	}

	public int getPRO_Quantity_Max() {
		return PRO_Quantity_Max;
	}

	public void setPRO_Quantity_Max(int pRO_Quantity_Max) {
		PRO_Quantity_Max = pRO_Quantity_Max;
	}

	public int getPRO_Quantity_Printed() {
		return PRO_Quantity_Printed;
	}

	public void setPRO_Quantity_Printed(int pRO_Quantity_Printed) {
		PRO_Quantity_Printed = pRO_Quantity_Printed;
	}

	/**
	 * Can return null on a freshly built object, and unboxing that into a primitive boolean throws
	 * NullPointerException. The same holds for every Boolean getter below.
	 */
	public Boolean getPRO_Enabled() {
		return PRO_Enabled;
	}

	public void setPRO_Enabled(Boolean pRO_Enabled) {
		PRO_Enabled = pRO_Enabled;
	}

	public Boolean getPRO_Quantity_Max_Daily() {
		return PRO_Quantity_Max_Daily;
	}

	public void setPRO_Quantity_Max_Daily(Boolean pRO_Quantity_Max_Daily) {
		PRO_Quantity_Max_Daily = pRO_Quantity_Max_Daily;
	}

	public Boolean getPRO_Enabled_Weekday_1() {
		return PRO_Enabled_Weekday_1;
	}

	public void setPRO_Enabled_Weekday_1(Boolean pRO_Enabled_Weekday_1) {
		PRO_Enabled_Weekday_1 = pRO_Enabled_Weekday_1;
	}

	public Boolean getPRO_Enabled_Weekday_2() {
		return PRO_Enabled_Weekday_2;
	}

	public void setPRO_Enabled_Weekday_2(Boolean pRO_Enabled_Weekday_2) {
		PRO_Enabled_Weekday_2 = pRO_Enabled_Weekday_2;
	}

	public Boolean getPRO_Enabled_Weekday_3() {
		return PRO_Enabled_Weekday_3;
	}

	public void setPRO_Enabled_Weekday_3(Boolean pRO_Enabled_Weekday_3) {
		PRO_Enabled_Weekday_3 = pRO_Enabled_Weekday_3;
	}

	public Boolean getPRO_Enabled_Weekday_4() {
		return PRO_Enabled_Weekday_4;
	}

	public void setPRO_Enabled_Weekday_4(Boolean pRO_Enabled_Weekday_4) {
		PRO_Enabled_Weekday_4 = pRO_Enabled_Weekday_4;
	}

	public Boolean getPRO_Enabled_Weekday_5() {
		return PRO_Enabled_Weekday_5;
	}

	public void setPRO_Enabled_Weekday_5(Boolean pRO_Enabled_Weekday_5) {
		PRO_Enabled_Weekday_5 = pRO_Enabled_Weekday_5;
	}

	public Boolean getPRO_Enabled_Weekday_6() {
		return PRO_Enabled_Weekday_6;
	}

	public void setPRO_Enabled_Weekday_6(Boolean pRO_Enabled_Weekday_6) {
		PRO_Enabled_Weekday_6 = pRO_Enabled_Weekday_6;
	}

	public Boolean getPRO_Enabled_Weekday_7() {
		return PRO_Enabled_Weekday_7;
	}

	public void setPRO_Enabled_Weekday_7(Boolean pRO_Enabled_Weekday_7) {
		PRO_Enabled_Weekday_7 = pRO_Enabled_Weekday_7;
	}

	public String getPRO_Settings() {
		return PRO_Settings;
	}

	public void setPRO_Settings(String pRO_Settings) {
		PRO_Settings = pRO_Settings;
	}
}
