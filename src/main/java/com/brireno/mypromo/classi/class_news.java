/*
 * Holds one news item, fixed at construction: the id NewsAdapter uses as item id, an HTML title, a
 * small image URL for list rows, a big one for the slider and the detail screen, and a date shown
 * as stored.
 */
package com.brireno.mypromo.classi;

public class class_news {

    private int id=0;
    private String titolo="";
    private String img_small="";
    private String img_big="";
    /**
     * The body is HTML; news_dettaglio renders it with Html.fromHtml and makes its links tappable.
     */
    private String testo="";
    private String data="";

    public class_news(int id, String titolo, String img_small, String img_big, String testo, String data) {
        this.id = id;
        this.titolo = titolo;
        this.img_small = img_small;
        this.img_big = img_big;
        this.testo = testo;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public String getTitolo() {
        return titolo;
    }

    public String getImg_small() {
        return img_small;
    }

    public String getImg_big() {
        return img_big;
    }

    public String getTesto() {
        return testo;
    }

    public String getData() {
        return data;
    }

}
