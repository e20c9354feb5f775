/*
 * Pairs a menu entry's identifier with the text MenuAdapter_L shows for it; both are fixed at
 * construction.
 */
package com.brireno.mypromo.classi;

public class class_menu {

    private String identifier="";
    private String testo="";

    public class_menu(String identifier, String testo) {
        this.identifier = identifier;
        this.testo = testo;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getTesto() {
        return testo;
    }

}
