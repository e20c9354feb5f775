/*
 * Holds one centre's details as strings, coordinates included, plus the map marker placed for it.
 * Every field except the marker is set once in the constructor and only read afterwards; the
 * marker starts null and is attached later through setMark.
 */
package com.brireno.mypromo.classi;

import com.google.android.gms.maps.model.Marker;

public class class_centro {

    private String ristretti="";
    private String completi="";
    private String info="";
    private String mail="";
    private String indirizzo="";
    /**
     * Latitude and longitude are kept as text and have to be parsed to numbers before they can
     * position anything on a map.
     */
    private String lat="";
    private String lng="";
    private String nome_centro="";
    private Marker mark=null;

    public class_centro(String ristretti, String completi, String info, String mail, String indirizzo, String lat, String lng, String nome_centro) {
        this.ristretti = ristretti;
        this.completi = completi;
        this.info = info;
        this.mail = mail;
        this.indirizzo = indirizzo;
        this.lat = lat;
        this.lng = lng;
        this.nome_centro = nome_centro;
    }

    public String getRistretti() {
        return ristretti;
    }

    public String getCompleti() {
        return completi;
    }

    public String getInfo() {
        return info;
    }

    public String getMail() {
        return mail;
    }

    public String getIndirizzo() {
        return indirizzo;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getNome_centro() {
        return nome_centro;
    }

    public void setMark(Marker mark) {
        this.mark = mark;
    }

}
